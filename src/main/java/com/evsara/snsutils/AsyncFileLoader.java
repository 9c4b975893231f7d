package com.evsara.snsutils;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a local file (overwriting it) on a background thread. The callback is
 * called on the main looper: fileLoadingPercent (0-100) while the size is known, then fileLoaded
 * exactly once.
 */
public class AsyncFileLoader {

	public interface FileLoaderCallback {
		public void fileLoaded(AsyncFileLoader loader, boolean success);
		public void fileLoadingPercent(AsyncFileLoader loader, int percent);
	}

	/** Connect and read timeout in milliseconds, so a stalled download still ends. */
	private static final int TIMEOUT = 30 * 1000;

	private String url;
	private String localPath;
	private FileLoaderCallback callback;
	private Object userData = null;
	private Handler handler;

	public AsyncFileLoader(String url, String localPath, FileLoaderCallback callback) {
		this.url = url;
		this.localPath = localPath;
		this.callback = callback;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public Object getUserData() {
		return userData;
	}

	public void load() {
		// Made here, so results reach the main looper whichever thread calls load.
		handler = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The network work runs on this thread; only results cross back through the
				// handler.
				final boolean success = download();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Posted after any percent update from this same thread, so fileLoaded
						// always arrives last.
						callback.fileLoaded(AsyncFileLoader.this, success);
					}
				});
			}
		});
		// A pending download does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * A status outside 2xx fails without touching the local file; a failure while writing leaves
	 * what was written so far.
	 */
	private boolean download() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				return false;
			}
			// -1 when the server gives no length; then no percent is reported at all.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(localPath);
			try {
				byte[] buf = new byte[8192];
				long loaded = 0;
				int lastPercent = -1;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					loaded += n;
					if (total > 0) {
						// long arithmetic avoids overflow on large files; 4096 of 8192 bytes gives
						// 50.
						int percent = (int) (loaded * 100 / total);
						// Posting only changes caps progress at 101 callbacks per download.
						if (percent != lastPercent) {
							lastPercent = percent;
							postPercent(percent);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return for a non-2xx status.
				conn.disconnect();
			}
		}
	}

	private void postPercent(final int percent) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.fileLoadingPercent(AsyncFileLoader.this, percent);
			}
		});
	}
}
