/*
 * Game-side hooks to open a popup and to show a titled item selector.
 */
package com.evsara.snsutils;

import java.util.ArrayList;
import java.util.HashMap;

public interface SNSPopupWindowListener {
	public void startPopupWindow();
	public void showSelectorTemplet(String title, ArrayList<HashMap<String, Object>> items);
}
