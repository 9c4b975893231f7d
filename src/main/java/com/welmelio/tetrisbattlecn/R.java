package com.welmelio.tetrisbattlecn;

public final class R {
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
    public static final class string {
        public static final int app_id=0x7f070000;
        public static final int app_name=0x7f070001;
        public static final int ga_trackingId=0x7f070002;
        public static final int loading_hint=0x7f070003;
        public static final int menu_settings=0x7f070004;
        public static final int service_app_id=0x7f070005;
        public static final int sns_pop=0x7f070006;
        public static final int title_activity_sns_loading=0x7f070007;
        public static final int tjcoffersWebView=0x7f070008;
    }
    public static final class raw {
        public static final int digest=0x7f060000;
        public static final int iapitemlist=0x7f060001;
        public static final int iapitemlist90=0x7f060002;
        public static final int remotefilenames=0x7f060003;
        public static final int snslocalize=0x7f060004;
        public static final int snssystemconfig=0x7f060005;
        public static final int topbubbleinfo=0x7f060006;
    }
    public static final class menu {
        public static final int activity_sns_loading=0x7f050000;
        public static final int activity_splash=0x7f050001;
    }
    public static final class layout {
        public static final int activity_sns_loading=0x7f040000;
        public static final int activity_splash=0x7f040001;
        public static final int fb_list_items=0x7f040002;
        public static final int fb_list_users=0x7f040003;
        public static final int layout_feedback=0x7f040004;
        public static final int layout_notice_popup=0x7f040005;
        public static final int layout_popup=0x7f040006;
        public static final int layout_zbar=0x7f040007;
        public static final int upush_notification=0x7f040008;
        public static final int view_loadingdialog=0x7f040009;
    }
    public static final class id {
        public static final int FB_USER_CheckBox1=0x7f030000;
        public static final int FB_USER_ItemImage=0x7f030001;
        public static final int FB_USER_ItemText=0x7f030002;
        public static final int FB_USER_ItemTitle=0x7f030003;
        public static final int RelativeLayout1=0x7f030004;
        public static final int TextView1=0x7f030005;
        public static final int bgLayout=0x7f030006;
        public static final int bottom=0x7f030007;
        public static final int button_close=0x7f030008;
        public static final int button_send=0x7f030009;
        public static final int cancle=0x7f03000a;
        public static final int fb_listView=0x7f03000b;
        public static final int fb_list_users=0x7f03000c;
        public static final int fb_list_users_header=0x7f03000d;
        public static final int fb_users_title=0x7f03000e;
        public static final int feedback=0x7f03000f;
        public static final int imageView1=0x7f030010;
        public static final int lab_text=0x7f030011;
        public static final int layout_popup=0x7f030012;
        public static final int layout_popup_content=0x7f030013;
        public static final int loading_dialog=0x7f030014;
        public static final int menu_settings=0x7f030015;
        public static final int notification_large_icon1=0x7f030016;
        public static final int notification_large_icon2=0x7f030017;
        public static final int notification_text=0x7f030018;
        public static final int notification_title=0x7f030019;
        public static final int popup_close=0x7f03001a;
        public static final int popup_pic=0x7f03001b;
        public static final int send=0x7f03001c;
        public static final int send_email=0x7f03001d;
        public static final int sns_notice_cancle=0x7f03001e;
        public static final int sns_notice_close=0x7f03001f;
        public static final int sns_notice_ok=0x7f030020;
        public static final int sns_promp_content=0x7f030021;
        public static final int thumbnail=0x7f030022;
        public static final int upush_notification1=0x7f030023;
        public static final int upush_notification2=0x7f030024;
        public static final int zbar_pic=0x7f030025;
        public static final int zbar_text=0x7f030026;
    }
    public static final class drawable {
        public static final int close=0x7f020000;
        public static final int fb_list_bg=0x7f020001;
        public static final int fb_list_bg2=0x7f020002;
        public static final int fb_list_selector=0x7f020003;
        public static final int gradient_bg=0x7f020004;
        public static final int gradient_bg_hover=0x7f020005;
        public static final int header_bg=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int icon=0x7f020008;
        public static final int image_bg=0x7f020009;
        public static final int shape_loading_dialog=0x7f02000a;
        public static final int sns_promo_close=0x7f02000b;
        public static final int sns_promo_no=0x7f02000c;
        public static final int sns_promo_yes=0x7f02000d;
        public static final int splash=0x7f02000e;
        public static final int splash_back=0x7f02000f;
        public static final int thum_share_image=0x7f020010;
        public static final int weixin_feed_thumb=0x7f020011;
        public static final int weixin_invite_icon=0x7f020012;
        public static final int weixin_passlevel=0x7f020013;
        public static final int weixin_passlevel_thumb=0x7f020014;
        public static final int wq_alert_bg=0x7f020015;
        public static final int pageheader_more=0x7f020016;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f010000;
        public static final int ga_reportUncaughtExceptions=0x7f010001;
    }
}
