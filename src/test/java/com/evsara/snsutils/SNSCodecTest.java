/*
 * Exercises the codec helpers end to end and at their edges: a large repetitive payload must
 * survive the whole chain unchanged, each stage must reject malformed input by throwing
 * Base64DecoderException or returning null, and the MD5 helpers must give lowercase, zero-padded
 * hex.
 */
package com.evsara.snsutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/**
 * The friend-request and sync transport: text -> zlib -> DES/CBC -> Base64 and back, plus the
 * MD5 form the server signatures are compared with.
 */
public class SNSCodecTest {
	/**
	 * Eight ASCII bytes, the DES key length; each call passes it as both key and IV, while a
	 * five-byte key makes CBCEncrypt return null.
	 */
	private static final byte[] KEY = "TESTKEY1".getBytes();

	@Test
	public void transportRoundTrip() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			sb.append("{\"fid\":\"").append(i).append("\"},");
		}
		byte[] plain = sb.toString().getBytes("UTF-8");

		byte[] zipped = ZLibUtils.compress(plain);
		assertEquals(0x78, zipped[0] & 0xFF); // zlib header, not gzip
		byte[] encrypted = DESUtil.CBCEncrypt(zipped, KEY, KEY);
		assertFalse(Arrays.equals(zipped, encrypted));
		String posted = Base64.encode(encrypted);
		// The encoder must emit one unwrapped line.
		assertFalse(posted.contains("\n"));

		byte[] back = ZLibUtils.decompress(DESUtil.CBCDecrypt(Base64.decode(posted.getBytes()), KEY, KEY));
		assertArrayEquals(plain, back);
		// The String and byte[] overloads of decode must give the same bytes.
		assertArrayEquals(encrypted, Base64.decode(posted));
	}

	@Test
	public void badInput() throws Exception {
		try {
			// Five characters cannot form whole four-character groups; the next case puts padding
			// before a data character.
			Base64.decode("abcde".getBytes());
			fail("bad Base64 must throw Base64DecoderException");
		} catch (Base64DecoderException e) {
		}
		try {
			Base64.decode("ab=c");
			fail("bad Base64 must throw Base64DecoderException");
		} catch (Base64DecoderException e) {
		}

		assertNull(ZLibUtils.decompress("not zlib".getBytes()));
		byte[] zipped = ZLibUtils.compress("some text to cut short".getBytes());
		assertNull(ZLibUtils.decompress(Arrays.copyOf(zipped, zipped.length / 2)));

		byte[] encrypted = DESUtil.CBCEncrypt("secret".getBytes(), KEY, KEY);
		// Seven bytes are shorter than one eight-byte DES block, so decryption yields null.
		assertNull(DESUtil.CBCDecrypt(Arrays.copyOf(encrypted, 7), KEY, KEY));
		assertNull(DESUtil.CBCEncrypt("x".getBytes(), "short".getBytes(), "short".getBytes()));
	}

	@Test
	public void md5IsLowerCaseHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5String("abc"));
		// Each byte becomes two digits with the leading zero kept: 0 gives 00, 10 gives 0a, and
		// 0xFF, which is -1 as a signed byte, gives ff.
		assertEquals("000aff", MD5Util.bufferToHex(new byte[] {0, 10, (byte) 0xFF}));
	}
}
