package com.evsara.snsutils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES in CBC mode with PKCS5 padding, for the friend-request transport. The key and the IV are
 * 8 bytes each.
 */
public class DESUtil {

	/**
	 * Returns null on failure (for example a key that is not 8 bytes).
	 */
	public static byte[] CBCEncrypt(byte[] data, byte[] key, byte[] iv) {
		return doCipher(Cipher.ENCRYPT_MODE, data, key, iv);
	}

	/**
	 * Returns null on failure (for example data that is not a whole number of blocks or has bad
	 * padding).
	 */
	public static byte[] CBCDecrypt(byte[] data, byte[] key, byte[] iv) {
		return doCipher(Cipher.DECRYPT_MODE, data, key, iv);
	}

	private static byte[] doCipher(int mode, byte[] data, byte[] key, byte[] iv) {
		try {
			// A new Cipher each call, so concurrent calls share no state.
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// A key or IV of the wrong length fails here and yields null.
			cipher.init(mode, new SecretKeySpec(key, "DES"), new IvParameterSpec(iv));
			// Output grows to the next whole block: 10 bytes encrypt to 16, 16 bytes to 24.
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
