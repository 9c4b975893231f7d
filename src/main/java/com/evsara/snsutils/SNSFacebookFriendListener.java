/*
 * A single callback that hands the caller the friends as one JSONArray.
 */
package com.evsara.snsutils;

import org.json.JSONArray;

public interface SNSFacebookFriendListener {
	public void onFacebookGetFrds(JSONArray friends);
}
