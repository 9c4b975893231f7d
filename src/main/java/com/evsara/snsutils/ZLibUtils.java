package com.evsara.snsutils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib format (with the zlib header, not gzip), used for payloads over 2048 characters.
 */
public class ZLibUtils {

	public static byte[] compress(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		// Sized to the input, which compressed data rarely exceeds; the stream grows if needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		byte[] buf = new byte[1024];
		while (!deflater.finished()) {
			int n = deflater.deflate(buf);
			out.write(buf, 0, n);
		}
		// Frees the native zlib memory now instead of at finalisation.
		deflater.end();
		return out.toByteArray();
	}

	/**
	 * Returns null when the data is not a complete zlib stream.
	 */
	public static byte[] decompress(byte[] data) {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		// Initial guess of twice the input; the stream grows for larger output.
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
		byte[] buf = new byte[1024];
		byte[] result = null;
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// Without this check, inflate returning 0 with no input left would loop for ever.
				// A stream asking for a preset dictionary is refused here too.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					// The input ended before the stream did.
					throw new DataFormatException("incomplete zlib data");
				}
				out.write(buf, 0, n);
			}
			result = out.toByteArray();
		} catch (DataFormatException e) {
			e.printStackTrace();
		} finally {
			// Runs on failure as well, so the native memory is always freed.
			inflater.end();
		}
		return result;
	}
}
