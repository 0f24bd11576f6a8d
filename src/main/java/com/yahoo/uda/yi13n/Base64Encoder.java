/*
 * Turns a byte array into standard Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet with '='
 * padding. encode passes the whole array to encodeBytes, which builds the output bytes and decodes
 * them as UTF-8.
 */
package com.yahoo.uda.yi13n;

import android.util.Log;

import java.io.UnsupportedEncodingException;

// Base64 encoder that inserts a line break after every 72 input bytes
public final class Base64Encoder {
	static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz"
			+ "0123456789" + "+/";

	static byte[] encodeTable;
	static {
		encodeTable = new byte[64];
		for (int i = 0; i < 64; i++) {
			encodeTable[i] = (byte) alphabet.charAt(i);
		}
	}

	public static String encode(byte[] bytes) {
		// A null array throws NullPointerException here.
		return encodeBytes(bytes, bytes.length);
	}

	private static String encodeBytes(byte[] bytes, int length) {
		// Four characters per started 3-byte group plus one newline per 72 input bytes; length 5
		// gives 4*(7/3) + 0 = 8.
		byte[] result = new byte[4 * ((length + 2) / 3) + length / 72];

		int inputCursor = 0;
		int outputCursor = 0;
		int value = 0;
		int digitCount = 0;
		int lineLength = 0;
		while (inputCursor < length) {
			byte b = bytes[inputCursor++];

			// digitCount is the position within the current 3-byte group; value keeps the previous
			// byte for its leftover bits. Example "Ma": 0x4D>>2 = 19 gives 'T', then 0x10|6 = 22
			// gives 'W'.
			switch (++digitCount) {
			case 1:
				result[outputCursor++] = encodeTable[(b >> 2) & 0x3F];
				break;

			case 2:
				result[outputCursor++] = encodeTable[((value << 4) & 0x30) | ((b >> 4) & 0xF)];
				break;

			case 3:
				result[outputCursor++] = encodeTable[((value << 2) & 0x3C) | ((b >> 6) & 0x03)];
				result[outputCursor++] = encodeTable[b & 0x3F];
				digitCount = 0;
				break;
			}

			if (++lineLength >= 72) {
				result[outputCursor++] = (byte) '\n';
				lineLength = 0;
			}

			value = b;
		}

		// Finishes a partial group; "Ma" ends at count 2, so (0x61<<2)&0x3C = 4 gives 'E' plus one
		// '=', yielding "TWE=".
		switch (digitCount) {
		case 1:
			result[outputCursor++] = encodeTable[(value << 4) & 0x30];
			result[outputCursor++] = (byte) '=';
			result[outputCursor++] = (byte) '=';
			break;

		case 2:
			result[outputCursor++] = encodeTable[(value << 2) & 0x3C];
			result[outputCursor++] = (byte) '=';
			break;
		}

		String output = ""; 

		// If UTF-8 is unsupported, the empty string is returned.
		try {
		    output = new String(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			if (Yi13nClient.getInstance().debugLogging) {
				Log.d("YI13N", "Base64 error : " + "UnsupportedEncodingException " + e.toString());				
			}
		}
		return output;
	}
}
