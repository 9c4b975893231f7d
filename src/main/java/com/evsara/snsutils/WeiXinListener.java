package com.evsara.snsutils;

import android.graphics.Bitmap;

public interface WeiXinListener {
	/**
	 * The thumbnail for a WeiXin share picture name; null for an unknown name.
	 */
	public Bitmap getNativeThumbBitmap(String pic);
	public void onWeixinFeedSucceed();
	public void setUserProfile(String nickname, String profileLink, String photoLink);
}
