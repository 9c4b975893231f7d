/*
 * Stand-in for the loopj android-async-http library's
 * com.loopj.android.http.AsyncHttpResponseHandler: not the library; only the callbacks the app's
 * code overrides. AsyncHttpClient calls them on the main looper: onReceiveHeaders first (when a
 * response arrived), then onSuccess for a 2xx status, otherwise onFailure(Throwable, String).
 */
package com.loopj.android.http;

import org.apache.http.Header;

public class AsyncHttpResponseHandler {

	public AsyncHttpResponseHandler() {
	}

	/**
	 * The response headers, before onSuccess or onFailure.
	 */
	public void onReceiveHeaders(Header[] headers) {
	}

	/**
	 * The body of a 2xx response.
	 */
	public void onSuccess(String content) {
	}

	/**
	 * A status outside 2xx (content is the error body, or null), or no response at all
	 * (connection error, timeout; content is null). As in loopj, by default it hands on to
	 * onFailure(Throwable).
	 */
	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	public void onFailure(Throwable error) {
	}
}
