package com.evsara.snsutils;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SNSFacebookFriendListener so the friend-list plugin can deliver friends to
 * onFacebookGetFrds. startkor passes this object to the Kakao plugin's getAppFriends for the same
 * purpose.
 */
public class SNSFriendMultiReqsHelper implements SNSFacebookFriendListener{
    final static String tag = "SNSFriendMultiReqsHelper";

    /**
     * Request type codes. startcn handles 1–6, starten has cases for 5 and 6 only, and startkor
     * handles 4–6 and 9–16. Any code that a branch's switch does not list is still posted to that
     * branch's base URL with only the base fields. The codes also serve as the keys in
     * _loadingFlags, written as decimal strings.
     */
    public final static int kPostType_SyncInfo = 1;
    public final static int kPostType_AddFriend = 2;
    public final static int kPostType_InviteFriend = 3;

    public final static int kPostType_SyncData = 4;
    public final static int kPostType_SyncFrdData = 5;
    public final static int kPostType_SyncLevelRank = 6;
    public final static int kPostType_SyncLevelComplete = 7;
    public final static int kPostType_SyncFurthestLevel = 8;

    public final static int kPostType_SendMsg = 9;

    public final static int kPostType_SyncMsg = 10;
    public final static int kPostType_DeleteMsg = 11;
    public final static int kPostType_CleanMsg = 12;

    public final static int kPostType_BlockMsg = 13;
    public final static int kPostType_GetKakaoData = 14;
    public final static int kPostType_DeletKakaoData = 15;
    public final static int kPostType_SyncOne = 16;

    /**
     * Lazily created on the first getHelper call and returned on every later call.
     */
    private static SNSFriendMultiReqsHelper s_helper = null;
    /**
     * Used as both the DES key and the IV for the startcn payload and its response.
     */
    private String cryptkey = "CN_PLACE";
    /**
     * Used as both the DES key and the IV for startkor, in the same way cryptkey is used for
     * startcn.
     */
    private String cryptkey_kor = "KR_PLACE";

    public static SNSFriendMultiReqsHelper getHelper() {
        if (s_helper == null) {
            s_helper = new SNSFriendMultiReqsHelper();
        }
        return s_helper;
    }

    /**
     * Field initializers run before the constructor body, so the null given to mgr where the field
     * is declared is overwritten here and mgr ends up holding the config manager.
     */
    public SNSFriendMultiReqsHelper() {
        mgr = SNSConfigManager.getConfigManager();
    }

    SNSConfigManager mgr = null;
    /**
     * Holds friend objects as the plugins deliver them. Kakao entries carry user_id, nickname and
     * an int installed. Facebook entries carry id, first_name, name and a boolean installed. It
     * stays null until the first onFacebookGetFrds call.
     */
    JSONArray _facebookFriends = null;
    /**
     * Maps a type code string such as "6" to true while a request of that type is in flight, so a
     * second request of the same type is refused. The response handlers of startkor and starten
     * set it back to false; startcn never reads it.
     */
    JSONObject _loadingFlags = new JSONObject();

    /**
     * A true result from branch 1 means the HTTP post was issued. For the other branches, true
     * only means the work was queued on the UI thread, and any false returned later by startkor or
     * starten is dropped. Example: with branch_cn 2, an empty stored kakaouid and an empty backup
     * uid, the method returns false and nothing is queued.
     */
    public boolean start(final int reqId, final int type, final String userData, final int branch_cn, final SNSFriendMultiListenner listnr) {
        if (branch_cn == 1) {
            return startcn(reqId, type, userData, branch_cn, listnr);
        } else
        if (branch_cn == 2) {
            // Shadows the field, but it refers to the same config manager singleton.
            SNSConfigManager mgr = SNSConfigManager.getConfigManager();
            String kakaouid = mgr.getNSDefaultValue("kakaouid");
            if (kakaouid == null || kakaouid.length() == 0) {
                // Falls back to the uid that the Kakao helper plugin keeps as a backup when no uid
                // is stored in the defaults.
                kakaouid = (String)SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "getKakaoBackupUid");
            }
            if (kakaouid == null || kakaouid.length() == 0) {
                return false;
            } else {
                mgr.getGameDataListener().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        startkor(reqId, type, userData, branch_cn, listnr);
                    }
                });
            } 
        } else {
            // The token and request link are checked here so the caller gets false at once.
            // starten checks both again once it runs on the UI thread.
            String token = (String) SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "getAccessToken");
            if (token == null) {
                return  false;
            }
            String urlStr = mgr.getSystemInfoValue("kFacebookRequestLink");
            if (urlStr == null) {
                mgr.logErrorInfo("kFacebookRequestLink not set...");
                return false;
            } else {
                mgr.getGameDataListener().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        starten(reqId, type, userData, branch_cn, listnr);
                    }
                });
            }
        }
        return  true;
    }

    /**
     * Runs on the caller's thread. It builds a JSON body with uid plus fields for the given type,
     * encrypts it, posts it, and in the response decrypts the data field. The result is false when
     * the current user id is 0 or a required input is missing. Otherwise the result arrives only
     * through the listener.
     */
    private boolean startcn(final int reqId, final int type, final String userData, final int branch_cn, final SNSFriendMultiListenner listnr) {
        String urlStr = "http://cn-server.example";
        // The current user id is parsed as an int, and a value of 0 stops the request before
        // anything is built.
        if (Integer.valueOf(mgr.getCurrentUserID()) == 0) {
            return false;
        }
        JSONObject mdic = new JSONObject();
        try {
            mdic.put("uid", mgr.getCurrentUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (type) {
            case kPostType_SyncInfo:
            {
                // The icon is sent as a decimal string (icon 3 becomes "3"). The name falls back
                // to the uid when the user name is null.
                int userIcon = mgr.getGameDataListener().getUserIcon();
                String uid = mgr.getGameDataListener().getUID();
                String userName = mgr.getGameDataListener().getUserName();

                urlStr += "/info/sync/";
                try {
                    mdic.put("icon", String.format("%d", userIcon));
                    mdic.put("name", (userName != null ? userName : uid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
            // Add and invite share one endpoint. userData is the target id and must not be null.
            // Invites also carry isnew "1".
            case kPostType_InviteFriend:
            case kPostType_AddFriend:
            {
                urlStr += "/friend/add/";
                if (userData == null) {
                    return false;
                }
                try {
                    mdic.put("target", userData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (type == kPostType_InviteFriend) {
                    try {
                        mdic.put("isnew", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } break;
            // An export shorter than 3 characters counts as no data, and false is returned. The
            // hash is stripped from the save string before it is put into the body.
            case kPostType_SyncData: {
                urlStr += "/archive/sync";

                final String dataStr = mgr.getGameDataListener().exportToString();
                if (dataStr == null || dataStr.length() < 3) {
                    return false;
                }
                try {
                    mdic.put("gamedata", mgr.stripHashFromSaveData(dataStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
            // Friend data for this branch needs only the uid already in the body.
            case kPostType_SyncFrdData: {
                urlStr += "/archive/friends";
            } break;
            // userData is sent as key. With Android's JSONObject, putting a null value removes the
            // key, so a null userData sends no key at all.
            case kPostType_SyncLevelRank: {
                urlStr += "/archive/friends_detail";
                try {
                    mdic.put("key", userData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
        }

        // Logs the plaintext body before it is encrypted.
        Log.i(tag, "URL:" + urlStr);
        Log.i(tag, "POST:" + mdic.toString());

        RequestParams params = new RequestParams();
        // payloads over 2048 chars are zlib-compressed before DES encryption
        boolean usezip = false;
        String postStr = mdic.toString();
        if (postStr.length() > 2048) {
            usezip = true;
            byte[] zipbytes = ZLibUtils.compress(postStr.getBytes());
            postStr = Base64.encode(DESUtil.CBCEncrypt(zipbytes, cryptkey.getBytes(), cryptkey.getBytes()));
        } else {
            postStr = Base64.encode(DESUtil.CBCEncrypt(postStr.getBytes(), cryptkey.getBytes(), cryptkey.getBytes()));
        }
        // The server receives two form fields: data, holding the Base64 ciphertext, and usezip.
        // Example: a 3000-character body is compressed and then encrypted, with usezip "1". A
        // 100-character body is only encrypted, with usezip "0".
        params.put("data", postStr);
        params.put("usezip", usezip ? "1" : "0");

        SNSHttpHelper.post(urlStr, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject resp = new JSONObject(content);
                    // Read here with optBoolean, while startkor reads the same flag as the int 1.
                    boolean usezip = resp.optBoolean("usezip");
                    String dataStr = resp.optString("data");
                    if (dataStr != null && dataStr.length() > 0) {
                        byte[] data = DESUtil.CBCDecrypt(Base64.decode(dataStr.getBytes()), cryptkey.getBytes(), cryptkey.getBytes());
                        // Decompression is attempted only when the decrypted bytes are present and
                        // the server set usezip.
                        if (usezip && data != null) {
                            data = ZLibUtils.decompress(data);
                        }
                        if (data == null) {
                            listnr.onRequestFinished(1, reqId, null);
                            return;
                        }
                        String plainStr = new String(data);
                        Log.i(tag, type + " dataStr:" + plainStr);
                        // The decrypted text is passed to the listener unparsed, so each caller
                        // interprets it according to its type.
                        listnr.onRequestFinished(0, reqId, plainStr);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Base64DecoderException e) {
                    e.printStackTrace();
                }

                listnr.onRequestFinished(1, reqId, null);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A network or HTTP failure reports error 1 with no data, whatever content the
                // server sent back.
                listnr.onRequestFinished(1, reqId, null);
            }
        });

        return true;
    }

    /**
     * Writes under String.valueOf(type), the same key that the "" + type lookups in startkor and
     * starten read.
     */
    private void setFlag(int type, boolean value) {
        try {
            _loadingFlags.put(String.valueOf(type), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs on the UI thread, queued by start. It builds the body for the Kakao backend, encrypts
     * it with cryptkey_kor, posts it, and handles the response in onFinished, which has side
     * effects for each type. The in-flight flag is set only after the post is issued, and every
     * early return clears it.
     */
    private boolean startkor(final int reqId, final int type, final String userData, final int branch_cn, final SNSFriendMultiListenner listnr) {

        // DeleteMsg is exempt, so several deletes can be in flight at once. Any other type returns
        // false while an earlier request of the same type has not finished. Example: two SyncMsg
        // calls in a row, and the second returns false until the first response is handled.
        if (type != kPostType_DeleteMsg && _loadingFlags.optBoolean("" + type) == true) {
            return false;
        }

        SNSConfigManager mgr = SNSConfigManager.getConfigManager();

        String urlStr = "http://kr-server.example/korea";

        // The uid is read again because the check in start ran before the hop to the UI thread.
        String kakaouid = mgr.getNSDefaultValue("kakaouid");
        if (kakaouid == null || kakaouid.length() == 0) {
            kakaouid = (String)SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "getKakaoBackupUid");
        }

        if (kakaouid == null || kakaouid.length() == 0) {
            // Clearing the flag here keeps the type available for a retry, since no request was
            // issued.
            setFlag(type, false);
            return false;
        }

        JSONObject mdic = new JSONObject();
        try {
            mdic.put("uid", kakaouid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (type) {
            // Both the fetch and the delete of the archive send only the uid.
            case kPostType_GetKakaoData:{
                urlStr += "/archive/get";
            } break;
            case kPostType_DeletKakaoData:{
                urlStr += "/archive/delete";
            } break;
            case kPostType_SyncData: {
                urlStr += "/archive/sync";

                // Unlike the startcn branch, the raw save file contents are sent, with no hash
                // stripping. Fewer than 3 characters counts as no data.
                final String dataStr = mgr.getGameDataListener().loadSaveFileData();
                if (dataStr == null || dataStr.length() < 3) {
                    setFlag(type, false);
                    return false;
                }
                try {
                    mdic.put("gamedata", dataStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
            // When no friend list exists yet, the Kakao plugin is asked for app friends with this
            // object as the listener, and the call returns false so the caller must retry after
            // onFacebookGetFrds has run. Here only null triggers the fetch, so an empty list sends
            // friends as "".
            case kPostType_SyncLevelRank: {
                urlStr += "/archive/friends_detail";
                if (_facebookFriends == null) {
                    SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "getAppFriends", this);
                    SNSConfigManager.getConfigManager().logErrorInfo("postRequest - get all friend.");
                    setFlag(type, false);
                    return false;
                }
                String kuids = "";
                int installCount = 0;
                // Collects the user_id of each entry whose installed is 1. Example:
                // [{a,1},{b,0},{c,1}] gives "a,c".
                for (int i = 0; i < _facebookFriends.length(); i++) {
                    JSONObject json = null;
                    try {
                        json = _facebookFriends.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean installed = json.optInt("installed") == 1;
                    if (installed) {
                        String kuid = json.optString("user_id");
                        // The comma goes only before the second and later ids, so a single
                        // installed friend gives no separator.
                        if (installCount > 0) {
                            kuids += ",";
                        }
                        kuids += kuid;
                        installCount++;
                    }
                }
                try {
                    mdic.put("friends", kuids);
                    mdic.put("key", userData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
            case kPostType_SyncFrdData: {
                urlStr += "/archive/friends";
                // Unlike SyncLevelRank, an empty list also triggers the fetch and a false return.
                if (_facebookFriends == null || _facebookFriends.length() == 0) {
                    SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "getAppFriends", this);
                    SNSConfigManager.getConfigManager().logErrorInfo("postRequest - get all friend.");
                    setFlag(type, false);
                    return false;
                }
                String kuids = "";
                int installCount = 0;
                for (int i = 0; i < _facebookFriends.length(); i++) {
                    JSONObject json = null;
                    try {
                        json = _facebookFriends.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean installed = json.optInt("installed") == 1;
                    if (installed) {
                        String kuid = json.optString("user_id");
                        if (installCount > 0) {
                            kuids += ",";
                        }
                        kuids += kuid;
                        installCount++;
                    }
                }
                try {
                    mdic.put("friends", kuids);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
            case kPostType_SyncMsg:{
                urlStr += "/message/sync";

                try {
                    // The stored message stamp is sent. When it is 0, the current time, cast to
                    // int seconds, is used instead.
                    int curtime = mgr.getGameDataListener().getKakaoMessageStampNative();
                    if (curtime == 0) {
                        curtime = (int) mgr.getCurrentTime();
                    }
                    mdic.put("stamp", curtime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
            // userData has the form "fid-type". fid may be a comma-separated list, which
            // onFinished splits after a successful send. Example: "111,222-1" gives fid "111,222"
            // and type 1.
            case kPostType_SendMsg:{
                urlStr += "/message/send";

                String[] list = userData.split("-");

                String fid = list[0];
                int ktype = Integer.valueOf(list[1]);
                try {
                    mdic.put("fid", fid);
                    mdic.put("type", ktype);
                    // The sender name comes from the stored kakaoname default.
                    mdic.put("name", mgr.getNSDefaultValue("kakaoname"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;

            // Uses the same "fid-type" userData format and the same fields as SendMsg, sent to the
            // delete endpoint.
            case kPostType_DeleteMsg:{
                urlStr += "/message/delete";

                String[] list = userData.split("-");
                String fid = list[0];
                int ktype = Integer.valueOf(list[1]);
                try {
                    mdic.put("fid", fid);
                    mdic.put("type", ktype);
                    mdic.put("name", mgr.getNSDefaultValue("kakaoname"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
            case kPostType_CleanMsg:{
                // Clearing all messages needs only the uid.
                urlStr += "/message/clean";
            } break;
            // Sends the inverted current state. A stored kakaoblockedingame of 1 sends block
            // false, and any other value sends true. The stored value flips only after the server
            // succeeds, in onFinished.
            case kPostType_BlockMsg:{
                urlStr += "/info/setblock";
                int blocked = mgr.getNSDefaultInt("kakaoblockedingame");
                boolean isblock = blocked == 1;
                try {
                    mdic.put("block", !isblock);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
            // userData has the form "key~stars~score". Example: "L12~3~4500" sends key "L12",
            // stars 3 and highscore 4500.
            case kPostType_SyncOne:{
                urlStr += "/archive/syncone";

                String[] list = userData.split("~");
                String key = list[0];
                String str_stars = list[1];

                String str_score = list[2];
                int score = Integer.valueOf(str_score);

                try {
                    mdic.put("key", key);
                    mdic.put("stars", Integer.valueOf(str_stars));
                    mdic.put("highscore", Integer.valueOf(score));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
        }

        Log.i(tag, "URL:" + urlStr);
        Log.i(tag, "POST:" + mdic.toString());

        // Uses the same envelope and 2048-character compression threshold as startcn, but with
        // cryptkey_kor.
        RequestParams params = new RequestParams();
        boolean usezip = false;
        String postStr = mdic.toString();
        if (postStr.length() > 2048) {
            usezip = true;
            byte[] zipbytes = ZLibUtils.compress(postStr.getBytes());
            postStr = Base64.encode(DESUtil.CBCEncrypt(zipbytes, cryptkey_kor.getBytes(), cryptkey_kor.getBytes()));
        } else {
            postStr = Base64.encode(DESUtil.CBCEncrypt(postStr.getBytes(), cryptkey_kor.getBytes(), cryptkey_kor.getBytes()));
        }
        params.put("data", postStr);
        params.put("usezip", usezip ? "1" : "0");

        // Both callbacks pass the raw response text, and an error of 0 or 1, to onFinished.
        SNSHttpHelper.post(urlStr, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                Log.i(tag, type + " success:" + content);
                onFinished(0, reqId, content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.i(tag, type + " failure:" + content);
                onFinished(1, reqId, content);
            }

            // Clears the in-flight flag before any branch runs, so every response, success or
            // failure, frees the type for the next request.
            private void onFinished(int error, int reqId, String content) {
                setFlag(type, false);

                // The delete-archive request always reports 0, even when the post failed.
                if (type == kPostType_DeletKakaoData) {
                    listnr.onRequestFinished(0, reqId, null);
                } else if (type == kPostType_SendMsg){
                    if (error == 0) {
                        String[] list = userData.split("-");

                        String fid = list[0];
                        int ktype = Integer.valueOf(list[1]);

                        // Each comma-separated friend id gets its own one-day send interval.
                        // Example: "111,222" records both "111typeK" and "222typeK", where K is
                        // the message type.
                        String[] fids = fid.split("\\,");
                        for (int i = 0; i < fids.length; i++) {
                            setSendMsgInterval(fids[i], ktype);
                        }
                    }
                    // SendMsg always reports 0 to the listener. A failure only skips recording the
                    // intervals.
                    listnr.onRequestFinished(0, reqId, null);
                } else
                if (type == kPostType_BlockMsg) {
                    if (error == 0) {
                        int blocked = mgr.getNSDefaultInt("kakaoblockedingame");
                        boolean isblock = blocked == 1;
                        mgr.setNSDefaultInt("kakaoblockedingame", isblock ? 0 : 1);
                    }
                    // BlockMsg reports the real error code, with no data.
                    listnr.onRequestFinished(error, reqId, null);
                } else {
                    // The message UI refresh is queued on the GL thread for every delete response,
                    // before the response is decoded, whether the delete succeeded or failed.
                    if (type == kPostType_DeleteMsg) {
                        mgr.getGameDataListener().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                mgr.getGameDataListener().updateMessageUI(false);
                            }
                        });
                    }

                    if (error == 0 && content != null) {
                        try {
                            JSONObject resp = new JSONObject(content);
                            // The envelope here marks compression as the int 1, and the bytes are
                            // decompressed without a null check.
                            boolean usezip = (resp.optInt("usezip") == 1);
                            String dataStr = resp.optString("data");
                            if (dataStr != null && dataStr.length() > 0) {
                                byte[] data = DESUtil.CBCDecrypt(Base64.decode(dataStr.getBytes()), cryptkey_kor.getBytes(), cryptkey_kor.getBytes());
                                if (usezip) {
                                    data = ZLibUtils.decompress(data);
                                }
                                String plainStr = new String(data);
                                Log.i(tag, type + " dataStr:" + plainStr);

                                // The list array from the decrypted JSON is passed to
                                // getMessageCallback, which rebuilds the message UI on the GL
                                // thread. The listener still gets the full plaintext.
                                if (type == kPostType_SyncMsg) {
                                    JSONObject td = new JSONObject(plainStr);
                                    JSONArray list = td.optJSONArray("list");
                                    getMessageCallback.onFuncCompleted(list, null);
                                    listnr.onRequestFinished(0, reqId, plainStr);
                                    return;
                                }
                                // Server game data longer than 3 characters replaces the local
                                // save only when isGameDataCNTBigThenSaveData accepts it. After
                                // replacing, the save is reloaded, a debug copy is written, and
                                // the game's data string is cleared on the GL thread. The Kakao
                                // login success hook and a success report follow in either case.
                                if (type == kPostType_GetKakaoData) {
                                    String dstr = null;
                                    try {
                                        dstr = new JSONObject(plainStr).optString("gamedata");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (dstr != null && dstr.length() > 3) {
                                        if (mgr.getGameDataListener().isGameDataCNTBigThenSaveData(dstr)) {
                                            mgr.getGameDataListener().saveToLocalFile(dstr);
                                            mgr.getGameDataListener().loadSaveData();
                                            mgr.writeDEBUGStringToSDCard(dstr);
                                            mgr.getGameDataListener().runOnGLThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mgr.getGameDataListener().setGameDataStr(null);
                                                }
                                            });
                                        }
                                    }
                                    SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "onKakaoUserLoginSuccess");

                                    listnr.onRequestFinished(0, reqId, plainStr);
                                    return;
                                }
                                listnr.onRequestFinished(0, reqId, plainStr);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Base64DecoderException e) {
                            e.printStackTrace();
                        }
                    }

                    // This point is reached after a failed post, or when the decode produced no
                    // data or threw. A GetKakaoData failure while the Kakao plugin reports no
                    // login shows a dialog before the error-1 report.
                    Boolean islogin = (Boolean)SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "isKakaoLogin");
                    if (type == kPostType_GetKakaoData && !islogin) {
                        mgr.showDialog("", "서버에서 데이터를 받아오지 못했습니다. 다시 시도해 주세요.", "확인", null, null);
                    }

                    listnr.onRequestFinished(1, reqId, null);
                    return;
                }
            }
        });

        // Set only after the post is issued. onFinished sets it back to false when the response
        // arrives.
        setFlag(type, true);
        return  true;
    }
    /**
     * 24 * 60 * 60 = 86400 seconds, so the default interval is one day.
     */
    public void setSendMsgInterval(String fid, int type) {
        setSendMsgInterval(fid, type, 24 * 60 * 60);
    }
    /**
     * Stores the time when sending to this friend with this type becomes allowed again: now plus t
     * seconds, under the key fid + "type" + type in the "kFBMsg" JSON. Example: fid "123", type 1,
     * now 1000, t 86400 stores "123type1": 87400. Other keys are kept, and an empty or unparseable
     * stored string starts a new object.
     */
    public void setSendMsgInterval(String fid, int type, int t) {
        int time = ((int) mgr.getCurrentTime()) + t;

        String fbmsg = mgr.getNSDefaultValue("kFBMsg");

        JSONObject fbMsgDic = null;
        if (fbmsg != null && fbmsg.length() != 0) {
            try {
                fbMsgDic = new JSONObject(fbmsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (fbMsgDic == null) {
            fbMsgDic = new JSONObject();
        }

        try {
            fbMsgDic.put(fid + "type" + type, time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mgr.setNSDefaultValue("kFBMsg", fbMsgDic.toString());
    }

    /**
     * Returns the stored time for fid + "type" + type. It returns 0 when the preference is empty,
     * cannot be parsed, or has no such key.
     */
    public int getSendMsgInterval(String fid, int type) {

        String fbmsg = mgr.getNSDefaultValue("kFBMsg");
        if (fbmsg == null || fbmsg.length() == 0) {
            return 0;
        }

        JSONObject fbMsgDic = null;
        try {
            fbMsgDic = new JSONObject(fbmsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (fbMsgDic == null) {
            return 0;
        }

        return fbMsgDic.optInt(fid + "type" + type, 0);
    }


    /**
     * Runs on the UI thread, queued by start. It posts plain form fields, including the access
     * token, to the configured request link, and every type is blocked while one of the same type
     * is in flight. The server's JSON result field decides the outcome: 0 is success, and the raw
     * response goes to the listener.
     */
    private boolean starten(final int reqId, final int type, final String userData, final int branch_cn, final SNSFriendMultiListenner listnr) {
        if (_loadingFlags.optBoolean("" + type, false) == true) {
            return false;
        }
        String token = (String) SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "getAccessToken");
        if (token == null) {
            return  false;
        }
        String urlStr = mgr.getSystemInfoValue("kFacebookRequestLink");
        if (urlStr == null) {
            mgr.logErrorInfo("kFacebookRequestLink not set...");
            return false;
        }

        JSONObject mdic = new JSONObject();
        try {
            mdic.put("token", token);
            mdic.put("uid", mgr.getCurrentUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (type) {
            case kPostType_SyncFrdData: { //uid, friend_ids
                // The path is added without a leading slash, unlike the other branches, so the
                // configured link must end with the separator.
                urlStr += "archive/friends";
                // Unlike startkor, no friend fetch is started here; the request just returns
                // false.
                if (_facebookFriends == null || _facebookFriends.length() == 0) {
                    SNSConfigManager.getConfigManager().logErrorInfo("postRequest - get all friend.");
                    return false;
                }
                String fuids = "";
                int installCount = 0;
                for (int i = 0; i < _facebookFriends.length(); i++) {
                    JSONObject json = null;
                    try {
                        json = _facebookFriends.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Facebook entries mark installation with a boolean and carry their uid in
                    // "id".
                    boolean installed = json.optBoolean("installed");
                    if (installed) {
                        String uid = json.optString("id");
                        if (installCount > 0) {
                            fuids += ",";
                        }
                        fuids += uid;
                        installCount++;
                    }
                }
                try {
                    mdic.put("friend_ids", fuids);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
            // The id list starts with the player's own Facebook uid, and installCount starts at 1,
            // so every installed friend id is preceded by a comma. Example: own uid "9" and
            // installed friends "5" and "7" give "9,5,7".
            case kPostType_SyncLevelRank: {
                urlStr += "archive/friends_detail";
                if (_facebookFriends == null || _facebookFriends.length() == 0) {
                    return false;
                }
                String fuids = (String) SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "getFacebookUid");
                int installCount = 1;
                for (int i = 0; i < _facebookFriends.length(); i++) {
                    JSONObject json = null;
                    try {
                        json = _facebookFriends.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean installed = json.optBoolean("installed");
                    if (installed) {
                        String uid = json.optString("id");
                        if (installCount > 0) {
                            fuids += ",";
                        }
                        fuids += uid;
                        installCount++;
                    }
                }
                try {
                    mdic.put("friend_ids", fuids);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // userData has the form "world-level-quest", with zero-based world and level.
                // Example: "0-4-1" sends page 1, level 5 and special 1.
                String[] list = userData.split("-");

                int wi = Integer.valueOf(list[0]);
                int li = Integer.valueOf(list[1]);

                int quest = Integer.valueOf(list[2]);
                try {
                    mdic.put("page", wi + 1);
                    mdic.put("level", li + 1);
                    mdic.put("special", quest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } break;
        }

        Log.i(tag, "URL:" + urlStr);
        // The access token is replaced with *** in the logged body, so it does not reach the log.
        Log.i(tag, "POST:" + mdic.toString().replace(token, "***"));

        RequestParams params = new RequestParams();
        // Each JSON field becomes a form field through optString, so numbers go out as decimal
        // strings.
        for (int i = 0; i < mdic.names().length(); i++) {
            try {
                String name = (String)mdic.names().get(i);
                params.put(name, mdic.optString(name));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        SNSHttpHelper.post(urlStr, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    _loadingFlags.put("" + type, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(tag, content);
                try {
                    JSONObject resp = new JSONObject(content);
                    int res = resp.optInt("result");
                    if (res == 0) {
                        listnr.onRequestFinished(0, reqId, content);
                        return;
                    } else {
                        mgr.logErrorInfo(resp.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listnr.onRequestFinished(1, reqId, null);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                try {
                    _loadingFlags.put("" + type, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listnr.onRequestFinished(1, reqId, null);
            }
        });

        // Set after the post is issued. Both response callbacks set it back to false.
        try {
            _loadingFlags.put("" + type, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  true;
    }

    @Override
    public void onFacebookGetFrds(JSONArray friends) {
        SNSConfigManager.getConfigManager().logErrorInfo("postRequest - frend is " + friends);
        if (friends != null) {
            if (_facebookFriends != null) {
                for (int i = 0; i < friends.length(); i++) {
                    try {
                        _facebookFriends.put(friends.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                _facebookFriends = friends;
            }
            if (mgr.getGameDataListener().getLanguageCode().equals("ko")) {
                mgr.getGameDataListener().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        mgr.getGameDataListener().removeAllKakaoFriend();
                        for (int i = 0; i < friends.length(); i++) {
                            try {
                                JSONObject obj = friends.getJSONObject(i);

                                String uid = obj.optString("user_id");
                                String nick = obj.optString("nickname");
                                // message_blocked and installed are turned into the ints the game
                                // expects. A missing message_blocked gives 0.
                                int messageBlocked = obj.optBoolean("message_blocked") ? 1 : 0;
                                int installed = obj.optInt("installed");
                                mgr.getGameDataListener().addKakaoFriend(uid, nick, messageBlocked, installed);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Friend data is requested only when the game reports it has loaded.
                        if (mgr.getGameDataListener().isGameLoaded()) {
                            mgr.getGameDataListener().requestFriendDataFromMainScene();
                        }
                    }
                });

            } else {
                String gameid = mgr.getGameDataListener().getGameConfigParam(5);
                if ("farmwar".equals(gameid)) {

                } else {
                    mgr.getGameDataListener().removeAllKakaoFriend();
                    for (int i = 0; i < _facebookFriends.length(); i++) {
                        try {
                            final JSONObject obj = _facebookFriends.getJSONObject(i);
                            if (obj != null) {
                                final String uid = obj.optString("id");
                                final String nick = obj.optString("first_name");
                                final int installed = obj.optBoolean("installed") ? 1 : 0;

                                // Each friend is added in its own GL-thread task, built from final
                                // copies of the entry's fields.
                                mgr.getGameDataListener().runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mgr.getGameDataListener().addKakaoFriend(uid, nick, 0, installed);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Queued after all the add tasks, so the game is asked for friend data once
                    // the adds are queued.
                    mgr.getGameDataListener().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            mgr.getGameDataListener().requestFriendDataFromMainScene();
                        }
                    });
                }
            }

        }
    }

    public void onGameCenterSignIn(String userName) {
        // A final copy is needed so the anonymous Runnable, which runs later on the GL thread, can
        // capture the name.
        final String fuserName = userName;
        mgr.getGameDataListener().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                mgr.getGameDataListener().onGameCenterSignIn(fuserName);
            }
        });
    }

    public void onReceivedFrdRequest(String fid, String type) {
        // Final copies let the Runnable capture both arguments for the hop to the GL thread.
        final String ffid = fid;
        final String ftype = type;
        mgr.getGameDataListener().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                mgr.getGameDataListener().onReceivedFrdRequest(ffid, ftype);
            }
        });
    }

    /**
     * Picker kinds. Invite lists only friends who have not installed the game, need lists only
     * friends who have, and Gift lists everyone.
     */
    enum FacebookReqType {
        kFBType_Invite,
        kFBType_Gift,
        kFBType_need,
    }

    /**
     * Builds up to 30 entries from the friend list. Each entry maps ItemImage and ItemText to the
     * uid and ItemTitle to the name. The picker is shown through the Facebook listener only when
     * at least one entry passes the filter, and the type goes with it so the callback gets it back
     * as data.
     */
    public void fbShowFriendList(String title, String placeHoldText, FacebookReqType type, SNSFBFriendListListener callback) {
        if (this._facebookFriends == null || this._facebookFriends.length() == 0) {
            return;
        }
        ArrayList<HashMap<String,Object>> itemlist = new ArrayList<HashMap<String,Object>>();
        for (int i = 0; i < _facebookFriends.length(); i++) {
            JSONObject json = null;
            try {
                json = _facebookFriends.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            boolean installed = json.optBoolean("installed");
            boolean skip = false;
            if (type == FacebookReqType.kFBType_Invite) {
                skip = installed;
            } else if (type == FacebookReqType.kFBType_need) {
                skip = installed == false;
            }
            if (skip) {
                continue;
            }
            // Checked before adding, so iteration stops once 30 entries are collected.
            if (itemlist.size() == 30) {
                break;
            }
            String uid = json.optString("id");
            String name = json.optString("name");

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", uid);
            map.put("ItemTitle", name);
            map.put("ItemText", String.format("%s", uid));
            itemlist.add(map);
        }
        if (itemlist.size() > 0) {
            mgr.getSNSFacebookListener().showFaceBookInviteFriendsList(title, itemlist, callback, type);
        }
    }
    public void fbInvite() {
        Bundle params = new Bundle();
        params.putString("data", "invite");
        params.putString("message",
                mgr.getLocalizedString("kFacebookInviteMessage", "Do you like sundae? Try Sundae Jam now! "));
    }
    public void fbInviteWithUid(String uid, final SNSFBFuncCallback callback) {
        if (uid == null || uid.length() == 0) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("to", uid);
        params.putString("data", "invite");
        params.putString("message",
                mgr.getLocalizedString("kFacebookInviteMessage", "Do you like sundae? Try Sundae Jam now! "));
    }
    public void fbAskForLife() {
        // Opens the picker on installed friends, with friendListCallback handling the chosen ids.
        fbShowFriendList("Ask for help","Search by name", FacebookReqType.kFBType_need, friendListCallback);
    }
    /**
     * Joins the chosen ids with commas (["1","2"] gives "1,2") into "to". It picks data, title and
     * message by the picker type passed back as data, and logs the parameters. An empty or null
     * selection returns before anything is built.
     */
    SNSFBFriendListListener friendListCallback = new SNSFBFriendListListener() {
        @Override
        public void onSendButtonClicked(String[] selectedIDs, Object data) {
            if (selectedIDs == null || selectedIDs.length == 0) {
                return;
            }
            FacebookReqType type = (FacebookReqType)data;
            String to = "";
            for (int i = 0; i < selectedIDs.length; i++) {
                if (i != 0) {
                    to += ",";
                }
                to += selectedIDs[i];
            }
            Bundle params = new Bundle();
            params.putString("to", to);
            if (type == FacebookReqType.kFBType_Invite) {
                params.putString("data", "invite");
                params.putString("title", "Invite");
                params.putString("message",
                        mgr.getLocalizedString("kFacebookInviteMessage","Can you rescue the jellies? Try Jelly Mania now!"));
            } else if (type == FacebookReqType.kFBType_need) {
                params.putString("data", "need");
                params.putString("title", "Ask For Energy");
                params.putString("message",
                        mgr.getLocalizedString("kFacebookNeedGiftMessage","Ask your friends for help!"));
            } else if (type == FacebookReqType.kFBType_Gift) {
                params.putString("data", "gift");
                params.putString("title", "Send Energy");
                params.putString("message",
                        mgr.getLocalizedString("kFacebookSendGiftMessage","I'm giving you 1 life in Jelly Mania, have fun! "));
            }

            mgr.logErrorInfo("invite params:" + params.toString());
        }
    };
    public void fbSendLife(String uid, final SNSFBFuncCallback callback) {
        if (uid == null || uid.length() == 0) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("to", uid);
        params.putString("data", "gift");
        params.putString("message",
                mgr.getLocalizedString("kFacebookSendGiftMessage","I'm giving you 1 energy in Farm War, have fun! "));
    }
    public int getFBFrdCount() {
        // Returns 0 until the first friend delivery, and counts duplicates appended by later
        // deliveries.
        return _facebookFriends == null ? 0 : _facebookFriends.length();
    }
    
    /**
     * Runs the message update on the GL thread. The message badge is set when the list is
     * non-empty. For "ko", every message is added, with type 1 shown as "gift" and anything else
     * as "need". Otherwise, invites are skipped and each sender and type pair is capped at 5 a
     * day.
     */
    SNSFBFuncCallback getMessageCallback = new SNSFBFuncCallback() {
        @Override
        public void onFuncCompleted(final Object res, Object data) {
            final SNSConfigManager mgr = SNSConfigManager.getConfigManager();
            mgr.getGameDataListener().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    JSONArray msgs = (JSONArray)res;
                    if (msgs == null || msgs.length() == 0) {
                        mgr.getGameDataListener().updateMessageUI(false);
                    } else {
                        mgr.getGameDataListener().updateMessageUI(true);
                    }

                    // A null list still turns the badge off before returning, but the old messages
                    // are kept.
                    if (msgs == null) {
                        return;
                    }
                    mgr.getGameDataListener().clearFBMessage();
                    String languageStr = mgr.getGameDataListener().getLanguageCode();
                    if (languageStr.equals("ko")) {
                        for (int i = 0; i < msgs.length(); i++) {
                            try {
                                JSONObject dic = (JSONObject) msgs.get(i);
                                String fid = dic.optString("fid");
                                int t = dic.optInt("type");
                                String name = dic.optString("name");
                                if (name == null || name.length() == 0) {
                                    // A message with no name gets the friend's nickname from the
                                    // stored list. That is "" when the sender is not found, or
                                    // null when there is no list.
                                    name = getKakaoNameWithId(fid);
                                }
                                mgr.getGameDataListener().addFBMessage(null, fid, t == 1 ? "gift" : "need", null, name);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // at most 5 messages per sender and type are shown each day
                        JSONObject tmpdic = new JSONObject();
                        for (int i = 0; i < msgs.length(); i++) {
                            try {
                                JSONObject dic = (JSONObject) msgs.get(i);
                                JSONObject from = (JSONObject) dic.opt("from");
                                String uidStr = from.optString("id");
                                String typeStr = dic.optString("data");
                                if (typeStr.equals("invite")) {
                                    continue;
                                }
                                int checkedTimes = getFBMsgOneUserCheckedToday(uidStr, typeStr);
                                if (checkedTimes >= 5) {
                                    continue;
                                }
                                // tmpdic counts messages within this batch, starting from the
                                // stored daily count. Example: stored 3 for "42gift" makes the
                                // first message 4 and the second 5, and a third would be 6, so it
                                // is skipped.
                                int tmptimes = tmpdic.optInt(uidStr + typeStr);
                                if (tmptimes == 0) {
                                    tmptimes = checkedTimes + 1;
                                } else {
                                    tmptimes++;
                                }

                                if (tmptimes > 5) {
                                    continue;
                                }
                                tmpdic.put(uidStr + typeStr, tmptimes);

                                String msgid = dic.optString("id");
                                String message = dic.optString("message");
                                // The name comes from the Facebook plugin, and a message is added
                                // only when the name is not null.
                                String name = (String) SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "getFBNameWithId", uidStr);

                                if (name != null && uidStr != null && typeStr != null && message != null) {
                                    mgr.getGameDataListener().addFBMessage(msgid, uidStr, typeStr, message, name);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * When true, the polling chain keeps rescheduling itself but skips the message fetch.
     */
    boolean dnotUpdateMsg = false;
    /**
     * new Handler() binds to the Looper of the thread that constructs this helper, which is where
     * the polling runnables run.
     */
    Handler handler = new Handler();

    /**
     * While the Facebook plugin reports a login, each call schedules itself again after 30000 ms
     * and queues a message fetch on the UI thread. The first call made after the login ends
     * returns false and does not reschedule, so the chain stops. Each outside call starts its own
     * chain.
     */
    public boolean getFBMsgs() {
        Boolean islogin = (Boolean)
                SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "isLoggedIn");

        if (islogin != null && islogin == true) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getFBMsgs();
                }
            }, 30000);

            mgr.getGameDataListener().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (dnotUpdateMsg) {
                        return;
                    }
                    SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "getAppMessage", getMessageCallback);
                }
            });
            return true;
        }
        return false;
    }

    public void stopGetMsgs(boolean isAuto) {
        // true pauses the fetches and false resumes them, while the polling schedule continues.
        this.dnotUpdateMsg = isAuto;
    }

    /**
     * When Kakao reports a login, the game is asked on the GL thread to issue the SyncMsg request.
     * The return value only says whether that was queued.
     */
    public boolean getKakaoMsgs() {

        boolean islogin = (Boolean)
                SNSConfigManager.callPluginMethod("SNSKakaoHelper", "getHelper", "isKakaoLogin");
        if (islogin == false) {
            return false;
        }

        mgr.getGameDataListener().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                mgr.getGameDataListener().postRequestNative(kPostType_SyncMsg);
            }
        });

        return true;
    }

    /**
     * Prefers friend_nickname over nickname for the first entry whose user_id matches. Returns
     * null when there is no list, and "" when no entry matches or both names are empty.
     */
    public String getKakaoNameWithId(String uidstr) {
        if (_facebookFriends == null) {
            return null;
        }

        String tmp = "";
        for (int i = 0; i < _facebookFriends.length(); i++) {
            try {
                JSONObject obj =_facebookFriends.getJSONObject(i);
                String uid = obj.optString("user_id");
                if (uid.equals(uidstr)) {
                    tmp = obj.optString("friend_nickname");
                    if (tmp != null && tmp.length() > 0) {
                        return tmp;
                    }
                    tmp = obj.optString("nickname");
                    if (tmp != null && tmp.length() > 0) {
                        return tmp;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Keeps {date, users: {uid: {type: count}}} in "kFBMsg" and drops the users map when the
     * stored date is not today. Example: same day with users.42.gift = 2 becomes 3. On a new day,
     * the map is dropped and users.42.gift becomes 1.
     */
    public void addFBMsgCheckTimes(String uidstr, String typestr) {
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        String str = mgr.getNSDefaultValue("kFBMsg");
        JSONObject tdic = new JSONObject();
        if (str != null && str.length() != 0) {
            try {
                tdic = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int todayDate = mgr.getTodayDate();
        if (tdic.optInt("date") != todayDate) {
            tdic.remove("users");
        }

        try {
            tdic.put("date", todayDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject udic = null;
        JSONObject todayUsers = tdic.optJSONObject("users");
        if (todayUsers != null) {
            udic = todayUsers.optJSONObject(uidstr);
        }

        if (todayUsers == null) {
            todayUsers = new JSONObject();
        }

        if (udic != null) {
            // optInt gives 0 for a missing type, so the first check of a new type for a known user
            // stores 1.
            int t = udic.optInt(typestr);
            t++;
            try {
                udic.put(typestr, t);
                todayUsers.put(uidstr, udic);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            udic = new JSONObject();
            try {
                udic.put(typestr, 1);
                todayUsers.put(uidstr, udic);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            tdic.put("users", todayUsers);
            mgr.setNSDefaultValue("kFBMsg", tdic.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Returns today's check count for the uid and type. It returns 0 when nothing is stored, when
     * the stored date is not today, or when the string cannot be parsed.
     */
    public int getFBMsgOneUserCheckedToday(String uidStr, String typestr) {
        int t = 0;
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        String str = mgr.getNSDefaultValue("kFBMsg");

        if (str == null) {
            return t;
        }
            try {
                JSONObject tdic = new JSONObject(str);
                JSONObject todayUsers = tdic.optJSONObject("users");
                if (todayUsers != null && tdic.optInt("date") == mgr.getTodayDate()) {
                    JSONObject userdic = todayUsers.optJSONObject(uidStr);
                    if (userdic != null) {
                        t = userdic.optInt(typestr);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return t;
    }

    /**
     * Reads the offer config with start, end, fileName, animName, weekday, clock1 and clock2. It
     * returns false when the offer was already used today, now is outside start..end, the image
     * file is missing, today is not a listed weekday, or the hour is outside clock1..clock2. On a
     * match, it records today and passes the game the seconds left in the window.
     */
    public boolean showUnlimitLife() {
        String unlimitlifeStr = mgr.getConfigValue("kUnlimitLifeInfo");
        if (unlimitlifeStr == null || unlimitlifeStr.length() < 2) {
            return false;
        }
        JSONObject offerInfo = null;
        try {
            offerInfo = new JSONObject(unlimitlifeStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int todayDate = mgr.getTodayDate();
        int lastUseDate = mgr.getNSDefaultInt("kUnlimitLifeUseTime");
        long now = mgr.getCurrentTime();
        // One showing per calendar day: the date stored below makes later calls on the same day
        // return false.
        if (lastUseDate == todayDate) {
            return false;
        }
        String startStr = offerInfo.optString("start");
        String endStr = offerInfo.optString("end");

        Date stDate = SNSStringUtil.convertStringToDate(startStr);
        Date edDate = SNSStringUtil.convertStringToDate(endStr);
        // Both ends are compared in milliseconds from convertStringToDate against now, from
        // getCurrentTime.
        if (stDate.getTime() > now || edDate.getTime() < now) {
            return false;
        }
        String fileName = offerInfo.optString("fileName");
        String animName = offerInfo.optString("animName");
        if (fileName == null || animName == null) {
            return false;
        }

        boolean shown = false;
        {
            String basePath = mgr.getItemImagePath();
            String filepath = String.format("%s/%s", basePath, fileName);

            File file = new File(filepath);
            if (file.exists() == false) {
                mgr.logErrorInfo(String.format("File not found: %s", filepath));
                return false;
            }

            String weekday_str = offerInfo.optString("weekday");
            String[] weekdays = weekday_str.split("\\,");
            // weekdays are configured 1..7 with Sunday as 7
            int required = mgr.getCurrentWeekDay() - 1;
            if (required == 0) {
                required = 7;
            }

            int currentHour = mgr.getCurrentHour();
            for (int i = 0; i< weekdays.length; i++) {
                int iCalendar = Integer.valueOf(weekdays[i]);
                if (required == iCalendar) {
                    String clock1 = offerInfo.optString("clock1");
                    String clock2 = offerInfo.optString("clock2");
                    // Both bounds are inclusive. With clock1 9 and clock2 20, hours 9 through 20
                    // pass and hour 21 fails.
                    if (Integer.valueOf(clock1) > currentHour || Integer.valueOf(clock2) < currentHour) {
                        return false;
                    }

                    shown = true;
                    Date today = new Date();
                    // Builds the top of the hour after clock2 today, using Date's year offset of
                    // 1900 and zero-based month. Example: clock2 20 at 18:30 gives 21:00, so
                    // deltatime is 9000 seconds.
                    String strDate = String.format("%04d-%02d-%02d %02d:00", today.getYear() + 1900, today.getMonth() + 1, today.getDate(), Integer.valueOf(clock2) + 1);
                    Date date = SNSStringUtil.convertStringToDate(strDate);
                    long deltatime = (date.getTime() - today.getTime()) / 1000;
                    mgr.setNSDefaultInt("kUnlimitLifeUseTime", todayDate);
                    mgr.getGameDataListener().updateUnlimitlifDataAndUI((int) deltatime, (int)now, filepath, animName);
                }
            }
        }
        return shown;
    }

    /**
     * Converts the end value of the Christmas config with getTimeForValue. It returns 0 when the
     * config is absent or cannot be parsed.
     */
    public int getChristmasEndTime() {
        int t = 0;
        String json = mgr.getConfigValue("kChristmasConfig");
        if (json == null) {
            return t;
        }

        try {
            JSONObject christmasTime = new JSONObject(json);
            String endStr = christmasTime.optString("end");
            t = mgr.getTimeForValue(endStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * With a parseable config, returns true only when now lies between start and end, both
     * inclusive. It returns false when no config is set.
     */
    public boolean isInChristmas() {
        String json = mgr.getConfigValue("kChristmasConfig");
        if (json != null) {
            try {
                JSONObject christmasTime = new JSONObject(json);
                int now = (int) mgr.getCurrentTime();
                String startStr = christmasTime.optString("start");
                String endStr = christmasTime.optString("end");

                if (mgr.getTimeForValue(startStr) > now) {
                    return false;
                }
                if (mgr.getTimeForValue(endStr) < now) {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
}
