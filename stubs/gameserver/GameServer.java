package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's servers, which cannot be had: status and login (getStatus3.php), save
 * upload and load (syncSave2.php), item tables and item files (getItemList.php,
 * item_files/general/), the images of the status notices (item_files/notice/), the level
 * service and level files (level/sync, files/), TopNotice
 * (syncNotice.php, notice_img/), the GM gift code (get-gift2.php), the crash upload
 * (errorReport.php), the level statistics (statFinishLevel.php, statUnlockEpisode.php),
 * payment verification (paySendAndroid.php), the CN friends server
 * (DES-encrypted info/friend/archive paths), and the requests of SNSFeedbackActivity and
 * SNSActivityOparationsHelper (feedback, error messages, system messages, smash and GGL rewards,
 * order-car help, group purchases, help operations, activities, red boxes).
 *
 * It listens on the loopback address only. The app keeps the hosts its code and config name; a run
 * reaches this server by setting the JVM properties http.proxyHost=127.0.0.1 and
 * http.proxyPort={@link #port()}, so requests arrive with absolute-form URIs and are answered by
 * path. Every answer is computed from the request and the state kept in memory per instance.
 */
public class GameServer {

    /** One received request: method, host, path and the query and form parameters merged. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String host, String path, Map<String, String> params) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
        }

        /** "METHOD path?a=b&c=d" with decoded values. */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(method).append(' ').append(path);
            String sep = "?";
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
                sep = "&";
            }
            return sb.toString();
        }
    }

    private static final String IMG_ROOT = "http://notice-server.example/notice_img/";
    private static final byte[] CN_KEY = "CN_PLACE".getBytes(StandardCharsets.US_ASCII);
    private static final int ITEM_VER = 1;
    private static final String ITEM_FILE = "tasklist_banner.png";

    /** Gift codes (at least 16 characters) and the gift each gives. */
    private static final String[][] GIFTS = {
        // code, hint, coin, leaf, exp, items, gid
        {"GIFTCOINS0000001", "A gift of 100 coins from the developer.", "100", "0", "0", "", "g1"},
        {"GIFTITEMS0000002", "A gift of items from the developer.", "0", "5", "10", "1:2,2:1", "g2"},
    };

    private final HttpServer http;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    private final List<Request> requests = new ArrayList<>();
    private final Map<String, Object> statusExtras = new LinkedHashMap<>();
    private final List<JSONObject> notices = new ArrayList<>();
    private int noticeVer = 1;
    private long nextUserID = 100001;
    /** userID to sessionKey, and back. */
    private final Map<String, String> sessionOfUser = new HashMap<>();
    private final Map<String, String> userOfSession = new HashMap<>();
    /** userID to stored saveInfo text and save id. */
    private final Map<String, String> saveInfoOfUser = new HashMap<>();
    private final Map<String, Integer> saveIDOfUser = new HashMap<>();
    /** "gid|uid" of redeemed gift codes. */
    private final Set<String> redeemed = new HashSet<>();
    /** CN friends server: uid to {icon, name}, to friend uids, to gamedata. */
    private final Map<String, JSONObject> cnInfo = new HashMap<>();
    private final Map<String, Set<String>> cnFriends = new HashMap<>();
    private final Map<String, String> cnGamedata = new HashMap<>();
    /** Feedback by id; smash and GGL rewards by "kind|userID". */
    private final Map<String, JSONObject> feedbacks = new LinkedHashMap<>();
    private final Map<String, JSONArray> rewards = new HashMap<>();
    /** Order-car help requests by "saveID|helpIndex"; group purchase counts by index. */
    private final Map<String, JSONObject> helpRequests = new HashMap<>();
    private final Map<String, Integer> groupCounts = new HashMap<>();
    private int groupPurchases = 0;
    /**
     * Help operations by uuid; red boxes by code, the code of each owner's saveID, and the
     * "code|saveID" of pieces received.
     */
    private final Map<String, JSONObject> helpOprs = new HashMap<>();
    private final Map<String, JSONObject> redBoxes = new HashMap<>();
    private final Map<String, String> redBoxOfSave = new HashMap<>();
    private final Set<String> redBoxReceived = new HashSet<>();

    private GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts a new server on 127.0.0.1 and a free port. */
    public static GameServer start() throws IOException {
        GameServer server = new GameServer();
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Adds a key merged into every getStatus3 reply (over the computed keys). */
    public synchronized void putStatus(String key, Object value) {
        statusExtras.put(key, value);
    }

    /** Adds a rec to the syncNotice list and bumps the notice version. */
    public synchronized void addNotice(JSONObject rec) {
        notices.add(rec);
        noticeVer++;
    }

    /** The requests received so far, oldest first. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    private static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestURI().getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            Request req = new Request(ex.getRequestMethod(), host, path, params);
            Reply reply;
            synchronized (this) {
                requests.add(req);
                try {
                    reply = answer(req);
                } catch (Exception e) {
                    reply = text(500, e.toString());
                }
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        } finally {
            ex.close();
        }
    }

    private Reply answer(Request req) throws Exception {
        String path = req.path;
        Map<String, String> p = req.params;
        switch (path) {
            case "/api/getStatus3.php":
                return json(status(p));
            case "/api/syncSave2.php":
                return syncSave(p);
            case "/api/getItemList.php":
                return json(itemList(p));
            case "/level/sync":
                return json(levels(p).toString());
            case "/syncNotice.php":
                return json(new JSONObject().put("success", 1).put("recs", new JSONArray(notices))
                        .put("noticeVer", String.valueOf(noticeVer)).put("imgRoot", IMG_ROOT));
            case "/api/errorReport.php":
            case "/statFinishLevel.php":
            case "/statUnlockEpisode.php":
                return json(new JSONObject().put("success", 1));
            case "/gm/get-gift2.php":
                return json(gift(p));
            case "/api/paySendAndroid.php":
                return json(new JSONObject().put("success", 1).put("nonce", p.get("nonce")));
            case "/api/sendErrorMessage.php":
            case "/api/sendFeedback.php":
            case "/api/queryFeedback.php":
            case "/api/querySystemMsg.php":
            case "/api/syncSmashReward.php":
            case "/api/querySmashRewards.php":
            case "/api/syncGGLReward.php":
            case "/api/queryGGLList.php":
            case "/api/requestHelpOrderCar.php":
            case "/api/helpOrderCar.php":
            case "/api/queryHelpsOrderCar.php":
            case "/api/queryGroupPurchaseList.php":
            case "/api/buyGroupPruchaseItem.php":
            case "/api/createHelpOpr.php":
            case "/api/queryHelpOpr.php":
            case "/api/getActivityList.php":
            case "/api/queryRedBoxExpireSaveId.php":
            case "/api/receiveRedBoxSaveId.php": {
                Object data = gameData(path.substring("/api/".length(), path.length() - ".php".length()), p);
                return json(data == null ? new JSONObject().put("success", 0)
                        : new JSONObject().put("success", 1).put("data", data));
            }
            case "/info/sync/":
            case "/friend/add/":
            case "/archive/sync":
            case "/archive/friends":
            case "/archive/friends_detail":
                return json(cnReply(path, p));
            default:
                break;
        }
        if (path.equals("/item_files/general/" + ITEM_FILE)) {
            return new Reply(200, "image/png", png(ITEM_FILE));
        }
        if (path.startsWith("/files/")) {
            JSONObject level = levelByFile(path.substring("/files/".length()));
            if (level != null) {
                return new Reply(200, "application/octet-stream", level.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        if (path.startsWith("/item_files/notice/")) {
            return new Reply(200, "image/png", png(path));
        }
        if (path.startsWith("/notice_img/") && path.endsWith("_general_hd.png")) {
            return new Reply(200, "image/png", png(path));
        }
        return text(404, "not found");
    }

    /** getStatus3: allocates a user id for "0" or "", issues one session key per user. */
    private JSONObject status(Map<String, String> p) throws JSONException {
        String userID = p.get("userID");
        if (userID == null || userID.isEmpty() || userID.equals("0")) {
            userID = String.valueOf(nextUserID++);
        }
        String sessionKey = sessionOfUser.get(userID);
        if (sessionKey == null) {
            sessionKey = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            sessionOfUser.put(userID, sessionKey);
            userOfSession.put(sessionKey, userID);
        }
        Integer saveID = saveIDOfUser.get(userID);
        JSONObject obj = new JSONObject();
        obj.put("userID", userID);
        obj.put("serverTime", System.currentTimeMillis() / 1000);
        obj.put("sessionKey", sessionKey);
        obj.put("loadSave", 0);
        obj.put("saveID", saveID == null ? 0 : saveID);
        obj.put("kIsRecoveredSaveFile", 0);
        obj.put("kDisableUploadSave", 0);
        obj.put("itemVer", ITEM_VER);
        for (Map.Entry<String, Object> e : statusExtras.entrySet()) {
            obj.put(e.getKey(), e.getValue());
        }
        return obj;
    }

    /** syncSave2: action=save stores the saveInfo for the session's user, action=load returns it. */
    private Reply syncSave(Map<String, String> p) throws JSONException {
        String sessionKey = p.get("sessionKey");
        String userID = sessionKey == null ? null : userOfSession.get(sessionKey);
        String action = p.get("action");
        if ("load".equals(action)) {
            String saveInfo = userID == null ? null : saveInfoOfUser.get(userID);
            return text(200, saveInfo == null ? "" : saveInfo);
        }
        if (!"save".equals(action) || userID == null) {
            return json(new JSONObject().put("success", 0));
        }
        int saveID = Integer.parseInt(p.get("saveID"));
        saveInfoOfUser.put(userID, p.get("saveInfo"));
        saveIDOfUser.put(userID, saveID);
        return json(new JSONObject().put("success", 1).put("saveID", saveID));
    }

    /**
     * getItemList: a client whose itemVer is below the server's gets the tables and the remote file
     * list; one that is up to date gets only the version.
     */
    private JSONObject itemList(Map<String, String> p) throws JSONException {
        JSONObject obj = new JSONObject().put("itemVer", ITEM_VER);
        int clientVer = 0;
        try {
            clientVer = Integer.parseInt(p.get("itemVer"));
        } catch (NumberFormatException e) {
        }
        if (clientVer >= ITEM_VER) {
            return obj;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        long dayMs = 24L * 3600 * 1000;
        JSONArray rows = new JSONArray();
        for (int i = 0; i < 2; i++) {
            rows.put(new JSONObject()
                    .put("ID", String.valueOf(i + 1))
                    .put("startTime", day.format(new Date(now + (7 * i - 1) * dayMs)))
                    .put("endTime", day.format(new Date(now + (7 * i + 6) * dayMs)))
                    .put("subID", "all")
                    .put("periodType", "week")
                    .put("durationHour", "168"));
        }
        obj.put("item_tasklist", rows);
        obj.put("item_tasklist_fields", new JSONArray()
                .put("ID").put("startTime").put("endTime").put("subID").put("periodType").put("durationHour"));
        obj.put("item_remotefiles", new JSONArray().put(new JSONObject()
                .put("ID", "1")
                .put("RemoteFileAndroid", ITEM_FILE)
                .put("RemoteFileVer", String.valueOf(ITEM_VER))
                .put("FormatVer", "1")));
        return obj;
    }

    /** The server's level table: three levels in blocks 1 and 2, the last one with full data. */
    private static JSONArray levelTable() throws JSONException {
        JSONArray arr = new JSONArray();
        for (int id = 1; id <= 3; id++) {
            int block = id <= 2 ? 1 : 2;
            JSONObject level = new JSONObject()
                    .put("id", String.valueOf(id))
                    .put("etime", String.valueOf(1700000000L + id))
                    .put("blockID", block)
                    .put("apiVer", 1)
                    .put("subLevelCount", 1)
                    .put("unlockLevelCount", id)
                    .put("iPhone", "level" + id + ".dat")
                    .put("linkPath", "block" + block + "/");
            if (id == 3) {
                level.put("subLevel1", "{\"id\":\"3-1\"}");
            }
            arr.put(level);
        }
        return arr;
    }

    /** level/sync: the levels of the table whose blockID is in the requested bid list. */
    private static JSONArray levels(Map<String, String> p) throws JSONException {
        Set<String> bids = new HashSet<>();
        String bid = p.get("bid");
        if (bid != null) {
            for (String b : bid.split(",")) {
                bids.add(b.trim());
            }
        }
        JSONArray table = levelTable();
        JSONArray out = new JSONArray();
        for (int i = 0; i < table.length(); i++) {
            JSONObject level = table.getJSONObject(i);
            if (bids.contains(level.optString("blockID"))) {
                out.put(level);
            }
        }
        return out;
    }

    private static JSONObject levelByFile(String linkPathAndFile) throws JSONException {
        JSONArray table = levelTable();
        for (int i = 0; i < table.length(); i++) {
            JSONObject level = table.getJSONObject(i);
            if ((level.optString("linkPath") + level.optString("iPhone")).equals(linkPathAndFile)) {
                return level;
            }
        }
        return null;
    }

    /** get-gift2: a known code not yet redeemed by this uid gives its gift once. */
    private JSONObject gift(Map<String, String> p) throws JSONException {
        String gid = p.get("gid");
        String uid = p.get("uid");
        for (String[] g : GIFTS) {
            if (g[0].equals(gid) && redeemed.add(gid + "|" + uid)) {
                JSONObject gift = new JSONObject()
                        .put("hint", g[1])
                        .put("coin", Integer.parseInt(g[2]))
                        .put("leaf", Integer.parseInt(g[3]))
                        .put("exp", Integer.parseInt(g[4]))
                        .put("items", g[5])
                        .put("gid", g[6]);
                return new JSONObject().put("success", 1).put("gift", gift);
            }
        }
        return new JSONObject().put("success", 0);
    }

    /**
     * The data answered to a request of SNSFeedbackActivity or SNSActivityOparationsHelper, or
     * null for a failure.
     */
    private Object gameData(String api, Map<String, String> p) throws JSONException {
        String uid = p.get("userID");
        long now = System.currentTimeMillis() / 1000;
        switch (api) {
            case "sendErrorMessage":
                return "";
            case "sendFeedback": {
                String id = String.valueOf(feedbacks.size() + 1);
                feedbacks.put(id, new JSONObject().put("id", id).put("userID", uid)
                        .put("text", p.get("text")).put("time", now).put("reply", ""));
                return id;
            }
            case "queryFeedback": {
                JSONArray list = new JSONArray();
                for (String id : p.get("adviseId").split(",")) {
                    if (feedbacks.containsKey(id.trim())) {
                        list.put(feedbacks.get(id.trim()));
                    }
                }
                return list;
            }
            case "querySystemMsg": {
                // One welcome message, id 1, for a client whose cursor is below it.
                JSONArray list = new JSONArray();
                if (Integer.parseInt(p.get("cursor")) < 1) {
                    list.put(new JSONObject().put("id", 1).put("title", "Welcome")
                            .put("message", "Welcome to the game!").put("time", now));
                }
                return list;
            }
            case "syncSmashReward":
            case "syncGGLReward":
                rewardsOf(api.startsWith("syncSmash") ? "smash|" + uid : "ggl|" + uid).put(new JSONObject()
                        .put("itemID", Integer.parseInt(p.get("itemID")))
                        .put("itemNum", Integer.parseInt(p.get("itemNum")))
                        .put("data", p.get("data"))
                        .put("isBestReward", Integer.parseInt(p.get("isBestReward")))
                        .put("time", now));
                return "";
            case "querySmashRewards":
                return rewardsOf("smash|" + uid);
            case "queryGGLList":
                return rewardsOf("ggl|" + uid);
            case "requestHelpOrderCar": {
                JSONObject req = new JSONObject().put("helpIndex", Integer.parseInt(p.get("helpIndex")))
                        .put("itemID", Integer.parseInt(p.get("itemID")))
                        .put("itemCount", Integer.parseInt(p.get("itemCount")))
                        .put("endTime", Integer.parseInt(p.get("endTime")))
                        .put("helpers", new JSONArray());
                helpRequests.put(p.get("saveID") + "|" + p.get("helpIndex"), req);
                return req;
            }
            case "helpOrderCar": {
                JSONObject req = helpRequests.get(p.get("tarSaveID") + "|" + p.get("helpIndex"));
                if (req == null) {
                    return null;
                }
                req.getJSONArray("helpers").put(new JSONObject().put("saveID", Integer.parseInt(p.get("curSaveID")))
                        .put("iconID", Integer.parseInt(p.get("iconID"))).put("name", p.get("name")));
                return req;
            }
            case "queryHelpsOrderCar": {
                JSONArray list = new JSONArray();
                for (String index : p.get("helpIndex").split(",")) {
                    JSONObject req = helpRequests.get(p.get("saveID") + "|" + index.trim());
                    if (req != null) {
                        list.put(req);
                    }
                }
                return list;
            }
            case "queryGroupPurchaseList": {
                JSONObject counts = new JSONObject();
                for (String index : p.get("indexs").split(",")) {
                    Integer count = groupCounts.get(index.trim());
                    counts.put(index.trim(), count == null ? 0 : count);
                }
                return counts;
            }
            case "buyGroupPruchaseItem": {
                String index = p.get("index");
                Integer count = groupCounts.get(index);
                groupCounts.put(index, (count == null ? 0 : count) + Integer.parseInt(p.get("itemCount")));
                return "gp" + (++groupPurchases);
            }
            case "createHelpOpr": {
                String uuid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                helpOprs.put(uuid, new JSONObject().put("uuid", uuid).put("saveID", Integer.parseInt(p.get("saveID")))
                        .put("nick", p.get("nick")).put("name", p.get("name"))
                        .put("hours", Integer.parseInt(p.get("hours"))).put("type", Integer.parseInt(p.get("type")))
                        .put("seconds", Integer.parseInt(p.get("seconds"))).put("count", Integer.parseInt(p.get("count")))
                        .put("time", now));
                return uuid;
            }
            case "queryHelpOpr":
                return helpOprs.get(p.get("uuid"));
            case "getActivityList":
                // One activity running this week.
                return new JSONArray().put(new JSONObject().put("id", 1)
                        .put("startTime", now - 24 * 3600).put("endTime", now + 6 * 24 * 3600));
            case "queryRedBoxExpireSaveId": {
                // An owner's box is made on the first query; each piece holds 10 coins.
                String code = redBoxOfSave.get(p.get("saveID"));
                if (code == null) {
                    code = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                    redBoxOfSave.put(p.get("saveID"), code);
                    redBoxes.put(code, new JSONObject().put("code", code).put("saveID", p.get("saveID"))
                            .put("piece", Integer.parseInt(p.get("piece"))).put("left", Integer.parseInt(p.get("piece")))
                            .put("expire", now + Integer.parseInt(p.get("expire"))));
                }
                return redBoxes.get(code);
            }
            case "receiveRedBoxSaveId": {
                // One piece per save, not for the owner, while pieces are left and the box has
                // not expired.
                String code = p.get("weixinCode");
                String saveID = p.get("saveID");
                JSONObject box = redBoxes.get(code);
                if (box == null || box.getString("saveID").equals(saveID) || box.getInt("left") <= 0
                        || box.getLong("expire") < now || !redBoxReceived.add(code + "|" + saveID)) {
                    return null;
                }
                box.put("left", box.getInt("left") - 1);
                return "10";
            }
            default:
                return null;
        }
    }

    private JSONArray rewardsOf(String key) {
        JSONArray list = rewards.get(key);
        if (list == null) {
            list = new JSONArray();
            rewards.put(key, list);
        }
        return list;
    }

    /** CN friends server: decrypts the request's data, acts on it and encrypts the reply. */
    private JSONObject cnReply(String path, Map<String, String> p) throws Exception {
        byte[] plain = des(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(p.get("data")));
        if ("1".equals(p.get("usezip"))) {
            plain = readAll(new InflaterInputStream(new ByteArrayInputStream(plain)));
        }
        JSONObject in = new JSONObject(new String(plain, StandardCharsets.UTF_8));
        String uid = in.optString("uid");
        JSONObject out = new JSONObject();
        switch (path) {
            case "/info/sync/":
                cnInfo.put(uid, new JSONObject().put("icon", in.optString("icon")).put("name", in.optString("name")));
                out.put("success", 1);
                break;
            case "/friend/add/":
                String target = in.optString("target");
                friendsOf(uid).add(target);
                friendsOf(target).add(uid);
                out.put("success", 1).put("target", target);
                break;
            case "/archive/sync":
                cnGamedata.put(uid, in.optString("gamedata"));
                out.put("success", 1);
                break;
            case "/archive/friends": {
                JSONArray list = new JSONArray();
                for (String f : friendsOf(uid)) {
                    JSONObject info = cnInfo.get(f);
                    list.put(new JSONObject().put("uid", f)
                            .put("icon", info == null ? "" : info.optString("icon"))
                            .put("name", info == null ? "" : info.optString("name")));
                }
                out.put("friends", list);
                break;
            }
            default: {
                // friends_detail: each friend's stored value for key, looked up in the gamedata
                // object and then in its "data" JSON text.
                String key = in.optString("key");
                JSONArray list = new JSONArray();
                for (String f : friendsOf(uid)) {
                    String gamedata = cnGamedata.get(f);
                    if (gamedata == null) {
                        continue;
                    }
                    JSONObject g = new JSONObject(gamedata);
                    Object value = g.opt(key);
                    if (value == null && g.optString("data").startsWith("{")) {
                        value = new JSONObject(g.optString("data")).opt(key);
                    }
                    if (value != null) {
                        list.put(new JSONObject().put("uid", f).put(key, value));
                    }
                }
                out.put("key", key).put("friends", list);
                break;
            }
        }
        byte[] enc = des(Cipher.ENCRYPT_MODE, out.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("usezip", false).put("data", Base64.getEncoder().encodeToString(enc));
    }

    private Set<String> friendsOf(String uid) {
        Set<String> set = cnFriends.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            cnFriends.put(uid, set);
        }
        return set;
    }

    private static byte[] des(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(CN_KEY, "DES"), new IvParameterSpec(CN_KEY));
        return cipher.doFinal(data);
    }

    /** A small solid PNG (64x32) whose colour is taken from the name. */
    private static byte[] png(String name) throws IOException {
        int w = 64, h = 32, rgb = name.hashCode() & 0xffffff;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        DeflaterOutputStream dos = new DeflaterOutputStream(zipped, new Deflater());
        dos.write(raw.toByteArray());
        dos.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Reply json(Object obj) {
        return new Reply(200, "application/json; charset=utf-8", obj.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int code, String body) {
        return new Reply(code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
