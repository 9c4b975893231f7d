package com.evsara.snsutils;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * The in-game notice inbox: SNSConfigManager adds the rate hint (id -100) and the server notices
 * of type 3 and 4 that are not shown as popups; the game reads the unread count. Nothing shows the
 * held notices or marks them viewed, so every notice held counts as unread.
 */
public class SNSPromotionViewController {
	private static SNSPromotionViewController gController = null;

	/** Notices by their "id", in the order they were added. */
	private LinkedHashMap<Integer, JSONObject> notices = new LinkedHashMap<Integer, JSONObject>();

	public static SNSPromotionViewController getController() {
		if (gController == null) {
			gController = new SNSPromotionViewController();
		}
		return gController;
	}

	/**
	 * A notice whose id is already in the inbox is not added again.
	 */
	public synchronized void addNotice(JSONObject notice) {
		// A missing or non-numeric id reads as 0, so all such notices share one slot and only the
		// first is kept.
		int id = notice.optInt("id");
		if (!notices.containsKey(id)) {
			notices.put(id, notice);
		}
	}

	public synchronized int getNewNoticeCount() {
		return notices.size();
	}
}
