/*
 * Sends text fields and at most one file as a hand-built multipart/form-data POST over
 * HttpURLConnection and returns the response body as text. The body goes out in a fixed order: one
 * part per params entry in the map's iteration order, then the file part, then the closing
 * boundary. A status outside 200 to 299 ends in an exception instead of a body, and the connection
 * is disconnected on every path.
 */
package com.obvavia.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class SocketHttpRequester {
	/** multipart/form-data POST of the text fields and one file; returns the response body (UTF-8). */
	public static String post(String url, Map<String, String> params, FormFile file) throws Exception {
		// The boundary carries the current time in milliseconds; it must not occur inside any
		// part, since the body is split on it.
		String boundary = "----ObvaBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		// Connecting gives up after 15 s and each read after 30 s, raising an exception instead of
		// hanging.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each text part is the dashed boundary, a Content-Disposition line, a blank
					// line, the value and CRLF; key id with value 7 gives
					// "--B\r\nContent-Disposition: form-data; name=\"id\"\r\n\r\n7\r\n" for
					// boundary B.
					out.write(("--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
							+ entry.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			if (file != null) {
				out.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + file.getParameterName()
						+ "\"; filename=\"" + file.getFileName() + "\"\r\n"
						+ "Content-Type: " + file.getContentType() + "\r\n\r\n").getBytes("UTF-8"));
				// The file is streamed in 4096-byte chunks, not loaded whole, and closed in
				// finally even if a write fails.
				InputStream in = new FileInputStream(file.getFile());
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				// The CRLF ends the file's bytes so the next boundary starts on its own line.
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary adds two trailing dashes; with null params and a null file it
			// is the whole body.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			// Closing the output finishes the request before getResponseCode waits for the answer.
			out.close();
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				// The error body is never read; callers only see the status, such as "HTTP 500".
				throw new Exception("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			// The whole body is buffered in memory and decoded as UTF-8 whatever charset the
			// server names.
			return new String(body.toByteArray(), "UTF-8");
		} finally {
			// Runs on success, on the thrown status and on I/O failures alike.
			conn.disconnect();
		}
	}
}
