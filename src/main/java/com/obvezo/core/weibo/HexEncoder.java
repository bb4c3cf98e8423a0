/*
 * Encodes a byte array as lower-case hex, two characters per byte in order, through a fixed digit
 * table.
 */
package com.obvezo.core.weibo;

/**
 * Writes bytes as lower-case hexadecimal text.
 */
public class HexEncoder {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/** Two digits per byte; null for null. */
	public static String encode(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The & 0xf masks drop the sign bits the shift carries in, so byte -1 gives "ff".
			out[i * 2] = DIGITS[(bytes[i] >> 4) & 0xf];
			out[i * 2 + 1] = DIGITS[bytes[i] & 0xf];
		}
		return new String(out);
	}
}
