/*
 * A one-shot HTTP download. open() makes a plain request only to read the size. download() opens a
 * second connection, adds a Range header when setRange was called, and streams the body to the
 * listener in pieces of at most 4096 bytes together with the running offset. stop() may come from
 * another thread: it sets a volatile flag and disconnects the stored connection, which ends a
 * blocking read and silences the result callbacks.
 */
package com.belrefen.media.download;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP, whole or one byte range of it, on the calling thread: open() learns
 * its size, download() transfers it and tells the listener of each piece and of the end.
 */
public class FileDownloader {

	public static final short RESULT_DONE = -3;
	public static final short RESULT_FAILED = -1;

	private final String url;
	private long contentLength;
	/**
	 * -1 means no range was set, so download expects status 200 instead of 206.
	 */
	private long rangeStart = -1;
	private long rangeEnd = -1;
	private FileDownloadListener listener;
	private volatile boolean stopped;
	private volatile HttpURLConnection connection;

	public FileDownloader(String url) {
		this.url = url;
	}

	/** Asks the server for the file's size; it stays 0 when the server cannot tell it. */
	public void open() {
		try {
			HttpURLConnection conn = connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// getContentLengthLong returns -1 when the length is unknown, hence the clamp to
				// 0.
				contentLength = Math.max(0, conn.getContentLengthLong());
			}
			conn.disconnect();
		} catch (IOException e) {
			contentLength = 0;
		}
	}

	public long getContentLength() {
		return contentLength;
	}

	/** Limits the transfer to the bytes start to end, both included. */
	public void setRange(long start, long end) {
		rangeStart = start;
		rangeEnd = end;
	}

	public void setListener(FileDownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Transfers the file, or the range set. The byte counts start at the range's start. After
	 * stop() the listener hears nothing more.
	 */
	public void download() {
		// With a range set, offsets begin at rangeStart: for bytes 1000-1999 the first piece
		// reports 1000 and the next reports 1000 plus the first piece's length.
		long received = Math.max(0, rangeStart);
		HttpURLConnection conn = null;
		try {
			conn = connect();
			connection = conn;
			int expected = HttpURLConnection.HTTP_OK;
			if (rangeStart >= 0) {
				// The header has to be set before getResponseCode, because that call sends the
				// request.
				conn.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
				expected = HttpURLConnection.HTTP_PARTIAL;
			}
			if (conn.getResponseCode() != expected) {
				// A wrong status, such as 200 from a server that ignored the range, is treated
				// like a network failure and reported as RESULT_FAILED.
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[4096];
			int n;
			while (!stopped && (n = in.read(buffer)) > 0) {
				listener.onDataReceived(buffer, n, received);
				received += n;
			}
			in.close();
			if (!stopped) {
				listener.onDownloadResult(RESULT_DONE);
			}
		} catch (IOException e) {
			// An exception caused by stop() disconnecting is kept quiet by this check.
			if (!stopped) {
				listener.onDownloadResult(RESULT_FAILED);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Ends the transfer; the listener is not told. */
	public void stop() {
		stopped = true;
		// Copies the volatile field once, so the null check and the disconnect use the same
		// connection.
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	private HttpURLConnection connect() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(20 * 1000);
		return conn;
	}
}
