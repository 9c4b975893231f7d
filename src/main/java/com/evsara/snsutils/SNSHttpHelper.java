package com.evsara.snsutils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * All server requests go through one shared AsyncHttpClient. POST bodies are form-encoded, GET
 * parameters go in the query string; the handler's callbacks come on the main looper.
 */
public class SNSHttpHelper {
	/** Timeout in seconds for the calls that give none (loopj's default). */
	private static final int DEFAULT_TIMEOUT = 10;

	/**
	 * One client serves every call. Its timeout applies to the whole client, so each synchronized
	 * call sets it again just before sending.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		post(url, params, handler, DEFAULT_TIMEOUT);
	}

	/**
	 * @param timeout
	 * 		Connect and read timeout in seconds.
	 */
	public static synchronized void post(String url, RequestParams params, AsyncHttpResponseHandler handler, int timeout) {
		// Seconds to milliseconds: 30 gives 30000.
		client.setTimeout(timeout * 1000);
		client.post(url, params, handler);
	}

	public static synchronized void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.setTimeout(DEFAULT_TIMEOUT * 1000);
		client.get(url, params, handler);
	}
}
