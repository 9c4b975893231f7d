package com.welmelio.tetrisbattlecn;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void splashAndFriendListLayoutsInflateByTheGivenIds() {
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		View splash = inflater.inflate(R.layout.activity_splash, null);
		assertTrue(splash.findViewById(R.id.imageView1) instanceof ImageView);

		View users = inflater.inflate(R.layout.fb_list_users, null);
		assertTrue(users instanceof LinearLayout);
		assertTrue(users.findViewById(R.id.fb_users_title) instanceof TextView);
		assertTrue(users.findViewById(R.id.button_close) instanceof TextView);
		assertTrue(users.findViewById(R.id.button_send) instanceof TextView);
		View list = users.findViewById(R.id.fb_listView);
		assertTrue(list instanceof ListView && list.getParent() instanceof LinearLayout);

		View item = inflater.inflate(R.layout.fb_list_items, null);
		assertTrue(item instanceof RelativeLayout);
		assertTrue(item.findViewById(R.id.FB_USER_ItemImage) instanceof ImageView);
		assertTrue(item.findViewById(R.id.FB_USER_ItemTitle) instanceof TextView);
		assertTrue(item.findViewById(R.id.FB_USER_ItemText) instanceof TextView);
		assertTrue(item.findViewById(R.id.FB_USER_CheckBox1) instanceof CheckBox);
	}
}
