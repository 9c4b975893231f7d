/*
 * Declares the callbacks through which the shared SNS code reaches into the game. These cover save
 * data checks, import and export, user and friend details, in-app purchase item data and purchase
 * hooks, UI refresh requests, resource counts, and dispatch onto the UI and GL threads. It holds
 * no state; every method is left to the implementing game, and the int constants are the codes
 * both sides use. SNSGetGiftRequest, for example, reads the save file serial number through the
 * listener returned by the config manager.
 */
package com.evsara.snsutils;

import java.util.ArrayList;

import org.json.JSONObject;

public interface SNSGameDataListener
{
    public boolean verifySaveData(String data);
    public int getServerKey();
    public int[] getKeyValuesFromSaveData(String data);
    public String getSavedDataKeyForType(int type);
    public String getSavedDataCasValueForType(int type);
    
    public void loadSaveData();
    public void onFacebookGetFrds(String json);
    public void onFacebookGetInviteFrds(String json);
    
    public boolean isGameLoaded();
    public void onFacebookLoginFinished();
    
    public String getLanguageCode();
    public String getUserName();
    public String getUID();
    public int getUserIcon();
    public int getKakaoInviteCount();
    public String getSerialNumberOfSaveFile();
    public int getKakaoMessageStampNative();
    
    public void saveGame();

    public int getIAPItemType(String itemID);
    /**
     * The return type is ArrayList rather than List, so implementations must hand back that
     * concrete class.
     */
    public ArrayList<String> getIAPItemIDList();
    public String getIAPItemName(String itemID);
    public String getIAPItemPrice(String itemID);
    public int getIAPItemPriceInt(String itemID);
    public int getIAPItemCount(String itemID);
    public JSONObject getIAPItems();
    public ArrayList<String> getStoredTransactionIDList();
    
    public int recordPurchaseEvents(String currency, String productIdentifier, String transactionIdentifier);
    
    public boolean setGameDataStr(String strData);
    public String exportToString();
    public boolean importFromString(String strData);
    public String exportToString1();
    
    public void updateConfigUI();
    public void updateMessageUI(boolean newMessage);
    public void updateWorldMapUI();
    public void updateWorldMapNodeUI(String nodeKey);
    public void updateGooglePlayButtons(int state);
    
    public boolean isGameDataValid(String data);
    public boolean isGameDataCNTBigThenSaveData(String data);
    public JSONObject getCustomInfoForFacebookRanking();
    
    public void onGameCenterSignIn(String playerID);
    public void purchaseAlipay(String strData);
    
    public void showDialog(String title, String msg);
    
    public void addFBMessage(String facebookID, String message, String buttons, String type, String linkUrl);
    public int getWorldIndexNative();
    public ArrayList<JSONObject> getNotificationList();
    public void clearFBMessage();
    
    public String loadSaveFileData();
    public String getResolutionDir();
    
    public Object getExtraInfo(String key);
    public void setExtraInfo(String key, Object value);
    public int getExtraInfoInt(String key);
    public void setExtraInfoInt(String key, int value);
    
    public void onReceivedFrdRequest(String name, String sessionId);
    
    public boolean saveToLocalFile(String fileName);
    
    public void requestFriendDataFromMainScene();
    
    /**
     * Both take a Runnable to run on the named thread; final on an interface parameter is not part
     * of the signature, so implementers need not repeat it.
     */
    public void runOnUIThread(final Runnable r);
    public void runOnGLThread(final Runnable r);
    
    public void buyIAPItem(String itemID);
    
    public int getIAPCoinCount(int resType);
    public int getIAPLeafCount(int resType);
    public void onBuyIAPItem(String itemID, int itemCount, String notifyRemainIAPItems);
    public void onExitChannel(boolean bFlag);
    
    public void removeAllKakaoFriend();
    // tencentId, name, isAdded, hasGift
    public void addKakaoFriend(String tencentId, String name, int isAdded, int hasGift);
    
    public void sendLimitPropNotification();
    public void sendRestaurantNotification();
    
    public String getGoogleLicenseKey();
    public String getGameConfigParam(int paramType);
    
    /**
     * Seven distinct codes, 1 through 7; getGameConfigParam is the one method here taking a
     * parameter named paramType.
     */
    public static final int PARAMTYPE_GOOGLEBILLINGPREFIX = 1;
    public static final int PARAMTYPE_SUB_APP_ID = 2;
    public static final int PARAMTYPE_APPSCHEME = 3;
    public static final int PARAMTYPE_GAME_GROUP = 4;
    public static final int PARAMTYPE_APP_KEYWORD = 5;
    public static final int PARAMTYPE_FACEBOOK_SYCH_FLAG = 6;
    public static final int PARAMTYPE_SAVEDATA_KEY = 7;
    
    public void postRequestNative(int requestType);
    
    public void onJoinVoiChannel(boolean hasError);
    public void onVoiMuteStateChanged(boolean isMuted);
    
    public boolean getKakaoIAPOffer();
    public void updateUnlimitlifDataAndUI(int spanSecond, int maxLifeNum, String nextLifeIncPrice, String lifeText);
    public void onAddFreeCoins(int coins);
    
    public void setGameDataFB(String data);
    public void addSendedFacebookName(String facebookName);
    public void bindSNSIdNative(String snsName, String snsAccountID);
    public void kakaoLogoutFinishedFile();
    public void addGameResource(int source, int count);
    public int getGameResource(int source);

    public void onAddItem(String source, int count);
    
    // 当新的跨游戏的库存发生变化时给出推送
    public void postNewCrossGameCountChangedNotification();
    /**
     * Interface fields are implicitly public, static and final, so these codes, 1 through 8, are
     * compile-time constants that callers can use in switch cases.
     */
    public static final int GAME_RESOURCE_TYPE_COIN = 1;      // 金币
    public static final int GAME_RESOURCE_TYPE_LEAF = 2;      // 果叶数量
    public static final int GAME_RESOURCE_TYPE_EXP = 3;       // 经验值
    public static final int GAME_RESOURCE_TYPE_LEVEL = 4;     // 关卡数量
    public static final int GAME_RESOURCE_TYPE_IAP_COIN = 5;  // 通过IAP购买的游戏币
    public static final int GAME_RESOURCE_TYPE_IAP_LEAF = 6;  // 通过IAP购买的果叶
    public static final int GAME_RESOURCE_TYPE_IAP_PROMO = 7; // 通过IAP购买的额外内购物品
    public static final int GAME_RESOURCE_TYPE_LIFE_NUM = 8;  // 桃子数量
    
    public int getTopFarmCurAPIVersion();
    
    public void addWeekGameReward();
}
