package com.evsara.snsutils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files (JSON, CSV) are read and written as UTF-8.
 */
public class SNSFileUtil {

	/**
	 * Reads the rest of the stream as UTF-8 text, exactly as stored (line breaks kept); null on
	 * failure. The stream is left open for the caller.
	 */
	public static String readTextFromInputStream(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Bytes are gathered before decoding, so a multi-byte UTF-8 character split across two
			// reads still decodes whole.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// An empty stream gives "", not null.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after a failed read or decode.
		return null;
	}

	/**
	 * Writes the text as UTF-8; the stream is flushed but left open for the caller.
	 */
	public static void writeTextToOutputStream(OutputStream out, String text) throws IOException {
		// A null text throws NullPointerException before anything is written.
		out.write(text.getBytes("UTF-8"));
		out.flush();
	}

	/**
	 * Null when the file is missing or unreadable.
	 */
	public static String readTextFromFile(String path) {
		try (FileInputStream in = new FileInputStream(path)) {
			// A missing file fails on opening and gives null here; a read error is turned into
			// null inside readTextFromInputStream.
			return readTextFromInputStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Creates or overwrites the file; false when it cannot be written.
	 */
	public static boolean writeTextToFile(String path, String text) {
		// The file is truncated when opened, so a write that fails part-way leaves it shorter than
		// before.
		try (FileOutputStream out = new FileOutputStream(path)) {
			writeTextToOutputStream(out, text);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Byte-for-byte copy that creates or overwrites to. Nothing is returned: an error is only
	 * printed, and to may then hold part of the data.
	 */
	public static void copyFile(String from, String to) {
		try (FileInputStream in = new FileInputStream(from);
				FileOutputStream out = new FileOutputStream(to)) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads url into localPath in the background (see AsyncFileLoader), then calls
	 * callback.onFuncCompleted(localPath, userData) once on the main looper, with userData "1"
	 * on success and "0" on failure.
	 */
	public static void downloadFile(String url, final String localPath, final SNSFBFuncCallback callback) {
		// Progress reports are dropped; only the final result reaches callback.
		AsyncFileLoader loader = new AsyncFileLoader(url, localPath, new AsyncFileLoader.FileLoaderCallback() {
			@Override
			public void fileLoaded(AsyncFileLoader loader, boolean success) {
				callback.onFuncCompleted(localPath, success ? "1" : "0");
			}

			@Override
			public void fileLoadingPercent(AsyncFileLoader loader, int percent) {
			}
		});
		loader.load();
	}
}
