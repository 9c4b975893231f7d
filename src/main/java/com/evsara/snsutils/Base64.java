package com.evsara.snsutils;

/**
 * Standard Base64 (with padding) for the payloads posted as form fields and the replies read
 * back. The work is done by android.util.Base64.
 */
public class Base64 {

	/**
	 * Encodes without line breaks, so the result can be posted as one form field.
	 */
	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	/**
	 * Line breaks and other characters outside the alphabet are skipped (android.util.Base64's
	 * rule); a bad length or misplaced padding throws Base64DecoderException.
	 */
	public static byte[] decode(byte[] source) throws Base64DecoderException {
		try {
			// Accepts wrapped and unwrapped input alike, so encode's output decodes back.
			return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Turned into a checked exception so callers must handle bad input.
			throw new Base64DecoderException(e.getMessage());
		}
	}

	public static byte[] decode(String s) throws Base64DecoderException {
		try {
			// Same rules as the byte[] overload.
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
