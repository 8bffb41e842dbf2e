/*
 * Converts between bytes and standard Base64 text with '+', '/' and '=' padding, using two lookup
 * tables built once in the static initializer. The string methods wrap the char-array routines and
 * use the platform default charset in both directions.
 */
package com.quamero.buzz.utils;

public final class Base64Codec {
	private static final byte[] decodeTable;
	private static char[] encodeTable;

	static {
		// Filling in the order A-Z, a-z, 0-9, '+', '/' gives each 6-bit value 0..63 its digit; for
		// example index 26 is 'a' and index 52 is '0'.
		encodeTable = new char[64];
		int offset = 0;
		for (int t = 65; t <= 90; t++) {
			encodeTable[offset++] = (char) t;
		}
		for (int t = 97; t <= 122; t++) {
			encodeTable[offset++] = (char) t;
		}
		for (int t = 48; t <= 57; t++) {
			encodeTable[offset++] = (char) t;
		}
		encodeTable[offset++] = '+';
		encodeTable[offset++] = '/';

		// The reverse table covers ASCII 0..127 only, and -1 marks every character that is not a
		// Base64 digit, '=' included.
		decodeTable = new byte[128];
		for (int t = 0; t < decodeTable.length; t++) {
			decodeTable[t] = -1;
		}
		for (int t = 0; t < 64; t++) {
			decodeTable[encodeTable[t]] = (byte) t;
		}
	}

	public Base64Codec() {
	}

	public static String encodeString(String str) {
		return new String(encodeBytes(str.getBytes()));
	}

	public static String decodeString(String str) {
		// A null input returns null rather than throwing.
		return (str != null) ? new String(decodeChars(str.toCharArray(), str
				.toCharArray().length)) : null;
	}

	private static byte[] decodeChars(char enc[], int len) {
		// The length is checked on the padded input, before the trailing '=' characters are
		// stripped.
		if (len % 4 != 0)
			throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
		for (; len > 0 && enc[(len + 0) - 1] == '='; len--)
			;
		// The output size is taken after stripping: "QUI=" has len 3, so n = 9/4 = 2 bytes.
		int n = (len * 3) / 4;
		byte out[] = new byte[n];
		int inCursor = 0;
		int outCursor = 0;
		int end = len + 0;
		while (inCursor < end) {
			char i0 = enc[inCursor++];
			char i1 = enc[inCursor++];
			// Missing third or fourth digits are filled with 'A', which decodes to 0 and adds no
			// bits; the outCursor < n checks below drop the bytes they would form.
			char i2 = inCursor < end ? enc[inCursor++] : 'A';
			char i3 = inCursor < end ? enc[inCursor++] : 'A';
			// These characters are rejected before the lookup because decodeTable has only 128
			// entries.
			if (i0 > '\177' || i1 > '\177' || i2 > '\177' || i3 > '\177')
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			byte b0 = decodeTable[i0];
			byte b1 = decodeTable[i1];
			byte b2 = decodeTable[i2];
			byte b3 = decodeTable[i3];
			if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0)
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			int o0 = b0 << 2 | b1 >>> 4;
			int o1 = (b1 & 0xf) << 4 | b2 >>> 2;
			int o2 = (b2 & 3) << 6 | b3;
			out[outCursor++] = (byte) o0;
			if (outCursor < n)
				out[outCursor++] = (byte) o1;
			if (outCursor < n)
				out[outCursor++] = (byte) o2;
		}

		return out;
	}

	public static char[] encodeBytes(byte inArr[]) {
		// oLen is the unpadded digit count: 1 byte gives (4+2)/3 = 2, 2 bytes give 3 and 3 bytes
		// give 4, while out is always rounded up to a multiple of 4.
		int oLen = (inArr.length * 4 + 2) / 3;
		char out[] = new char[((inArr.length + 2) / 3) * 4];
		int ip = 0;
		int iEnd = inArr.length + 0;
		int op = 0;
		while (ip < iEnd) {
			int i0 = inArr[ip++] & 0xff;
			int i1 = ip < iEnd ? inArr[ip++] & 0xff : 0;
			int i2 = ip < iEnd ? inArr[ip++] & 0xff : 0;
			int o0 = i0 >>> 2;
			int o1 = (i0 & 3) << 4 | i1 >>> 4;
			int o2 = (i1 & 0xf) << 2 | i2 >>> 6;
			int o3 = i2 & 0x3f;
			out[op++] = encodeTable[o0];
			out[op++] = encodeTable[o1];
			// Positions at or past oLen become '=', so 1 input byte ends in "==" and 2 bytes end
			// in "=".
			out[op] = op >= oLen ? '=' : encodeTable[o2];
			op++;
			out[op] = op >= oLen ? '=' : encodeTable[o3];
			op++;
		}

		return out;
	}

}
