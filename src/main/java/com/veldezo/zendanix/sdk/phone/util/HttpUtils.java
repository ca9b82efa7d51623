/*
 * Reads a whole HTTP reply body into a UTF-8 string, gunzipping it when Content-Encoding is gzip.
 */
package com.veldezo.zendanix.sdk.phone.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class HttpUtils {
	/**
	 * The body of the reply as UTF-8 text, unzipped when the reply says gzip.
	 */
	public static String readContent(HttpURLConnection conn) throws IOException {
		// HttpURLConnection throws IOException here for error status codes, so error bodies are
		// never read.
		InputStream in = conn.getInputStream();
		if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
			in = new GZIPInputStream(in);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies 4096-byte chunks until `read` returns -1; the whole body is held in memory.
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			// Closing the gzip wrapper also closes the connection stream beneath it.
			in.close();
		}
	}
}
