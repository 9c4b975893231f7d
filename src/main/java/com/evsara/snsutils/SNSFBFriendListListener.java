package com.evsara.snsutils;

/**
 * userObj lets the caller match a send to its own request.
 */
public interface SNSFBFriendListListener {
	/**
	 * @param selectedIDs
	 * 		The ids checked in the friend list.
	 * @param userObj
	 * 		The object given to showFaceBookInviteFriendsList.
	 */
	public void onSendButtonClicked(String[] selectedIDs, Object userObj);
}
