package com.evsara.apphelper;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import com.evsara.snsutils.PackageType;
import com.evsara.snsutils.SNSApplicationListener;
import com.evsara.snsutils.SNSConfigManager;
import com.evsara.snsutils.SNSFacebookListener;
import com.evsara.snsutils.SNSFeedbackActivity;
import com.evsara.snsutils.SNSFileUtil;
import com.evsara.snsutils.SNSGameDataListener;
import com.evsara.snsutils.SNSGoogleBillingHelper;
import com.evsara.snsutils.SNSMiscUtil;
import com.evsara.snsutils.SNSServerHelper;
import com.evsara.snsutils.TopNoticeHelper;
import com.evsara.snsutils.WeiXinListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public final class SNSGameHelper implements SNSGameDataListener, SNSFacebookListener, WeiXinListener, SNSApplicationListener {
    private AppBaseActivity slotsCasino = null;
    private SplashActivity splashActivity = null;
    private JSONObject extraInfo = null;
    private SNSConfigManager mgr2 = null;

    Handler prizeHandler = new Handler();


    @Override
    public void saveGame() {
        // Nothing is saved when extraInfo has not been set.
        if (extraInfo != null) {
            int count = 0;
            // "cnt" is kept as a decimal string, not a number; a non-numeric value makes parseInt
            // throw out of this method.
            String cnt = extraInfo.optString("cnt");
            if (cnt != null && cnt.length() > 0) {
                count = Integer.parseInt(cnt);
            }
            // A missing or zero count is treated as 1, so the first save stores "2", not "1".
            if (count == 0) {
                count = 1;
            }

            //save count
            try {
                extraInfo.put("cnt", "" + (count + 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            saveGame(null);
        }
    }

    public void saveGame(String data) {

        // A string with '|' at index 0 or 2 is passed through unhashed; any other non-null string
        // gets a hash added first. The check throws on an empty string, and on strings shorter
        // than 3 characters whose first character is not '|'.
        if ((data != null) && (data.charAt(0) != '|') && (data.charAt(2) != '|')) {
            data = mgr2.addHashToSaveData(data);
        }
        mgr2.logErrorInfo("save game now");
        String saveStr = data;
        // A null argument means "export the current game state" instead of writing the given text.
        if (data == null) {
            saveStr = exportToString();
        }

        // An empty or null export never overwrites save.dat, so a failed export keeps the previous
        // save on disk.
        if (saveStr != null && saveStr.length() > 0) {
            saveToLocalFile(saveStr);
        }
    }

    public void facebookLogin() {
        SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "login");
    }

    public void facebookPublishFeed() {

    }

    public void facebookLogout() {
        SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "logout");
    }

    public void facebookInviteFriend() {

    }

    public void facebookInviteOrFeed() {
    }

    public void publishFeedToFriendCircle() {
        SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "publishFeedToFriendCircle");
    }

    public boolean isWeixinConnected() {
        Boolean b = (Boolean) SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "hasConnected");
        return b != null ? b : false;
    }

    public int getWeixinInviteCount() {
        Integer b = (Integer) SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "getTodayInviteCount");
        return b != null ? b : 0;
    }

    public int getWeixinPublishNoteStatus() {
        Integer b = (Integer) SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "getTodayPublishCount");
        return b != null ? b : 0;
    }

    //打开微信
    public void weixinOpen() {
        Integer b = (Integer) SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "weixinOpen");
    }

    //微信分享
    public void weixinInviteFriends() {
        Integer b = (Integer) SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "inviteFriend");
    }

    //添加微信好友
    public void weixinAddFriend() {
        Log.i("helperlog", "helperlog weixinAddFriend");

        SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "addFriend");
    }

    public void weixinPublishNote() {
        SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "publishNote", null);
    }

    public void weixinPublishNoteFeed(String pContent) {
        Log.i("helperlog", "helperlog weixinPublishNoteFeed = " + pContent);
        SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "publishNote", pContent);
    }

    private void setSaveId(int saveId) {
        String saveIdStr = "" + saveId;
        mgr2.setCurrentSaveId(saveIdStr);
    }

    public void weixinUnlimitLife() {
        SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "unlimitLife");
    }

    public void weixinPublishNoteFeed() {
        SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "weixinOpen");
    }

    public boolean ifGotFacebookConnectPrize() {
        Boolean b = (Boolean)
                SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "ifGotFacebookConnectPrize");
        return b != null && b;
    }

    public boolean isFacebookLoggedIn() {
        // The Korean build reports Kakao login status instead; a null result from that plugin call
        // throws on unboxing.
        if ("ko".equals(getLanguageCode())) {
            return (Boolean) SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "isKakaoLogin");
        }
        // Chinese builds always report not logged in.
        if ("zh".equals(getLanguageCode())) {
            return false;
        }
        // Other builds ask the WeiXin plugin; a null result counts as not logged in.
        Boolean b = (Boolean) SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "isLoggedIn");
        return b != null && b;
    }

    public String gameDataFieldStr() {
        String ret = "data";
        // These three package keywords store game data under "gameData"; every other package uses
        // "data".
        if ("farmwar".equals(PackageType.instance().getPackageAppKeyword()) || "icecream".equals(PackageType.instance().getPackageAppKeyword()) || "farmfree".equals(PackageType.instance().getPackageAppKeyword())) {
            ret = "gameData";
        }
        return ret;
    }

    @Override
    public String exportToString() {
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        String gameStr = null;

        try {
            gameStr = getGameData();
        } catch (Exception e) {
            if (whetherSendErrorMessage()) {
                setErrorFileRecord("SNSGameHelper_line_1317" + e.toString());
                SNSFeedbackActivity.getHelper().sendErrorMessage(e.toString() + "SNSGameHelper_line_1318=" + gameStr);
            }
        }

        // Returning null here makes saveGame(String) skip the write instead of storing empty or
        // invalid game data.
        if (gameStr == null || gameStr.length() == 0 || !isGameDataValid(gameStr)) {
            if (whetherSendErrorMessage()) {
                setErrorFileRecord("SNSGameHelper_line_1320");
                SNSFeedbackActivity.getHelper().sendErrorMessage("SNSGameHelper_line_1320");
            }
            return null;
        }

        // The "extInfo" key is set before the game data key, and the game data key is "data" or
        // "gameData" depending on the package keyword.
        JSONObject data = new JSONObject();

        try {
            // A put failure is only reported, so the hashed string below may lack one or both
            // keys.
            data.put("extInfo", extraInfo);
            data.put(gameDataFieldStr(), gameStr);
        } catch (Exception e) {
            if (whetherSendErrorMessage()) {
                setErrorFileRecord("SNSGameHelper_line_1330" + e.toString());
                SNSFeedbackActivity.getHelper().sendErrorMessage("SNSGameHelper_line_1330" + e.toString());
            }
            mgr.logException(e);
        }

        String str = data.toString();

        // The hash is computed over the full JSON text, so the text must not be changed after this
        // call.
        String s = mgr.addHashToSaveData(str);

        return s;
    }

    @Override
    public String exportToString1() {
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        String gameStr = getGameData();
        if (gameStr == null || gameStr.length() == 0) {
            return null;
        }
        // While the facebook login flag is 0, the exported copy has goldbar set to -1; the live
        // game data is left unchanged. Data that is not valid JSON is exported unchanged.
        if (mgr.getNSDefaultInt("kFacebookLoginFlag") == 0) {
            try {
                JSONObject tmp = new JSONObject(gameStr);
                tmp.put("goldbar", -1);
                gameStr = tmp.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject data = new JSONObject();

        try {
            data.put("gameData", gameStr);
            data.put("extInfo", extraInfo);
        } catch (Exception e) {
            mgr.logException(e);
        }

        String str = data.toString();

        String s = mgr.addHashToSaveData(str);
        return s;
    }

    @Override
    public boolean importFromString(String data) {
        // An import replaces save.dat with the given text as-is; no hash is added or checked here.
        return saveToLocalFile(data);
    }

    /**
     * Writes to any app-private file name; a failure is only logged and reported through the false
     * return value.
     */
    public boolean saveToLocalFile(String saveStr, String fileName) {
        boolean ret = false;
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();

        try {
            OutputStream out = mgr.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            SNSFileUtil.writeTextToOutputStream(out, saveStr);

            out.close();
            ret = true;
        } catch (Exception e) {
            mgr.logException(e);
        }

        return ret;
    }

    @Override
    public boolean saveToLocalFile(String saveStr) {
        boolean ret = false;
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();


        // save.dat is the same file that loadSaveFileData reads.
        String fileName = "save.dat";

        try {
            OutputStream out = mgr.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            SNSFileUtil.writeTextToOutputStream(out, saveStr);

            out.close();
            ret = true;
        } catch (Exception e) {
            if (whetherSendErrorMessage()) {
                setErrorFileRecord(e.toString() + "saveStr=" + saveStr);
                SNSFeedbackActivity.getHelper().sendErrorMessage(e.toString() + "SNSGameHelper_line_1398=" + saveStr);
            }
            mgr.logException(e);
        }

        return ret;
    }

    @Override
    public String loadSaveFileData() {
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        String fileName = "save.dat";
        String str = null;

        try {
            FileInputStream in = mgr.getContext().openFileInput(fileName);

            str = SNSFileUtil.readTextFromInputStream(in);
            in.close();
        } catch (Exception e) {
            mgr.logException(e);
        }

        return str;
    }

    public String getErrorFileRecord() {
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        String errorfile = "errorrecord.dat";
        String record = null;
        try {
            FileInputStream in = mgr.getContext().openFileInput(errorfile);
            record = SNSFileUtil.readTextFromInputStream(in);
            in.close();
        } catch (Exception e1) {
            mgr.logException(e1);
        }
        return record;
    }

    /**
     * MODE_PRIVATE truncates the file, so only the most recent error record is kept.
     */
    public void setErrorFileRecord(String errorRecord) {
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        String recordFile = "errorrecord.dat";
        OutputStream recordout;
        try {
            recordout = mgr.getContext().openFileOutput(recordFile, Context.MODE_PRIVATE);
            SNSFileUtil.writeTextToOutputStream(recordout, errorRecord);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public int getUserIcon() {
        return getUserIconNative();
    }

    @Override
    public String getUID() {
        return getUIDNative();
    }

    @Override
    public String getUserName() {
        return getUserNameNative();
    }


    @Override
    public String getResolutionDir() {
        return getResolutionDirNative();
    }

    @Override
    public void purchaseAlipay(final String itemID) {
        purchaseAlipayNative(itemID);
    }

    @Override
    public void updateWorldMapUI() {
        updateWorldMapUINative();
    }


    @Override
    public void updateWorldMapNodeUI(String filename) {
        final String param = filename;

        // The native update must run on the GL thread, not the caller's thread.
        slotsCasino.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                SNSGameHelper.this.updateWorldMapNodeUINative(param);
            }
        });
    }

    public void handleActivityResult(int requestCode, int resultCode,
                                     Intent data) {
        SNSServerHelper.getHelper().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pending purchase handling finishes before the server helper and native side are torn down.
     */
    public void onDestroy() {
        onBuyIAPItemFinished();
        SNSServerHelper.getHelper().onDestroy();
        onDestroyNative();
    }

    @Override
    public int getServerKey() {
        return getServerKey(splashActivity);
    }

    public void buyGooglePlayItem(final String itemID) {
        SNSGoogleBillingHelper.getHelper().buyItem(itemID);
    }

    public int getConfigInt(String key) {
        return SNSConfigManager.getConfigManager().getConfigInt(key);
    }

    public String getConfigString(String key) {
        return mgr2.getConfigValue(key);
    }

    public void setConfigInt(String key, int val) {
        SNSConfigManager.getConfigManager().setConfigInt(key, val);
    }

    public String getCurrentUserID() {
        return SNSConfigManager.getConfigManager().getCurrentUserID();
    }

    public int getCurrentUserID2() {
        // Throws NumberFormatException when the current user ID is not a decimal integer.
        return Integer.valueOf(SNSConfigManager.getConfigManager().getCurrentUserID());
    }

    public String getLocalizedString(final String str) {
        // The key is also the fallback text, so a missing translation returns the key itself.
        return mgr2.getLocalizedString(str, str);
    }

    public String getLocalMacAddress() {
        return mgr2.getLocalMacAddress();
    }

    public boolean isAdVisible() {
        return false;
    }

    public void showRatingHint() {
        SNSConfigManager.getConfigManager().showRatingHint();
    }

    public void writeEmailToSupport() {
        // Package type 10 opens a FAQ page in the browser with the Kakao id, nickname, device,
        // gold and level in the query. All other packages send a support email on a background
        // thread.
        if (PackageType.instance().getPackageType() == 10) {
            this.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    String uid = SNSGameHelper.this.mgr2.getNSDefaultValue("kakaouid");
                    String nickname = SNSGameHelper.this.mgr2.getNSDefaultValue("kakaoname");
                    // Resource ids 2 and 4 are read as gold and level respectively.
                    int gold = SNSGameHelper.this.mgr2.getGameDataListener().getGameResource(2);
                    int level = SNSGameHelper.this.mgr2.getGameDataListener().getGameResource(4);
                    String params = "?kakao_id=" + uid + "&device=" + SNSMiscUtil.getDeviceModel() + "&nickname=" + nickname
                            + "&gold=" + gold + "&level=" + level;
                    String link = "http://static.faq-host.example/jellymania/html/faq.php" + params;
                    SNSGameHelper.this.mgr2.openURLByBrowser(link);
                }
            });
            return;
        }
        new Thread() {
            @Override
            public void run() {
                SNSConfigManager.getConfigManager().writeEmailToSupport();
            }
        }
                .start();
    }

    public int getLastExitTime() {
        return mgr2.getNSDefaultInt("kLastExitTime");
    }

    public String getClientVersion() {
        return mgr2.getPackageVersion();
    }

    public long getCurrentTime() {
        return mgr2.getCurrentTime();
    }

    public int getCurrentHour() {
        return mgr2.getCurrentHour();
    }


    public int getCurrentHour(int pminute) {
        return mgr2.getCurrentHour(pminute);
    }


    public int getCurrentMinute() {
        return mgr2.getCurrentMinute();
    }

    public int getCurrentMinute(int pminute) {
        return mgr2.getCurrentMinute(pminute);
    }

    public int getCurrentSecond() {
        return mgr2.getCurrentSecond();
    }

    public int getTodayDate() {
        return mgr2.getTodayDate();
    }

    public int getCurDayUseTime(int time) {
        return mgr2.getTodayDate(time);
    }

    public int getTodayYear() {
        return mgr2.getTodayYear();
    }

    public int getTodayDay() {
        return mgr2.getTodayDay();
    }


    public int getTodayDay(int time) {
        return mgr2.getTodayDay(time);
    }

    public int getTodayMonth() {
        return mgr2.getTodayMonth();
    }

    public int getCurrentWeekDay() {
        return mgr2.getCurrentWeekDay();
    }

    public int getPlatformType() {
        return SNSConfigManager.PLATFORM_CURRENT;
    }

    public String getLanguagePath() {
        // package types that use the simplified Chinese resources
        if ((PackageType.instance().getPackageType() == 4) ||
                (PackageType.instance().getPackageType() == 16) ||
                (PackageType.instance().getPackageType() == 2) ||
                (PackageType.instance().getPackageType() == 6) ||
                (PackageType.instance().getPackageType() == 9) ||
                (PackageType.instance().getPackageType() == 19) ||
                (PackageType.instance().getPackageType() == 24) ||
                (PackageType.instance().getPackageType() == 25) ||
                (PackageType.instance().getPackageType() == 26) ||
                (PackageType.instance().getPackageType() == 27) ||
                (PackageType.instance().getPackageType() == 28) ||
                (PackageType.instance().getPackageType() == 30) ||
                (PackageType.instance().getPackageType() == 31) ||
                (PackageType.instance().getPackageType() == 32)
                )
            return "zh-Hans";
        else if ((PackageType.instance().getPackageType() == 3))
            return "zh-Hant";
        else if ((PackageType.instance().getPackageType() == 10)) {
            return "ko";
        } else if ((PackageType.instance().getPackageType() == 12)) {
            return "th";
        } else if (PackageType.instance().getPackageType() == 23) {
            return "zh-Hans";
        } else {
            return "en";
        }
    }

    @Override
    public String getLanguageCode() {
        // This list differs from getLanguagePath: type 3 maps to "zh" here but to "zh-Hant" there,
        // and types 27, 28 and 30 to 32 map to "zh-Hans" here. isFacebookLoggedIn depends on the
        // exact "zh" and "ko" values.
        if ((PackageType.instance().getPackageType() == 4) ||
                (PackageType.instance().getPackageType() == 16) ||
                (PackageType.instance().getPackageType() == 2) ||
                (PackageType.instance().getPackageType() == 3) ||
                (PackageType.instance().getPackageType() == 6) ||
                (PackageType.instance().getPackageType() == 9) ||
                (PackageType.instance().getPackageType() == 24) ||
                (PackageType.instance().getPackageType() == 25) ||
                (PackageType.instance().getPackageType() == 26))
            return "zh";
        else if ((PackageType.instance().getPackageType() == 10)) {
            return "ko";
        } else if ((PackageType.instance().getPackageType() == 12)) {
            return "th";
        } else if ((PackageType.instance().getPackageType() == 23) ||
                (PackageType.instance().getPackageType() == 27) ||
                (PackageType.instance().getPackageType() == 28) ||
                (PackageType.instance().getPackageType() == 30) ||
                (PackageType.instance().getPackageType() == 31) ||
                (PackageType.instance().getPackageType() == 32)) {
            return "zh-Hans";
        } else {
            return "en";
        }

    }

    public String getDeviceModel() {
        return Cocos2dxHelper.getDeviceModel();
    }

    /**
     * Reads the current metrics on each call, so the value changes with rotation.
     */
    public int getDeviceWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        slotsCasino.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }

    public int getDeviceHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        slotsCasino.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;

        return height;
    }

    public int getTotalPayment() {
        return getExtraInfoInt("totalPay");
    }

    public void openDownloadLink() {
        new Thread("openDownloadLink") {
            @Override
            public void run() {
                mgr2.openDownloadLink();
            }
        }.start();
    }

    public void showEmailLinkPrize() {
        // The prize popup is shown 2000 ms later on the thread that owns prizeHandler.
        prizeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SNSServerHelper.getHelper().showEmailLinkPrize();
            }
        }, 2000);
    }

    public boolean showPopupOfferOfType(String type) {
        return SNSServerHelper.getHelper().showPopupOfferOfType(type);
    }

    public void showRandomPopupOffer() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (SNSConfigManager.DEBUG_MODE) {
                    SNSConfigManager.callPluginMethod("SNSChartBoostHelper", "getHelper", "showPopupOffer");
                } else {
                    SNSConfigManager mgr = SNSConfigManager.getConfigManager();

                    int prev = mgr.getNSDefaultInt("kChartboostPopTime");
                    int date = mgr.getTodayDate();

                    // Outside debug mode the Chartboost offer appears at most once per calendar
                    // date. The stored date is updated only when the offer is requested.
                    if (date != prev) {
                        SNSConfigManager.callPluginMethod("SNSChartBoostHelper", "getHelper", "showPopupOffer");
                        mgr.setNSDefaultInt("kChartboostPopTime", date);
                    }//end if date
                }//end if DEBUG_MODE
            }//end run
        });//end runOnUIThread
    }// end void showRandomPopupOffer()

    public void showSpin5PopupOffer() {
        String venderStr = mgr2.getConfigValue("kPopupOfferSpin5List");

        if (venderStr == null || venderStr.length() == 0) {
            venderStr = mgr2.getConfigValue("kPopupOfferList");
        }
        if (venderStr == null || venderStr.length() == 0) {
            return;
        }

        String[] venderArr = venderStr.split(",");

        int count = venderArr.length;
        // Math.random() is below 1, so idx runs from 0 to count - 1. For example, count 3 gives
        // idx 0, 1 or 2.
        int idx = (int) (count * Math.random());

        showPopupOfferOfType(venderArr[idx]);
    }

    /**
     * This is the index of the next vender to try in kPopupOfferList. It persists across calls so
     * offers rotate between venders.
     */
    int m_popupShown = 0;

    public void showPopupOffer() {
        if (PackageType.instance().getPackageAppKeyword().equalsIgnoreCase("colorsweet")) {
        }

        if (TopNoticeHelper.helper().getCrossGameCount() > 0) {
            slotsCasino.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    slotsCasino.showPopupNotice();
                }
            });
        }


        String venderStr = mgr2.getConfigValue("kPopupOfferList");

        if (venderStr == null || venderStr.length() == 0) {
            return;
        }

        String[] venderArr = venderStr.split(",");
        int skipCount = 0;
        // try each vender in turn, starting after the last one shown, until one shows an offer
        while (true) {
            // If the list got shorter since the last call, the index can be out of range. In that
            // case nothing is shown this time.
            if (m_popupShown >= venderArr.length) {
                break;
            }
            String vender = venderArr[m_popupShown];

            m_popupShown++;
            // Wraps around, so with 3 venders the index goes 0, 1, 2, 0.
            if (m_popupShown >= venderArr.length) {
                m_popupShown = 0;
            }

            if (showPopupOfferOfType(vender)) {
                break;
            }
            skipCount++;
            // Stops after every vender has been tried once with no offer shown.
            if (skipCount >= venderArr.length) {
                break;
            }
        }
    }//end void showPopupOffer()

    public void showNotices() {
        // The method returns right after posting the notice popup when either count is positive;
        // otherwise it does nothing.
        if (TopNoticeHelper.helper().getCrossGameCount() > 0 || TopNoticeHelper.helper().getNoticeCount() > 0) {
            slotsCasino.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    slotsCasino.showPopupNotice();
                }
            });
            return;
        }
    }

    public String getReportPath() {
        return mgr2.getReportPath();
    }

    public String getRemoteFolderPath() {
        return mgr2.getItemImagePath();
    }

    public String getRemoteFilePath(String file) {
        return getRemoteFolderPath() + "/" + file;
    }

    public String getRemoteSubFolderFilePath(String subFile, String file) {
        return (getRemoteFolderPath() + "/" + subFile + "/" + file);
    }

    public boolean isAssetsFileExist(String file) {
        boolean ret = false;
        mgr2.logErrorInfo("-------file=-----" + file);
        if (file == null || file.length() == 0) {
            return ret;
        }

        // Absolute paths under /data/ are checked on the file system, and everything else is
        // looked up in the APK assets.
        if (file.startsWith("/data/")) {
            File f = new File(file);
            ret = f.exists();
        } else {
            int idx = file.indexOf("assets/");
            if (idx > -1) {
                // Strips everything up to and including "assets/", which is 7 characters. For
                // example, "x/assets/a.png" becomes "a.png".
                file = file.substring(idx + 7);
            }

            try {
                // Opening the asset only proves it exists; a missing asset throws and leaves ret
                // false.
                slotsCasino.getAssets().open(file);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }
}
