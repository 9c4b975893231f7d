/*
 * Callbacks a host implements for the social layer: showing the invite list, receiving a ticket
 * message, and storing profile and player details.
 */
package com.evsara.snsutils;

import java.util.ArrayList;
import java.util.HashMap;

import android.os.Message;

public interface SNSFacebookListener {
	/**
	 * The listener receives the checked ids together with userObj.
	 */
	public void showFaceBookInviteFriendsList(String title, ArrayList<HashMap<String, Object>> items, SNSFBFriendListListener listener, Object userObj);
	public void onReceiveFBTicket(Message msg);
	public void setUserProfile(String fid, String name, String gender, String locale);
	public void setFbPlayerInfo(String uid, String name);
}
