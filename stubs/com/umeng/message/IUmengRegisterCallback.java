/*
 * Stand-in for the Umeng push SDK's interface com.umeng.message.IUmengRegisterCallback: not the SDK;
 * only the callbacks the app's code implements.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onSuccess(String deviceToken);

	void onFailure(String s, String s1);
}
