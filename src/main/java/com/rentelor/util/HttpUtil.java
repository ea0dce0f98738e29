/*
 * Reads a whole byte stream into memory and decodes it as text.
 */
package com.rentelor.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpUtil {

	/**
	 * Reads the rest of the stream as UTF-8 text. The caller closes the stream.
	 */
	public static String readString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = is.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		// Decoding happens once, after the last read, so a UTF-8 character split across two
		// 4096-byte reads still decodes whole; an empty stream gives an empty string.
		return out.toString("UTF-8");
	}
}
