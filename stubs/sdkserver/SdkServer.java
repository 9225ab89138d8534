/*
 * SdkServer: a small working replacement, for tests and local runs, of the SDK's own servers
 * (account, user centre, gateway/billing, customer service, web pages, voice). It is written from
 * the client code's requests and answer parsing (PDHttpBase, the pd.httpResquest classes,
 * NetworkPlatform, UrlParser, GPPayHelper's verification, the plugins), not from any published
 * server. State is held in memory; products, the new-version answer, the server list and the
 * platform property file are read at start from goods.json, version.json, servers.json and
 * platform.json in the data directory (system property sdkserver.data, default stubs/sdkserver).
 * Gateway answers (/billing/sdk-service, /billing/sdk-gameserver) are DES-encoded as
 * com.obvanix.sdk.channel.platform.tools.DesUtil decodes them.
 *
 * Run: java -cp <compiled classes>:<android-all jar, for org.json> sdkserver.SdkServer [port]
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {

    /** The DES key the client's DesUtil uses too. */
    static final String DES_KEY = "obvx2018";

    /** Info codes (PDStringUtils turns them into pd_sdk_server_code_<code> messages). */
    static final int NO_ACCOUNT = 1001, WRONG_PASSWORD = 1002, ACCOUNT_EXISTS = 1003, BAD_TOKEN = 1004,
            BAD_RECODE = 1005, BAD_PARAMS = 1006, THIRD_LOGIN_FAILED = 1007, NO_GOODS = 1008,
            NO_ORDER = 1009, WRONG_PRODUCT = 1010, ALREADY_VERIFIED = 1011;

    private static final String EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$";
    private static final String PHONE = "^\\+?[0-9]{6,15}$";

    /** One account: guest, email, phone, custom, facebook or google. */
    static final class Account {
        String userid, type, name, password, guestId, recode;
    }

    private final HttpServer http;
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 20000001L;

    private final Map<String, Account> byUserId = new HashMap<String, Account>();
    private final Map<String, Account> byName = new HashMap<String, Account>();
    private final Map<String, Account> byGuestId = new HashMap<String, Account>();
    private final Map<String, Account> byDevice = new HashMap<String, Account>();
    private final Map<String, Account> byThirdUser = new HashMap<String, Account>();
    private final Map<String, String> tokens = new HashMap<String, String>(); // token -> userid
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    private final Map<String, List<String>> offlineMessages = new HashMap<String, List<String>>();
    private final Map<String, JSONArray> popMessages = new HashMap<String, JSONArray>();
    private final Map<String, byte[]> voices = new HashMap<String, byte[]>();
    private final List<JSONObject> passwordResets = new ArrayList<JSONObject>();

    private final JSONArray goods;
    private final JSONObject version;
    private final JSONArray servers;
    private final JSONObject platformProperties;

    private SdkServer(int port) throws Exception {
        File dir = new File(System.getProperty("sdkserver.data", "stubs/sdkserver"));
        goods = new JSONArray(read(new File(dir, "goods.json")));
        version = new JSONObject(read(new File(dir, "version.json")));
        servers = new JSONArray(read(new File(dir, "servers.json")));
        platformProperties = new JSONObject(read(new File(dir, "platform.json")));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.setExecutor(workers);
    }

    /** Starts a server on 127.0.0.1:port. */
    public static SdkServer start(int port) {
        try {
            SdkServer server = new SdkServer(port);
            server.http.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("sdk server did not start: " + e, e);
        }
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("sdk server on http://127.0.0.1:" + (args.length > 0 ? args[0] : "18080"));
    }

    // ---- methods tests may call ----

    /** Registers a named account (e-mail, phone or custom name); returns its userid. */
    public synchronized String addAccount(String name, String password) {
        Account a = newAccount(name.matches(EMAIL) ? "email" : name.matches(PHONE) ? "phone" : "custom");
        a.name = name.toLowerCase();
        a.password = password;
        byName.put(a.name, a);
        return a.userid;
    }

    /** The userid of a named account, or null when there is none. */
    public synchronized String userIdOf(String name) {
        Account a = byName.get(name.toLowerCase());
        return a == null ? null : a.userid;
    }

    /** Whether the account's password is this one (false when there is no such account). */
    public synchronized boolean passwordIs(String name, String password) {
        Account a = byName.get(name.toLowerCase());
        return a != null && password.equals(a.password);
    }

    /** The userid of the account mapped to a third-party user ("facebook"/"google", token), or null. */
    public synchronized String thirdPartyUserId(String channel, String thirdToken) {
        Account a = byThirdUser.get(channel + ":" + thirdToken);
        return a == null ? null : a.userid;
    }

    /** The userid of the guest account with this guest id, or null. */
    public synchronized String guestUserId(String guestId) {
        Account a = byGuestId.get(guestId);
        return a == null ? null : a.userid;
    }

    /** Whether the token is live (issued and not ended by a password change). */
    public synchronized boolean isTokenLive(String token) {
        return tokens.containsKey(token);
    }

    /** The last password reset as {account, send_to, channel ("email"/"sms"), code}, or null. */
    public synchronized JSONObject lastPasswordReset() {
        return passwordResets.isEmpty() ? null : passwordResets.get(passwordResets.size() - 1);
    }

    /** Sets the new-version answer: the newest version and its update level (0 none, 1 optional, 2 forced). */
    public synchronized void setNewVersion(String newVersion, int updateLevel) {
        put(version, "app_new_version", newVersion);
        put(version, "update_level", updateLevel);
    }

    /** Sets a key of the platform property file (e.g. "canbluepay_flag", "1"). */
    public synchronized void setPlatformProperty(String key, String value) {
        put(platformProperties, key, value);
    }

    /** An order as {order_id, sign, userid, goods_id, goods_register_id, goods_name, price, customparams, state ("created"/"paid"), ...}, or null. */
    public synchronized JSONObject order(String orderId) {
        return orders.get(orderId);
    }

    /** The newest order's id, or null. */
    public synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) {
            last = id;
        }
        return last;
    }

    /** Queues a customer-service message the user has not read yet. */
    public synchronized void addOfflineMessage(String userid, String text) {
        List<String> list = offlineMessages.get(userid);
        if (list == null) {
            list = new ArrayList<String>();
            offlineMessages.put(userid, list);
        }
        list.add(text);
    }

    /** The user's unread customer-service messages. */
    public synchronized int offlineCount(String userid) {
        List<String> list = offlineMessages.get(userid);
        return list == null ? 0 : list.size();
    }

    /** Queues a pop (bubble) message for the user; it is handed out once. */
    public synchronized void addPopMessage(String userid, String message, boolean forceShow) {
        JSONArray list = popMessages.get(userid);
        if (list == null) {
            list = new JSONArray();
            popMessages.put(userid, list);
        }
        list.put(obj("message", message, "isforceshow", forceShow));
    }

    /** Stores a voice file as an upload would; returns its file id. */
    public synchronized String addVoiceFile(byte[] data) {
        String id = "v" + (nextId++);
        voices.put(id, data);
        return id;
    }

    /** The bytes of an uploaded voice file, or null. */
    public synchronized byte[] voiceFile(String fileId) {
        return voices.get(fileId);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                p.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            synchronized (this) {
                route(ex, path, p, body);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> p, byte[] body) throws Exception {
        if (path.startsWith("/account/")) {
            json(ex, account(path.substring("/account".length()), p));
        } else if (path.equals("/center/user/password.json")) {
            json(ex, changePassword(p));
        } else if (path.equals("/center/user/retrievePassword.json")) {
            json(ex, retrievePassword(p));
        } else if (path.equals("/center/profile.game-beans") && "message".equals(p.get("action"))) {
            json(ex, popMessages(p));
        } else if (path.equals("/billing/google/verify")) {
            json(ex, verifyPurchase(new JSONObject(new String(body, StandardCharsets.UTF_8))));
        } else if (path.startsWith("/billing/sdk-service/") || path.startsWith("/billing/sdk-gameserver/")) {
            JSONObject answer = gateway(path, p);
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "text/plain; charset=UTF-8", encrypt(answer.toString()).getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/cs/activity/im/offline.json")) {
            json(ex, offline(p));
        } else if (path.equals("/voice/upload")) {
            String id = addVoiceFile(body);
            String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/voice/file/" + id;
            json(ex, ok(obj("fileid", id, "url", url)));
        } else if (path.startsWith("/voice/file/") && voices.containsKey(path.substring("/voice/file/".length()))) {
            send(ex, 200, "application/octet-stream", voices.get(path.substring("/voice/file/".length())));
        } else if (path.matches("^/(web|csweb|cs|center|bluepay)(/.*)?$")) {
            if (path.equals("/cs/activity/im/connect.do") && p.get("userid") != null) {
                offlineMessages.remove(p.get("userid"));
            }
            send(ex, 200, "text/html; charset=UTF-8", page(path, p).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- account server: {status, info, data} ----

    private JSONObject account(String path, Map<String, String> p) throws Exception {
        if (path.equals("/device/register.json")) {
            String device = p.get("deviceid");
            if (empty(device)) {
                return fail(BAD_PARAMS);
            }
            Account a = byDevice.get(device);
            if (a == null) {
                a = newAccount("guest");
                a.guestId = String.valueOf(10000000 + byGuestId.size() + 1);
                a.recode = code(6);
                byGuestId.put(a.guestId, a);
                byDevice.put(device, a);
            }
            return ok(login(a).put("id", a.guestId).put("recode", a.recode));
        } else if (path.equals("/device/recodeLogin.json")) {
            Account a = byGuestId.get(p.get("id"));
            if (a == null || !a.recode.equals(p.get("recode"))) {
                return fail(BAD_RECODE);
            }
            return ok(login(a));
        } else if (path.equals("/user/login.json")) {
            Account a = byName.get(lower(p.get("account")));
            if (a == null) {
                return fail(NO_ACCOUNT);
            }
            if (!a.password.equals(p.get("password"))) {
                return fail(WRONG_PASSWORD);
            }
            return ok(login(a));
        } else if (path.equals("/user/tokenLogin.json")) {
            Account a = session(p);
            return a == null ? fail(BAD_TOKEN) : ok(new JSONObject().put("token", p.get("token")).put("userid", a.userid)
                    .put("account", a.name == null ? "" : a.name));
        } else if (path.equals("/user/registerByEmail.json")) {
            return register("email", p.get("email"), EMAIL, p.get("password"));
        } else if (path.equals("/user/registerByPhone.json")) {
            return register("phone", p.get("phone"), PHONE, p.get("password"));
        } else if (path.equals("/open/login.json")) {
            String channel = p.get("channel");
            String thirdToken = p.get("third_token");
            if (!("facebook".equals(channel) || "google".equals(channel)) || empty(thirdToken)) {
                return fail(THIRD_LOGIN_FAILED);
            }
            String key = channel + ":" + thirdToken;
            Account a = byThirdUser.get(key);
            if (a == null) {
                a = newAccount(channel);
                byThirdUser.put(key, a);
            }
            return ok(login(a));
        }
        return fail(BAD_PARAMS);
    }

    private JSONObject register(String type, String name, String rule, String password) throws Exception {
        if (name == null || !name.matches(rule) || password == null || !password.matches("^\\S{6,32}$")) {
            return fail(BAD_PARAMS);
        }
        if (byName.containsKey(name.toLowerCase())) {
            return fail(ACCOUNT_EXISTS);
        }
        Account a = byUserId.get(addAccount(name, password));
        a.type = type;
        return ok(login(a));
    }

    private JSONObject changePassword(Map<String, String> p) throws Exception {
        Account a = session(p);
        if (a == null) {
            return fail(BAD_TOKEN);
        }
        if (a.password == null || !a.password.equals(p.get("old_password"))) {
            return fail(WRONG_PASSWORD);
        }
        String newPassword = p.get("new_password");
        if (newPassword == null || !newPassword.matches("^\\S{6,32}$")) {
            return fail(BAD_PARAMS);
        }
        a.password = newPassword;
        for (java.util.Iterator<String> it = tokens.values().iterator(); it.hasNext(); ) {
            if (it.next().equals(a.userid)) {
                it.remove();
            }
        }
        return ok(new JSONObject());
    }

    /** Records the reset message the server would send (a code by e-mail or SMS). */
    private JSONObject retrievePassword(Map<String, String> p) throws Exception {
        Account a = byName.get(lower(p.get("account")));
        if (a == null) {
            return fail(NO_ACCOUNT);
        }
        String channel = "email".equals(a.type) ? "email" : "sms";
        JSONObject reset = new JSONObject().put("account", a.name).put("send_to", a.name)
                .put("channel", channel).put("code", code(6));
        passwordResets.add(reset);
        return ok(new JSONObject().put("account", a.name).put("channel", channel));
    }

    /** {success, data:[{message, isforceshow}]}; the messages are handed out once. */
    private JSONObject popMessages(Map<String, String> p) throws Exception {
        Account a = session(p);
        if (a == null) {
            return new JSONObject().put("success", 0).put("data", new JSONArray());
        }
        JSONArray list = popMessages.remove(a.userid);
        return new JSONObject().put("success", 1).put("data", list == null ? new JSONArray() : list);
    }

    private JSONObject offline(Map<String, String> p) throws Exception {
        Account a = session(p);
        if (a == null) {
            return fail(BAD_TOKEN).put("data", new JSONObject().put("count", 0));
        }
        return ok(new JSONObject().put("count", offlineCount(a.userid)));
    }

    // ---- billing ----

    /** Google purchase check: the order exists, is for this product and is not verified yet. */
    private JSONObject verifyPurchase(JSONObject body) throws Exception {
        JSONObject order = orders.get(body.optString("developerPayload"));
        if (order == null) {
            return fail(NO_ORDER);
        }
        if (!order.getString("goods_register_id").equals(body.optString("productId"))) {
            return fail(WRONG_PRODUCT);
        }
        if ("paid".equals(order.getString("state"))) {
            return fail(ALREADY_VERIFIED);
        }
        order.put("state", "paid").put("purchase_token", body.optString("purchaseToken"))
                .put("paid_time", System.currentTimeMillis());
        return ok(new JSONObject().put("order_id", order.getString("order_id")));
    }

    /** Gateway answers (encoded by the caller); null for an unknown path. */
    private JSONObject gateway(String path, Map<String, String> p) throws Exception {
        if (path.endsWith("/version/update.json")) {
            return ok(new JSONObject().put("key_mode", 1));
        } else if (path.endsWith("/goods/goodslist.json")) {
            return ok(goods);
        } else if (path.endsWith("/order/serverCreate.json")) {
            return createOrder(p);
        } else if (path.endsWith("/order/query.json")) {
            return payHistory(p);
        } else if (path.endsWith("/serverlist/query.json")) {
            return ok(servers);
        } else if (path.endsWith("/version/getNewVersion.json")) {
            JSONObject answer = new JSONObject(version.toString());
            if (compareVersions(p.get("version"), version.getString("app_new_version")) >= 0) {
                answer.put("update_level", 0);
            }
            return answer;
        } else if (path.contains("/serverconfig/")) {
            return path.endsWith("/platform.json") ? platformProperties : null;
        } else if (path.endsWith("/superme")) {
            String userid = tokens.get(p.get("token"));
            JSONObject data = new JSONObject().put("status", userid == null ? 0 : 1);
            if (userid != null) {
                data.put("userid", userid);
            }
            return ok(data);
        }
        return null;
    }

    /** A refused order answers {status:0, code:"0", info}. */
    private JSONObject createOrder(Map<String, String> p) throws Exception {
        Account a = session(p);
        if (a == null) {
            return fail(BAD_TOKEN).put("code", "0");
        }
        JSONObject item = null;
        for (int i = 0; i < goods.length(); i++) {
            if (goods.getJSONObject(i).getString("goods_id").equals(p.get("goods_id"))) {
                item = goods.getJSONObject(i);
            }
        }
        if (item == null) {
            return fail(NO_GOODS).put("code", "0");
        }
        String orderId = "PD" + System.currentTimeMillis() + (nextId++);
        String sign = md5(orderId + "|" + item.getString("goods_id") + "|" + item.getDouble("goods_price") + "|" + DES_KEY);
        JSONObject order = new JSONObject().put("order_id", orderId).put("sign", sign).put("userid", a.userid)
                .put("goods_id", item.getString("goods_id")).put("goods_register_id", item.getString("goods_register_id"))
                .put("goods_name", item.getString("goods_name")).put("price", item.getDouble("goods_price"))
                .put("customparams", p.containsKey("customparams") ? p.get("customparams") : "")
                .put("role_id", p.containsKey("role_id") ? p.get("role_id") : "")
                .put("server_id", p.containsKey("server_id") ? p.get("server_id") : "")
                .put("state", "created").put("create_time", System.currentTimeMillis());
        orders.put(orderId, order);
        return ok(new JSONObject().put("order_id", orderId).put("sign", sign)).put("code", "1");
    }

    /** The user's orders, newest first, page from 1. */
    private JSONObject payHistory(Map<String, String> p) throws Exception {
        Account a = session(p);
        if (a == null) {
            return fail(BAD_TOKEN);
        }
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject o : orders.values()) {
            if (o.getString("userid").equals(a.userid)) {
                mine.add(0, o);
            }
        }
        int page = Math.max(1, toInt(p.get("page"), 1));
        int size = Math.max(1, toInt(p.get("pageSize"), 10));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            list.put(mine.get(i));
        }
        return ok(new JSONObject().put("page", page).put("pageSize", size).put("total", mine.size()).put("orders", list));
    }

    // ---- helpers ----

    private Account newAccount(String type) {
        Account a = new Account();
        a.userid = String.valueOf(nextId++);
        a.type = type;
        byUserId.put(a.userid, a);
        return a;
    }

    /** Issues a new token for the account: {token, userid, account}. */
    private JSONObject login(Account a) {
        String token = code(32).toLowerCase();
        tokens.put(token, a.userid);
        return obj("token", token, "userid", a.userid, "account", a.name == null ? "" : a.name);
    }

    /** The account whose live token is p.token, when p.userid is absent or names the same user. */
    private Account session(Map<String, String> p) {
        String userid = tokens.get(p.get("token"));
        if (userid == null || (!empty(p.get("userid")) && !userid.equals(p.get("userid")))) {
            return null;
        }
        return byUserId.get(userid);
    }

    private static JSONObject ok(Object data) {
        return obj("status", 1, "info", 0, "data", data);
    }

    private static JSONObject fail(int info) {
        return obj("status", 0, "info", info, "data", new JSONObject());
    }

    /** A JSON object of key, value pairs. */
    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private String code(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** Compares dotted versions numerically; a missing or non-numeric part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = toInt(i < x.length ? x[i] : "0", 0) - toInt(i < y.length ? y[i] : "0", 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }

    static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** An HTML page naming its path and listing its parameters. */
    private static String page(String path, Map<String, String> p) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(path)).append("</title></head><body><h1>").append(esc(path)).append("</h1><ul>");
        for (Map.Entry<String, String> e : p.entrySet()) {
            sb.append("<li><b>").append(esc(e.getKey())).append("</b> = <span id=\"").append(esc(e.getKey()))
                    .append("\">").append(esc(e.getValue())).append("</span></li>");
        }
        return sb.append("</ul></body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> form(String raw) throws Exception {
        Map<String, String> p = new LinkedHashMap<String, String>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static void json(HttpExchange ex, JSONObject answer) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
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

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
