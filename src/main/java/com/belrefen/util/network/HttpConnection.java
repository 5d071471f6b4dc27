/*
 * Builds a POST body, sends it with HttpURLConnection and returns the whole reply as UTF-8 text.
 * post picks the encoding: with no files added it writes key=value pairs URL-encoded and joined by
 * '&'; otherwise postMultipart writes one part per form field, then one per file. Both paths end
 * in send. Files added with addFile stay in the two maps, keyed by field, for every later post on
 * this instance.
 */
package com.belrefen.util.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Posts a form to the server and reads the whole answer as UTF-8 text. With files added, the form
 * goes as multipart/form-data.
 */
public class HttpConnection {

	private int connectTimeout = 15 * 1000;
	private int readTimeout = 20 * 1000;
	/**
	 * Kept in step with files under the same keys; LinkedHashMap keeps the parts in the order the
	 * files were added, and a second addFile for a field replaces the first.
	 */
	private final Map<String, String> fileNames = new LinkedHashMap<String, String>();
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	public HttpConnection setConnectTimeout(int millis) {
		connectTimeout = millis;
		return this;
	}

	public HttpConnection setReadTimeout(int millis) {
		readTimeout = millis;
		return this;
	}

	/** Adds a file part to the posts of this connection. */
	public HttpConnection addFile(String field, String fileName, byte[] data) {
		fileNames.put(field, fileName);
		files.put(field, data);
		return this;
	}

	public String post(String url, Map<String, String> params) throws IOException {
		if (!files.isEmpty()) {
			return postMultipart(url, params);
		}
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Puts '&' only between pairs, so {a=1, b=x y} gives a=1&b=x+y.
			if (body.length() > 0) {
				body.append('&');
			}
			// A null value is sent as an empty one, giving key=.
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return send(url, "application/x-www-form-urlencoded; charset=UTF-8",
				body.toString().getBytes("UTF-8"));
	}

	private String postMultipart(String url, Map<String, String> params) throws IOException {
		// A random UUID as the boundary is very unlikely to occur inside a field's text or a
		// file's bytes.
		String boundary = UUID.randomUUID().toString();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : params.entrySet()) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n";
			body.write(head.getBytes("UTF-8"));
		}
		for (Map.Entry<String, byte[]> e : files.entrySet()) {
			String name = fileNames.get(e.getKey());
			// The MIME type comes from the file name's extension; an unknown one falls back to
			// application/octet-stream.
			String type = URLConnection.guessContentTypeFromName(name);
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + name + "\"\r\nContent-Type: "
					+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n";
			body.write(head.getBytes("UTF-8"));
			body.write(e.getValue());
			body.write("\r\n".getBytes("UTF-8"));
		}
		// The closing delimiter is the boundary followed by two dashes.
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	protected String send(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200, 201 and 204 included, becomes an IOException, which
			// BaseNetworkTask.run hands to onFailure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			// Reads until the stream reports end of input. The bytes are decoded only once
			// complete, so a multibyte character split across two chunks stays intact.
			while ((n = in.read(chunk)) > 0) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			return buffer.toString("UTF-8");
		} finally {
			// Runs on success and on every exception, releasing the connection.
			conn.disconnect();
		}
	}
}
