package com.evsara.apphelper;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evsara.snsutils.CSVReader;
import com.evsara.snsutils.PackageType;
import com.evsara.snsutils.SNSApplicationListener;
import com.evsara.snsutils.SNSConfigManager;
import com.evsara.snsutils.SNSDialogListener;
import com.evsara.snsutils.SNSFBFriendListListener;
import com.evsara.snsutils.SNSFacebookListener;
import com.evsara.snsutils.SNSFriendMultiListenner;
import com.evsara.snsutils.SNSFriendMultiReqsHelper;
import com.evsara.snsutils.SNSGameDataListener;
import com.evsara.snsutils.SNSLoadItemsRequest;
import com.evsara.snsutils.SNSServerHelper;
import com.evsara.snsutils.SNSStringUtil;
import com.evsara.snsutils.TopNoticeHelper;
import com.evsara.snsutils.WeiXinListener;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import org.json.JSONObject;

public final class SNSGameHelper implements
SNSGameDataListener, SNSFacebookListener, WeiXinListener, SNSApplicationListener{

    private AppBaseActivity slotsCasino = null;
	private SplashActivity splashActivity = null;
	
	private JSONObject extraInfo = null;
	private JSONObject iapItemList = null;
	
	private JSONObject m_remoteMachines = null;

	private SNSConfigManager mgr2 = null;

	private String pendingParam = null;

	private boolean isGameLoaded = false;

	Handler postHandle = new Handler();
	Handler handler = new Handler();
    /**
     * Set to true by the Kakao logout flow; when a type 4 request finishes, postRequest then
     * saves, renames the save file and exits instead of passing the result to native code.
     */
    boolean shouldExit = false;
	
    
	/**
	 * Checks whether a remote file exists locally and its machine data is loaded.
	 * 
	 * @param partFilePath file name relative to the remote folder, or an absolute path
	 * @return true if the file exists and is loaded
	 */
	public boolean isRemoteFileExists(String partFilePath) {
		// A leading '/' marks an absolute path; anything else is resolved inside the remote
		// folder. An empty string throws StringIndexOutOfBoundsException at charAt(0).
		File file = null;
		if (partFilePath.charAt(0) != '/')
			file = new File(getRemoteFilePath(partFilePath));
		else
			file = new File(partFilePath);
		mgr2.logErrorInfo(partFilePath+":"+(file.exists()?"exist!":"no exist!"));

		if (!file.exists())
			return false;
		
		// The loaded check is keyed by bare file name, so an absolute path is cut to the text
		// after its last '/', for example "/data/x/reels.zip" becomes "reels.zip".
		if (partFilePath.charAt(0) == '/')
			partFilePath = partFilePath.substring(partFilePath.lastIndexOf('/')+1);
		return isRemoteFileLoaded(partFilePath);
	}
	
	boolean isRemoteMachineFileLoaded(String machineID, int minFormatVer)
	{
		boolean returnValue = false;
		// A missing table, a null ID or an unknown ID all count as not loaded.
		if (m_remoteMachines == null || machineID == null || !m_remoteMachines.has(machineID))
			return returnValue;
		
		JSONObject obj = m_remoteMachines.optJSONObject(machineID);
		if (obj != null) {
			String remoteFile = obj.optString("RemoteFile");			
			// Names shorter than three characters, including the empty string optString returns
			// for a missing key, are treated as no remote file.
			if(remoteFile != null	&& remoteFile.length() >= 3) {
				// local file path
				remoteFile = getRemoteFilePath(remoteFile);

				// check if remote file exist and is correct version
				File file = new File(remoteFile);
				if (file.exists()) {
					// A minimum of zero or less skips the version check, so the file only needs to
					// exist.
					if	(minFormatVer <= 0)						
						returnValue = true;
					else	{
						// compare format version
						String fmtVerStr = obj.optString("FormatVer");
						// A missing or non-numeric FormatVer throws NumberFormatException here,
						// and nothing in this method catches it.
						int fmtVer = Integer.parseInt(fmtVerStr);
						if	(fmtVer >= minFormatVer)
							returnValue = true;
					}
				}
			}
		}
		
		return returnValue;
	}
	
	
	//  Check remote file loaded
	boolean isRemoteFileLoaded(String machineName) {
		boolean bResult = false;
		try {
			JSONObject m_remoteFileDict;
			SNSConfigManager cm = SNSConfigManager.getConfigManager();
			int id = cm.getResourceID("remotefilenames", "raw");
			Context ctx = cm.getContext();
			InputStream is = ctx.getResources().openRawResource(id);

			if (is != null) {
				InputStreamReader reader = new InputStreamReader(is, "UTF-8");
				m_remoteFileDict = CSVReader.readCSVFileIntoDictionary(reader, ',');
				JSONObject obj = m_remoteFileDict.optJSONObject(machineName);
				if (obj != null) {
					String m_machineID = obj.optString("MachineID");
					// A bad minFormatVer throws before the streams are closed; the catch below
					// returns false, and the streams are closed only when the row parses.
					int m_minFormatVer = Integer.parseInt(obj.optString("minFormatVer"));
					is.close();
					reader.close();
					bResult = isRemoteMachineFileLoaded(m_machineID, m_minFormatVer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}
	
  /**
   * Grants one bonus per calendar day. The stored date is updated before the dialog is shown, so a
   * second call on the same day returns false even if the first dialog was never confirmed.
   */
  public boolean checkDailyBonus() {
    // Check date for event to run
    boolean isAdded = false;
    int date = getExtraInfoInt("kSlotDailyBonusDate");
    int today = mgr2.getTodayDate();
    if (date != today) {
       isAdded = true;
       // Get last bonus delivered date and reset to today
       setExtraInfoInt("kSlotDailyBonusDate",today);
       // Get base of payment
       int payment = getTotalPayment();

       // Calc bonus amount
       int bonus = 500;
       // Thresholds must stay in ascending order; each later match overwrites the earlier one, so
       // the highest tier reached wins. For example, a payment of 5000 passes 900 and 4900 and
       // gives 3000.
       if (payment>=900) bonus = 1000;
       if (payment>=4900) bonus = 3000;
       if (payment>=9900) bonus = 5000;
       if (payment>=29000) bonus = 10000;
       if (payment>=49000) bonus = 15000;
       if (payment>=99000) bonus = 20000;
       if (payment>=149000) bonus = 25000;
       if (payment>=199000) bonus = 30000;
       if (payment>=249000) bonus = 35000;
       if (payment>=299000) bonus = 40000;
		String packagename = mgr2.getPackageID();
		if (packagename.indexOf("slotsvegas") >= 0)	{
			// Scales the bonus by game resource 0x04 with integer division. For example, a value
			// of 12 gives 12/5+1 = 3, so a 1000 bonus becomes 3000; values 0 to 4 leave it
			// unchanged.
			int mul = (getGameResource(0x04) / 5) + 1;
			bonus *= mul;
		}
		
       // Copied to a final local so the anonymous dialog listener can capture it.
       final int coins = bonus;
       	SNSDialogListener handle = new SNSDialogListener(){
       			@Override
				public void onButtonClick(int buttonIndex) {
       				// Coins are credited only when the single "ok" button at index 0 is pressed.
       				if (buttonIndex == 0)
       					onAddFreeCoins(coins);

				}
       	 };
       	  	
       	 String message = String.format("To thank you for having made purchases from the in-game store, we are giving you %s bonus coins. Come back tomorrow to collect this bonus again. The more purchases you make, the higher your daily bonus will be.", bonus);
       	 SNSConfigManager cm = SNSConfigManager.getConfigManager();
       	 cm.showAlertDialog("System Message", message,	new String[]{"ok"}, handle);
    	}
    return isAdded;
 }


    public void openURL(String url)	{
        // The URL goes through a field, so a second call before the thread runs can make both
        // threads open the newer URL.
        pendingParam = url;

        new Thread()
        {	public void run() {
            mgr2.openURLByBrowser(pendingParam);
        }
        }.start();
    }


    public void showTinyMobi() {
        new Thread()
        {	public void run() {

        }
        }
                .start();
    }
    public void onBackPressed()
    {
        runOnUIThread(new Runnable() {
            public void run() {
                if(slotsCasino != null)
                    slotsCasino.onBackPressed();
            }
        });
    }


	@Override
	public Bitmap getNativeThumbBitmap(String pic) {
		// Throws NullPointerException if pic is null; names not listed below return null.
		Log.i("zhang","zhang getNativeThumbBitmap = "+pic);
		if(pic.equals("weixin-feed-thumb.jpg")){
			// Dereferences slotsCasino, so this must not be called before the main activity is
			// set.
			return BitmapFactory.decodeResource(slotsCasino.getResources(), AppBaseActivity.resourceId("R.drawable.weixin_feed_thumb"));
		}else if(pic.equals("weixin-invite-icon.jpg")){
			return BitmapFactory.decodeResource(slotsCasino.getResources(), AppBaseActivity.resourceId("R.drawable.weixin_invite_icon"));
		}else if(pic.equals("weixin-passlevel-thumb.jpg")){
			return BitmapFactory.decodeResource(slotsCasino.getResources(), AppBaseActivity.resourceId("R.drawable.weixin_passlevel_thumb"));
		}else if(pic.equals("weixin-passlevel.jpg")){
			return BitmapFactory.decodeResource(slotsCasino.getResources(), AppBaseActivity.resourceId("R.drawable.weixin_passlevel"));
		}else if(pic.equals("weixin-addfrd-icon.jpg")){
			return BitmapFactory.decodeResource(slotsCasino.getResources(), AppBaseActivity.resourceId("R.drawable.weixin_addfrd_icon"));
		}
		return null;
	}


	@Override
	public void onWeixinFeedSucceed() {
	}

	@Override
	public String getGameConfigParam(int key) {
		// Lookup by numeric key; unknown keys return null.
		if (key == 1)
			return "GPA";
		else if (key == 2) {
			// Package types are checked before the platform, so a matching package type overrides
			// any platform value below.
			if (PackageType.instance().getPackageType() == 10)
				return "80";
			if (PackageType.instance().getPackageType() == 12)
				return "65";
			if (PackageType.instance().getPackageType() == 18)
				return "66";
			if (PackageType.instance().getPackageType() == 19)
				return "67";
			if (PackageType.instance().getPackageType() == 22)
				return "68";
			if (PackageType.instance().getPackageType() == 23 || PackageType.instance().getPackageType() == 27 ||
					PackageType.instance().getPackageType() == 28 || PackageType.instance().getPackageType() == 30 ||
					PackageType.instance().getPackageType() == 31 || PackageType.instance().getPackageType() == 32)
				return "0";
			if (PackageType.instance().getPackageType() == 24 || PackageType.instance().getPackageType() == 25 ||
					PackageType.instance().getPackageType() == 26)
				return "0";

			if (SNSConfigManager.PLATFORM_CURRENT == 1)
				return "30";

			if (SNSConfigManager.PLATFORM_CURRENT == 2)
				return "41";

			if (SNSConfigManager.PLATFORM_CURRENT == 4)
				return "60";

			if (SNSConfigManager.PLATFORM_CURRENT == 7)
				return "62";

			if (SNSConfigManager.PLATFORM_CURRENT == 8)
				return "63";

			if (SNSConfigManager.PLATFORM_CURRENT == 9)
				return "64";

			// Platforms 3 and 6 take the value from a plugin. The result is null if the plugin
			// returns null or no value.
			if (SNSConfigManager.PLATFORM_CURRENT == 3 || SNSConfigManager.PLATFORM_CURRENT == 6)
			    return (String)SNSConfigManager.callPluginMethod("SNSMMBillingHelper", "getHelper", "getSubAppIDByChannelId");

			if (SNSConfigManager.PLATFORM_CURRENT == 10)
				return "52";

			// Platform 0 gives "1" only for package type 3. Every other unmatched case falls
			// through to the generic "20".
			if (SNSConfigManager.PLATFORM_CURRENT == 0){
				if (PackageType.instance().getPackageType() == 3)
					return "1";
				else
					return "20";
			}

			if (SNSConfigManager.PLATFORM_CURRENT == 5)
				return "61";

			// Generic
			return "20";
		}
		else if (key == 3) {
			return (String)readManifestMeta("APP_APPSCHEME");
		}
		else if (key == 6) {
			String keyword = (String)readManifestMeta("APP_KEYWORD");
			// Throws NullPointerException if APP_KEYWORD is missing from the manifest.
			if (keyword.equals("jellymania"))
				return "1";
			return "0";
		}
		else if (key == 5) {
			return (String)readManifestMeta("APP_KEYWORD");
		}
		else if (key == 4) {
			return "1";
		}
		else if (key == 7) {
			return "jigsaw_journey_us";
		}
		return null;
	}
	
	@Override
	public String getGoogleLicenseKey()    {
	 
		// Branches are checked in order; keyword matches win over package type. Only cookingqueen
		// is compared without case, and the final else-if throws if the keyword is null.
		int index = 1;
		if ("fruitsplash".equals(PackageType.instance().getPackageAppKeyword()))
			index = 3;
		else if ("Jigsaw".equals(PackageType.instance().getPackageAppKeyword()))
			index = 6;
		else if ("farmwar".equals(PackageType.instance().getPackageAppKeyword()))
			index = 7;
		else if ("icecream".equals(PackageType.instance().getPackageAppKeyword()))
		{
			if (PackageType.instance().getPackageType() == 22)
				index = 10;
			else
				index = 8;
		}
  	else if ("restaurant".equals(PackageType.instance().getPackageAppKeyword()))
				index = 11;
		else if (PackageType.instance().getPackageAppKeyword().equalsIgnoreCase("cookingqueen"))
						index = 13;
 		else if ("farmfree".equals(PackageType.instance().getPackageAppKeyword()))
			index = 9;
 		else if ("petgarden".equals(PackageType.instance().getPackageAppKeyword()))
			index = 12;
		else
		{
			// Fallback index, chosen by package type, for keywords not listed above.
			index = 1;
			if (PackageType.instance().getPackageType() == 3)
				index = 2;
			else if (PackageType.instance().getPackageType() == 10)
				index = 4;
			else if (PackageType.instance().getPackageType() == 12)
				index = 5;
		}
		return SNSGLKey.getInstance().getGoogleLicenseKey(index);
	}

  public void showFreeGamesOffer() {
	 Log.d("", "SNSServerHelper.getHelper().showPopupOfferOfType");
	 SNSServerHelper.getHelper().showPopupOfferOfType("metaps");
	}
  public int getPackageType()
	{
		return PackageType.instance().getPackageType();
	}

  public int getSkipIAPCount() {
		// Throws NullPointerException while extraInfo is null; a missing key reads as 0.
		return extraInfo.optInt("iapSkipCount");
	}	

  public String getFacebookUsername() {
		// Korean users get their Kakao identity from stored defaults. All other users go through
		// the WeiXinHelper plugin, with null mapped to "".
		if ("ko".equals(getLanguageCode()))
		{
			return mgr2.getNSDefaultValue("kakaoname");
		}
		else
		{
			String str = (String)SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "getFacebookName");
			if (str == null)
				str = "";
			return str;
		}
	}

	public String getFacebookIcon(String userID) {
		if ("ko".equals(getLanguageCode()))
		{
			// A null userID means the current user's stored Kakao ID.
			if (userID == null)
				userID = mgr2.getNSDefaultValue("kakaouid");
			return (String)SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "getKakaoIconPath", userID);
		}
		else
		{
			String str = (String)SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "getFacebookIconLocal");
			if (str == null)
				str = "";
			return str;
		}
	}

	public void loadFacebookIconByUid(String uid)	{
	}

  public String getFacebookUid() {
	if ("ko".equals(getLanguageCode()))
	{
		String str = mgr2.getNSDefaultValue("kakaouid");
		if (str == null || str.length() == 0)
			str = "";
		return str;
	}
	else
	{
		String str = (String)SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "getFacebookUid");
		if (str == null)
			str = "";
		return str;
	}
	}

  public Object readManifestMeta(String keyMeta) {
		
		  // Prefers the main activity and falls back to the splash screen. With neither set, the
		  // context is null and getPackageManager throws.
		  Context context = null;
		  if(slotsCasino != null)
			  context = slotsCasino;
		  else if(splashActivity != null)
			  context = splashActivity;
		  try {
			  ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			  // Returns null when the key is absent. Throws NullPointerException if the manifest
			  // has no meta-data at all.
			  Object obj = appInfo.metaData.get(keyMeta);
			  return obj;
		  } catch (PackageManager.NameNotFoundException e) {
			  e.printStackTrace();
		  }
		  return null;
  }

	@Override
	public int getTopFarmCurAPIVersion() {
		// Unboxing throws if the meta key is missing or does not hold an integer.
		return (Integer)readManifestMeta("TOPFARM_CURRENT_APIVER");
	}


	@Override
	public int recordPurchaseEvents(String currencyCode, String price,
			String usd) {
		return 0;
	}

	@Override
	public void showFaceBookInviteFriendsList(String title, ArrayList<HashMap<String, Object>> lit,
			SNSFBFriendListListener listener, Object userObj) {
	slotsCasino.showFaceBookInviteFriendsList(title, lit, listener, userObj);
	}

	@Override
	public void onReceiveFBTicket(Message msg) {

	}

	@Override
	public void setUserProfile(String fid, String name, String gender,
			String locale)
	{
	}

	
	public void onGameLoadCompleted()	
	{
	   // Restaurant notice
	   if (PackageType.instance().getPackageAppKeyword().equalsIgnoreCase("restaurant")
	    || PackageType.instance().getPackageAppKeyword().equalsIgnoreCase("cookingqueen"))
	     TopNoticeHelper.helper().addRestaurantNotice();

		// The loaded flag, item loading and the view change run on the UI thread. The notices and
		// banners wait a further second after that.
		slotsCasino.runOnUiThread(new Runnable() {
	        public void run() 
	        {
			    isGameLoaded = true;
    	        SNSLoadItemsRequest.getSNSLoadItemsRequest().start(SNSGameHelper.this);
				getFacebookMessages(true);
    	        slotsCasino.removeLoadingView();
    	        
	   		  // A Handler created on the UI thread, so the delayed runnable also runs there.
	   		  Handler handle = new Handler();
	   		  handle.postDelayed(new Runnable() {
	   	           public void run() {	showNotices();
	   	             SNSConfigManager.callPluginMethod("SNSOppoAdsHelper", "getHelper", "showBanner");
	   	             SNSConfigManager.callPluginMethod("SNSTencentAdsHelper", "getHelper", "showBanner");
	   	             SNSConfigManager.callPluginMethod("SNSAdmobHelper", "getHelper", "showBanner");
	   	           }
	   		  }, 1000);
    		 }
    	});
	}


	@Override
	public boolean isGameLoaded() {
		return isGameLoaded;
	}
	
	  @Override
	  public JSONObject getIAPItems()
	  {
	    return iapItemList;
	  }


	public int onAppstoreEnter()	{
		// Only platform 5 asks for the payment config, one second after the store opens. The
		// return value is always 0.
		if (SNSConfigManager.PLATFORM_CURRENT == 5)
		{
			// Request the payment config shortly after entering
			postHandle.postDelayed(new Runnable() {
				public void run() {
					SNSConfigManager.callPluginMethod("SNSCYPayHelper", "getHelper", "requestConfig");
				} }, 1000);
		}

		return 0;
	}
	
	@Override
	public void runOnGLThread(Runnable paramRunnable) {
		slotsCasino.runOnGLThread(paramRunnable);
	}
	@Override
	public void runOnUIThread(Runnable paramRunnable) {
		slotsCasino.runOnUiThread(paramRunnable);
	}

	public boolean showMinigame() {
		// Package types 5 and 15 always show the minigame. Otherwise it is shown unless the stored
		// setting is 0.
		if (PackageType.instance().getPackageType() == 5 ||
				PackageType.instance().getPackageType() == 15)
				return true;

		int show = mgr2.getNSDefaultInt("showMiniGame");
		if (show == 0)
			return false;
		
		return true;
	}

	public long convertStringDateTo1970Sec(String strDate) {
		Date date = SNSStringUtil.convertStringToDate(strDate);
		// Returns epoch milliseconds despite the name. An unparsable date gives 0.
		if (date!=null)
			return date.getTime();
		return 0;
	}

	public long convertStringDateTo1970SecWithGMT(String strDate) {
		// Behaves the same as the non-GMT version; no time zone adjustment is made here.
		Date date = SNSStringUtil.convertStringToDate(strDate);
			if (date!=null)
				return date.getTime();

		return 0;

	}
	public String getFBNameWithId(String fbId)
	{
		if ("ko".equals(getLanguageCode()))
		{
		   return SNSFriendMultiReqsHelper.getHelper().getKakaoNameWithId(fbId);
		}
		else
		{
			String str = (String)SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "getFBNameWithId", fbId);
			if (str == null)
				str = "";
			return str;
		}
	}

	public boolean postRequest(int reqId, final int type, String ud, int branchCn)	{
		SNSConfigManager.getConfigManager().logErrorInfo("postRequest will be called, type is " + type);
		return SNSFriendMultiReqsHelper.getHelper().start(reqId, type, ud, branchCn, new SNSFriendMultiListenner() {

			@Override
			public void onRequestFinished(final int error, final int reqId, final String decDataStr) {
				// A logout (type 15) clears the Kakao data and exits. Its result is never passed
				// to native code.
				if(type == 15) // logout
				{
					SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "clearLocalData");
					exit();
				}
				else
				{
				if (type==4)
				{
				    closeKakaoLoadingDialog();
  			   // During logout the game is saved first, and save.dat is then renamed with the
  			   // Kakao ID appended. The ID is read before the logout data is cleared, so the
  			   // rename keeps the old user's ID.
  			   if (shouldExit) // save game
                 {	 
                 // rename save file with the user id
                 String kakaoID = getFacebookUid();		    
 			        SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "clearLogoutLocalData");
			        saveGame();
 			        java.io.File fp = new java.io.File(slotsCasino.getFilesDir(),  "save.dat");
 			        java.io.File nfp = new java.io.File(slotsCasino.getFilesDir(),  "save.dat"+kakaoID);
 			        // The rename result is ignored, and an empty ID turns the name into plain
 			        // "save.dat".
 			        fp.renameTo(nfp);

 			         exit();
 			      return;
                   }
		        }
		        else if (type==14) closeKakaoLoadingDialog();
				// All other results go to native code on the GL thread.
				slotsCasino.runOnGLThread(new	Runnable()
				{
				 @Override
				 public void run() 
				 {	
					Log.d("onRequestFinished", "type:"+type+" reqId:"+reqId+" decDataStr:"+decDataStr);
					onRequestFinishedNative(error, reqId, decDataStr);
				 }
				});
			   }
			}
			});
	}

	private void closeKakaoLoadingDialog() {
		// Posts on the Handler created with this object, so the dialog is dismissed on the thread
		// that built the helper.
		handler.post(new Runnable() {
        	@Override
        	public void run() {
                SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "dismissLoadingDialog");
            }});
	}

	public void trackTutorial(final int num){
		runOnUIThread(new Runnable() {
		    @Override
		    public void run() {
			    SNSConfigManager.callPluginMethod("SNSiOmniataHelper","getHelper", "trackTutorial",num);
		    }
		});
	}
	
	public void trackBuyBooster(final String itemid, final int price, final String location, final int count, final int totalCount){
		runOnUIThread(new Runnable() {
		    @Override
		    public void run() {
		    
		    	// Korean users go to the Avocado tracker with full details. Everyone else goes to
		    	// Omniata with only the item and price.
		    	if (("ko".equals(getLanguageCode()))) {
                    SNSConfigManager.callPluginMethod("SNSAvocadoHelper","getHelper", "trackBuyBooster",itemid,price,location,count,totalCount);
                }else {
                    SNSConfigManager.callPluginMethod("SNSiOmniataHelper","getHelper", "trackBuyBooster",itemid,price);
                }
		    }
		});
	}
	
	public void trackLevelFinish(final String level,final boolean status, final int score, final int star){
		runOnUIThread(new Runnable() {
		    @Override
		    public void run() {
		    
			    SNSConfigManager.callPluginMethod("SNSiOmniataHelper","getHelper", "trackLevelFinish",level,status);
		    	SNSConfigManager.callPluginMethod("SNSAvocadoHelper","getHelper", "trackGameOver",level,status,score,star);   
		    }
		});
	}
	
	public void trackLoginFb(final String gender, final String dob){
		runOnUIThread(new Runnable() {
		    @Override
		    public void run() {
			    SNSConfigManager.callPluginMethod("SNSiOmniataHelper","getHelper", "trackLoginFb",gender,dob);
		    }
		});
	}
	
	public void trackPurchase(final String str, final double price){
		runOnUIThread(new Runnable() {
		    @Override
		    public void run() {
			    // The price is cut to whole units, not rounded. For example, 4.99 is sent as "4".
			    SNSConfigManager.callPluginMethod("SNSiOmniataHelper","getHelper", "trackPurchase",str,String.valueOf((int)price));
		    }
		});
	}
	//track loginSuccess
	public void trackLoginSuccess() {
	       runOnUIThread(new Runnable() {
	           @Override
	           public void run() {
	               SNSConfigManager.callPluginMethod("SNSiOmniataHelper","getHelper", "trackLoginSuccess");
	            }
	      });
	}
	public void publishWeiXinCustomerFeed(String path) {
		final String  imgePath = path;
		runOnUIThread(new Runnable(){
			
			public void run() {
				SNSConfigManager.callPluginMethod("WeiXinHelper","getHelper", "publishCustomerFeed",imgePath);
			}
	
		});
	}
	public void publicFBDailyBonus(String bonus, int xp, int level) {
	}
}
