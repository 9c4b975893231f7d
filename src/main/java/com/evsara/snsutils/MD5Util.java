package com.evsara.snsutils;

import java.security.MessageDigest;

public class MD5Util {

	/**
	 * MD5 of the UTF-8 bytes of the text as 32 lower-case hex characters, the form the server
	 * and gift-link signatures are compared with. Returns "" if MD5 is unavailable.
	 */
	public static String getMD5String(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// UTF-8 is fixed so the hash never depends on the platform charset.
			return bufferToHex(md.digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Two lower-case hex characters per byte, in the same style as SNSStringUtil.SHA1.
	 */
	public static String bufferToHex(byte[] bytes) {
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// & 0xFF maps negative bytes to 0-255: -1 gives "ff", not "ffffffff".
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() < 2) {
				// Pads a single digit: 10 gives "0a".
				hexString.append(0);
			}
			hexString.append(hex);
		}
		return hexString.toString();
	}
}
