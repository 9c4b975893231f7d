/*
 * Uploads the game's exported data to a sync server once a Facebook login is reported, and loads
 * the server's returned level data back into the game. `start` moves onto the GL thread, and
 * `startInGLTread` checks the login and the shared `isloading` flag. It then encodes the payload,
 * zlib plus Base64 when it is over 2048 bytes, and posts it through `SNSHttpHelper` with this
 * object as the response handler. `onSuccess` decodes `leveldata` the same way, adjusts coins on
 * the first login, and hands the result to `setGameDataFB` on the GL thread. Both `onSuccess` and
 * `onFailure` clear `isloading`, which lets the next sync start.
 */
package com.evsara.snsutils;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONObject;

public class SNSSynchGameDataFBRequest extends AsyncHttpResponseHandler {
    /**
     * Static, so it is shared by every instance: a new sync is skipped while any instance's post
     * is still awaiting `onSuccess` or `onFailure`.
     */
    static boolean isloading = false;
    /**
     * Holds the value of the last `Sg-Hash-Info` response header, captured by `onReceiveHeaders`.
     */
    String respHash = null;
    public void start() {
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        mgr.getGameDataListener().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                startInGLTread();
            }
        });
    }
    public void startInGLTread() {
        //判断是否已登录
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        // The plugin method is looked up by name, and a null result counts as not logged in, so no
        // request is made.
        Boolean isLogin = (Boolean)SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "isLoggedIn");
        if (isLogin != null && isLogin.booleanValue()){
        }
        else {
            return;
        }
        if (isloading) return;
        String gameData = mgr.getGameDataListener().exportToString1();
        // An empty export sends nothing and leaves `isloading` false, so a later call can try
        // again.
        if (gameData == null || gameData.length() == 0) return;
        String urlpath = "https://sync.game.example/master/facebook/syncdata";
        mgr.logErrorInfo("request url:" + urlpath);
        mgr.logErrorInfo("gaemData:" + gameData);
        byte[] bytes = null;
        try {
            bytes = gameData.getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        boolean usezip = false;
        // The threshold counts UTF-8 bytes, not characters: a 3000-byte export is compressed,
        // while a 1500-byte one is sent as plain text.
        if (bytes.length > 2048) {
            usezip = true;
        }

        String data = gameData;
        if (usezip) {
            // The compressed bytes are Base64-encoded so they can travel as a form field; the
            // server learns the format from `usezip` "1".
            data = Base64.encode(ZLibUtils.compress(bytes));
        }
        RequestParams params = new RequestParams();
        params.put("usezip", usezip ? "1" : "0");
        params.put("data", data);
        mgr.logErrorInfo(params.toString());
        // The flag is set before the post so that a second `start` during the request returns at
        // the `isloading` check.
        isloading = true;
        SNSHttpHelper.post(urlpath, params, this, 30);
    }

    private void showTip(String msg) {
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        Toast.makeText(mgr.getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void loadFailed() {
        SNSServerHelper.getHelper().loadFinished();
        showTip("Facebook data synchronization failed.");
    }

    @Override
    public void onSuccess(String content) {
        isloading = false;
        final SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        try {
            JSONObject resp = new JSONObject(content);
            String leveldata = resp.optString("leveldata");
            if (leveldata == null) {
                return;
            }
            String data = null;
            // A missing or non-numeric `usezip` makes `Integer.valueOf` throw; the catch below
            // then reports the failure through `loadFailed`.
            if (Integer.valueOf(resp.optString("usezip")).intValue() == 1) {
                byte[] bytes = ZLibUtils.decompress(Base64.decode(leveldata));
                if (bytes != null) {
                    data = new String(bytes);
                }
            }
            else {
                data = leveldata;
            }

            if (!resp.isNull("goldbar")) {
                // The coin change applies only on the first sync after login (flag 0). It adds the
                // difference so the local total ends at the server's value: server 120 and local
                // 80 gives +40; server 50 and local 80 gives -30.
                if ( resp.optInt("goldbar") != -1
                        && mgr.getNSDefaultInt("kFacebookLoginFlag") == 0) {
                    int coins = mgr.getGameDataListener().getGameResource(2);
                    int add = (resp.optInt("goldbar") != -1 ? resp.optInt("goldbar") :0) - coins;
                    mgr.getGameDataListener().addGameResource(SNSGameDataListener.GAME_RESOURCE_TYPE_COIN, add);
                }
                // The flag is raised after the first response that carries `goldbar`, so later
                // syncs leave the coin total alone.
                if (mgr.getNSDefaultInt("kFacebookLoginFlag") == 0){
                    mgr.setNSDefaultInt("kFacebookLoginFlag", 1);
                }
            }

            mgr.logErrorInfo("Setting game data...");
            if (data != null) {
                final String s_data = data;
                // The game-data update runs on the GL thread, the same thread where `start` makes
                // its game-data calls.
                mgr.getGameDataListener().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        mgr.getGameDataListener().setGameDataFB(s_data);
                    }
                });
            }
        } catch (Exception e) {
            mgr.logErrorInfo("failed to parse response of syncdata: \n" + content);
            mgr.logException(e);
            // Any parse or decode error ends the load the same way an HTTP failure does:
            // `loadFinished` plus a toast.
            loadFailed();
        }
    }
    @Override
    public void onFailure(Throwable e, String errorResponse) {
        isloading = false;
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        mgr.logErrorInfo("Failed to request syncdata:" + errorResponse);
        loadFailed();
    }
    @Override
    public void onReceiveHeaders(Header[] headers) {
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        for (int i = 0; i < headers.length; i++) {
            Header h = headers[i];
            // Header names are matched exactly and case-sensitively; if several match, the last
            // one wins.
            if (h.getName().compareTo("Sg-Hash-Info") == 0) {
                respHash = h.getValue();
            }
        }
    }
}
