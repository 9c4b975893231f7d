/*
 * Concrete game activity. It copies this app's generated resource ids into the fields inherited
 * from AppBaseActivity before the base onCreate runs. It also supplies the URL scheme, chosen by
 * language, and the app keyword.
 */
package com.welmelio.tetrisbattlecn;

import android.os.Bundle;

import com.evsara.apphelper.AppBaseActivity;
import com.evsara.apphelper.SNSGameHelper;

public class AppActivity extends AppBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The ids must be filled in before super.onCreate, so the base class setup already sees
		// them.
		initResource();
		super.onCreate(savedInstanceState);
		
	}
	
	private void initResource()
	{
		r_string_appname = R.string.app_name;
		
		//drawable
		r_drawable_icon = R.drawable.icon;
		r_drawable_close = R.drawable.close;
		
		//layout
		r_layout_fb_list_users = R.layout.fb_list_users;

		r_id_button_close = R.id.button_close;
		r_id_fb_listView = R.id.fb_listView;
		R_id_FB_USER_ItemImage = R.id.FB_USER_ItemImage;
		R_layout_fb_list_items = R.layout.fb_list_items;
		R_id_FB_USER_ItemTitle = R.id.FB_USER_ItemTitle;
		R_id_FB_USER_ItemText = R.id.FB_USER_ItemText;
		R_id_button_send = R.id.button_send;
		R_id_FB_USER_CheckBox1 = R.id.FB_USER_CheckBox1;
		R_layout_activity_splash = R.layout.activity_splash;
		R_menu_activity_splash = R.menu.activity_splash;
	}
	
	@Override
	public String getAppScheme() {
		// Language "zh" gets the "toptetrisbattlecn" scheme, and every other language gets
		// "toptetrisbattle".
		if(SNSGameHelper.getHelper().getLanguageCode().equals("zh")){
			return "toptetrisbattlecn";
		}
		else {
			return "toptetrisbattle";
		}
	}

	@Override
	public String getAppKeyword() {
		return "tetrisbattle";
	}

}
