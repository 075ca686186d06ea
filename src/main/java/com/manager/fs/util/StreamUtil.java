/*
 * Reads an input stream whole into a string; closing quietly is left to
 * SizeFormatter.closeQuietly.
 */
package com.manager.fs.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading streams whole and closing them.
 */
public class StreamUtil {

	public static String readToString(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		// "utf8" in any case becomes "UTF-8"; other charset names reach toString unchanged.
		return out.toString("utf8".equalsIgnoreCase(charset) ? "UTF-8" : charset);
	}

	public static void closeQuietly(Closeable c) {
		SizeFormatter.closeQuietly(c);
	}
}
