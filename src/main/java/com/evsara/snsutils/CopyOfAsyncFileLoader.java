package com.evsara.snsutils;

import java.io.File;

/**
 * The loader of SNSLoadItemsRequest's item files: the same download as AsyncFileLoader, with its
 * own callback type. After a successful download it leaves an empty marker file "<localPath>~",
 * which SNSLoadItemsRequest.loadRemoteFiles takes as "this file is present" before it compares
 * the stored version.
 */
public class CopyOfAsyncFileLoader {

	public interface FileLoaderCallback {
		public void fileLoaded(CopyOfAsyncFileLoader loader, boolean success);
		public void fileLoadingPercent(CopyOfAsyncFileLoader loader, int percent);
	}

	private String url;
	private String localPath;
	private FileLoaderCallback callback;
	private Object userData = null;

	public CopyOfAsyncFileLoader(String url, String localPath, FileLoaderCallback callback) {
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
		// Delegating keeps the callbacks on the main looper and shares one download path.
		AsyncFileLoader loader = new AsyncFileLoader(url, localPath, new AsyncFileLoader.FileLoaderCallback() {
			@Override
			public void fileLoaded(AsyncFileLoader l, boolean success) {
				if (success) {
					try {
						// Written before the callback so the marker exists when it runs; an
						// existing marker is left as it is.
						new File(localPath + "~").createNewFile();
					} catch (Exception e) {
						// A marker that cannot be made is only printed; fileLoaded still reports
						// success.
						e.printStackTrace();
					}
				}
				callback.fileLoaded(CopyOfAsyncFileLoader.this, success);
			}

			@Override
			public void fileLoadingPercent(AsyncFileLoader l, int percent) {
				callback.fileLoadingPercent(CopyOfAsyncFileLoader.this, percent);
			}
		});
		loader.load();
	}
}
