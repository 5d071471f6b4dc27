/*
 * Downloads a file from the test server through FileDownloader and checks the bytes and result
 * code reported to the listener. The test itself is the listener: onDataReceived collects each
 * piece and checks it starts where the previous one ended, and onDownloadResult keeps the final
 * code. open() must run before getContentLength(), and a range is set before download().
 */
package com.belrefen.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrefen.ServerTestCase;
import com.belrefen.media.download.FileDownloadListener;
import com.belrefen.media.download.FileDownloader;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

/** The update's apk download: whole, resumed from a range, and a missing file. */
public class ApkDownloadTest extends ServerTestCase implements FileDownloadListener {

	private final ByteArrayOutputStream data = new ByteArrayOutputStream();
	/**
	 * firstOffset stays -1 until the first piece arrives; lastEnd is the offset just past the
	 * latest piece.
	 */
	private long firstOffset = -1, lastEnd;
	private int pieces;
	private short code;

	@Override
	public void onDataReceived(byte[] bytes, int length, long downloadedLength) {
		if (firstOffset < 0) {
			firstOffset = downloadedLength;
		}
		// Skipped for the first piece, since lastEnd is still 0; after that a piece at offset
		// 12000 of length 4096 sets lastEnd to 16096, and the next piece must start at 16096.
		if (lastEnd > 0) {
			assertEquals(lastEnd, downloadedLength);
		}
		lastEnd = downloadedLength + length;
		data.write(bytes, 0, length);
		pieces++;
	}

	@Override
	public void onDownloadResult(short code) {
		this.code = code;
	}

	private FileDownloader open(String name) {
		// The file is served under the server's base address plus "files/" and the name.
		FileDownloader downloader = new FileDownloader(server.baseUrl() + "files/" + name);
		downloader.open();
		downloader.setListener(this);
		return downloader;
	}

	@Test
	public void downloadsApkWithProgress() {
		byte[] apk = server.store().files.get("cpaBzt-2.apk");
		FileDownloader downloader = open("cpaBzt-2.apk");
		assertEquals(apk.length, downloader.getContentLength());
		// The range end is inclusive, so the last index is length - 1.
		downloader.setRange(0, apk.length - 1);
		downloader.download();
		// -3 is the code the downloader reports here after the whole range arrived.
		assertEquals(-3, code);
		assertArrayEquals(apk, data.toByteArray());
		assertEquals(apk.length, lastEnd);
		// More than one piece shows the data was delivered in chunks, which is what the offset
		// checks exercise.
		assertTrue(pieces > 1);
	}

	@Test
	public void resumesFromRange() {
		byte[] apk = server.store().files.get("cpaBzt-2.apk");
		FileDownloader downloader = open("cpaBzt-2.apk");
		// Starting at 12000 simulates a resumed download: the first reported offset is 12000 and
		// the bytes match the file's tail.
		downloader.setRange(12000, apk.length - 1);
		downloader.download();
		assertEquals(-3, code);
		assertEquals(12000, firstOffset);
		assertEquals(apk.length, lastEnd);
		assertArrayEquals(Arrays.copyOfRange(apk, 12000, apk.length), data.toByteArray());
	}

	@Test
	public void missingFileFails() {
		FileDownloader downloader = open("none.apk");
		// A missing file reports a content length of 0, and download() ends with -1 without any
		// data.
		assertEquals(0, downloader.getContentLength());
		downloader.download();
		assertEquals(-1, code);
	}
}
