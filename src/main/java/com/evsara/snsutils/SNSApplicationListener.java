package com.evsara.snsutils;

/**
 * The application steps SNSServerHelper and SNSLoadItemsRequest drive.
 */
public interface SNSApplicationListener {
	/**
	 * Each method is one application step; the calling order is set by the callers.
	 */
	public void loadConfigFiles();
	public void loadSaveData();
	public void startGameScene();
	public void startMainActivity();
}
