package com.evsara.snsutils;

public interface SNSPaymentSendListener {
	/**
	 * transactionInfo is the receipt the request was created with.
	 */
	public void onVerifyFailed(String transactionInfo);
	/**
	 * @param isInit
	 * 		false for a purchase the server has seen before.
	 */
	public void onVerifySuccess(boolean isInit, String transactionInfo);
}
