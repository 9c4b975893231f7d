package com.evsara.snsutils;

/**
 * One listener may serve several requests, told apart by reqId.
 */
public interface SNSFriendMultiListenner {
	/**
	 * @param error
	 * 		0 success, 1 failure.
	 * @param data
	 * 		The decrypted or raw response, or null.
	 */
	public void onRequestFinished(int error, int reqId, String data);
}
