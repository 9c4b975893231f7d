package com.evsara.snsutils;

/**
 * Completion callback of asynchronous functions; what result and userData hold is set by each
 * function (e.g. SNSFileUtil.downloadFile passes userData "1" on success, "0" on failure).
 */
public interface SNSFBFuncCallback {
	/**
	 * Either argument may be null; createHelpOprWithsaveID passes null for both on failure.
	 */
	public void onFuncCompleted(Object result, Object userData);
}
