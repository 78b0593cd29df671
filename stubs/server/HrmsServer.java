/*
 * Stand-in for the app's own HTTP backend, which can't be had: a small working server on the JDK's
 * HttpServer and gson, bound to 127.0.0.1. It loads its store from /server/data.json, issues bearer
 * tokens at oauth/token and checks them on every other call, answers each path the app calls from the
 * store and the request, and keeps writes in memory. Local H5 packages (folders under /server/h5/) are
 * zipped when asked for, their pages serve as online pages, and pictures are plain generated squares.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class HrmsServer {

    /** The key LoginPresenter passes to doAesEncryptString for singleApi's password. */
    private static final String AES_KEY = "YOUR_AES_KEY_HERE";
    private static final String DATE = "yyyy-MM-dd HH:mm:ss";

    interface Api {
        Object call(Req r) throws Exception;
    }

    /** A non-JSON or non-200 answer. */
    static final class Reply {
        final int code;
        final String type;
        final byte[] data;

        Reply(int code, String type, byte[] data) {
            this.code = code;
            this.type = type;
            this.data = data;
        }
    }

    /** One request: path, query, body fields merged into p, and the caller once the token is checked. */
    static final class Req {
        String path, name, range;
        JsonElement body = JsonNull.INSTANCE;
        final JsonObject p = new JsonObject();
        byte[] raw;
        String type;
        JsonObject user;

        String s(String k) {
            return str(p, k);
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String uid() {
            return str(user, "userId");
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject db;
    private final Map<String, Api> routes = new LinkedHashMap<>();
    /**
     * Maps each token to a user id; an entry is never removed, so a token works until the server
     * stops although login reports expires_in 43199.
     */
    private final Map<String, String> tokens = new HashMap<>();
    /**
     * Holds the last SMS code per mobile number, keyed by its digits only; a new send replaces it
     * and a good check removes it, so each code works once.
     */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<String> asked = new ArrayList<>();
    private final Random random = new Random();
    private int seq;

    private HrmsServer(int port) throws IOException {
        try (InputStream in = HrmsServer.class.getResourceAsStream("/server/data.json")) {
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        route(this::login, "oauth/token");
        route(this::publicApi, "api/public/");
        route(this::files, "h5/", "img/", "upload/");
        route(this::account, "i/api/device/", "i/api/queryNewWholeContent", "i/api/epmMain/singleApi", "i/api/thirdparty/getToken",
                "i/api/modifyMobileVerificationCode", "i/api/secondCheckVerificationCode", "i/api/verificationCode");
        route(this::apps, "i/api/appUpdateSce", "i/api/application/usage", "i/api/hotfixStatistics/statistical",
                "api/jdbanner/getBannersOrSplash", "i/api/getBannerOrSplash", "r/api", "i/api/announcement/setHaveRead",
                "i/api/messageGroup/queryMenuByGroup", "i/api/application/saveCommons");
        route(this::contacts, "i/api/dept/", "i/api/staff/", "api/iconUpload");
        route(this::feedback, "i/api/feedback/save");
        route(this::messages, "i/api/userMessage/");
        route(this::channels, "i/api/corpMessage/", "i/api/mobileChannel/", "i/api/corpChannel/", "i/api/channelMenu/",
                "i/api/collectMsg", "i/api/selectMyCollectMsg", "i/api/selectCollectMsgType");
        route(this::groups, "i/api/rongCloudGroup/", "i/api/rongCloudObjectUpload");
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "hrms-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static HrmsServer start(int port) throws IOException {
        return new HrmsServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code "sent" to a mobile number (as logged), or null. */
    public synchronized String sentCode(String mobile) {
        return codes.get(digits(mobile));
    }

    /** Every request's URI (path and query) so far, oldest first, for a test of what a URL carries. */
    public synchronized List<String> asked() {
        return new ArrayList<>(asked);
    }

    /** The live store (the loaded data.json and every write since), for a test that needs another seed. */
    public JsonObject data() {
        return db;
    }

    public static void main(String[] args) throws IOException {
        HrmsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    // ---------------------------------------------------------------- plumbing

    private void route(Api api, String... prefixes) {
        for (String p : prefixes) routes.put(p, api);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = read(ex);
            Api api = null;
            for (Map.Entry<String, Api> e : routes.entrySet()) {
                String k = e.getKey();
                // There is no break, so when several keys match, the one put last in the route
                // table wins; a key ending in / matches as a prefix, any other only exactly.
                if (r.path.equals(k) || k.endsWith("/") && r.path.startsWith(k)) api = e.getValue();
            }
            // Sign-in, public calls and file downloads need no token; everything else answers 401
            // unless the Authorization header names a token that login issued.
            boolean open = r.path.startsWith("oauth/") || r.path.startsWith("api/public/") || r.path.matches("(h5|img|upload)/.*");
            Object out = null;
            // All routes run under this one lock, so the store and the maps need no other guard,
            // but calls are served one at a time.
            synchronized (this) {
                asked.add(ex.getRequestURI().toString());
                String token = ex.getRequestHeaders().getFirst("Authorization");
                // A leading Bearer is dropped in any letter case; a bare token is accepted too.
                String uid = token == null ? null : tokens.get(token.replaceFirst("(?i)^bearer\\s+", ""));
                r.user = uid == null ? null : first("users", "userId", uid);
                if (!open && r.user == null) {
                    out = json(401, obj("error", "invalid_token", "error_description", "Invalid access token"));
                } else if (api != null) {
                    out = api.call(r);
                }
            }
            if (out == null) {
                reply = json(404, fail("unknown path " + r.path));
            } else if (out instanceof Reply) {
                reply = (Reply) out;
            } else {
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = host == null ? baseUrl() : "http://" + host + "/";
                // Stored and built URLs carry {base}, swapped here for the Host the client used,
                // so links work whichever address reached the server; Reply bodies are sent as
                // they are.
                reply = new Reply(200, "application/json; charset=utf-8",
                        out.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, fail(String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        // An empty body is sent with length -1, which HttpExchange takes as no body; HEAD never
        // gets one.
        ex.sendResponseHeaders(reply.code, head ? -1 : reply.data.length == 0 ? -1 : reply.data.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(reply.data);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        String uri = ex.getRequestURI().toString();
        int q = uri.indexOf('?');
        // The path is decoded, runs of slashes are collapsed and the leading slash is dropped, so
        // //i/api/x becomes i/api/x and matches the route keys.
        r.path = URLDecoder.decode(q < 0 ? uri : uri.substring(0, q), "UTF-8").replaceAll("/+", "/").replaceFirst("^/", "");
        r.name = r.path.substring(r.path.lastIndexOf('/') + 1);
        r.range = ex.getRequestHeaders().getFirst("Range");
        r.type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        try (InputStream in = ex.getRequestBody()) {
            r.raw = readAll(in);
        }
        form(r.p, q < 0 ? null : uri.substring(q + 1));
        String text = new String(r.raw, StandardCharsets.UTF_8).trim();
        if (r.type.startsWith("application/x-www-form-urlencoded")) {
            form(r.p, text);
        } else if (!r.type.startsWith("multipart/") && !text.isEmpty()) {
            try {
                r.body = JsonParser.parseString(text);
            } catch (RuntimeException e) {
                r.body = JsonNull.INSTANCE;
            }
            // Body fields go into p after the query ones, so a body field overrides a query
            // parameter of the same name; a body that is neither a form nor a JSON object adds
            // nothing to p.
            if (r.body.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : r.body.getAsJsonObject().entrySet()) r.p.add(e.getKey(), e.getValue());
            }
        }
        return r;
    }

    private static void form(JsonObject into, String query) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.addProperty(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- store helpers

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    private static JsonElement el(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString());
    }

    private static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    private static JsonObject ok(Iterable<? extends JsonElement> rows) {
        JsonObject o = obj("success", true, "message", "");
        if (rows != null) {
            JsonArray a = arr(rows);
            o.add("rows", a);
            o.addProperty("total", a.size());
        }
        return o;
    }

    private static JsonObject fail(String message) {
        return obj("success", false, "message", message, "rows", new JsonArray(), "total", 0);
    }

    private static Reply json(int code, JsonObject o) {
        return new Reply(code, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private List<JsonObject> all(String coll, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(coll)) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject first(String coll, String key, String value) {
        List<JsonObject> l = all(coll, o -> str(o, key).equals(value));
        return l.isEmpty() ? null : l.get(0);
    }

    /** Slice of a list: page counted from base (0 or 1). */
    private static <T> List<T> page(List<T> l, int page, int size, int base) {
        // page=2, size=10, base=1 gives items 10 to 19; a page before base starts from 0, and a
        // page past the end gives an empty list.
        int from = Math.max(0, (page - base) * size);
        return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + size));
    }

    /** The items after the one whose idKey is id (all when id is empty), at most size. */
    private static List<JsonObject> after(List<JsonObject> l, String idKey, String id, int size) {
        int from = 0;
        // The last item with that id sets the start; an id that is not found starts from 0, so the
        // caller gets the first items again.
        for (int i = 0; i < l.size() && !id.isEmpty(); i++) if (str(l.get(i), idKey).equals(id)) from = i + 1;
        return l.subList(Math.min(from, l.size()), Math.min(l.size(), from + size));
    }

    private static void newestFirst(List<JsonObject> l) {
        l.sort((a, b) -> str(b, "creationDate").compareTo(str(a, "creationDate")));
    }

    private static boolean has(JsonObject o, String arrayKey, String value) {
        return o.has(arrayKey) && o.getAsJsonArray(arrayKey).contains(new JsonPrimitive(value));
    }

    private static void mark(JsonObject o, String arrayKey, String value, boolean on) {
        if (!o.has(arrayKey)) o.add(arrayKey, new JsonArray());
        JsonArray a = o.getAsJsonArray(arrayKey);
        a.remove(new JsonPrimitive(value));
        if (on) a.add(value);
    }

    /** Ids sent as a JSON array, a JSON text of an array, or one plain id. */
    private static List<String> ids(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("[")) e = JsonParser.parseString(e.getAsString());
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.isJsonObject() ? str(x.getAsJsonObject(), "messageLineId") : x.getAsString());
        } else if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
            out.add(e.getAsString());
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat(DATE).format(new Date());
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private synchronized String nextId(String prefix) {
        return prefix + "-" + (++seq);
    }

    // ---------------------------------------------------------------- views

    private JsonObject dept(String id) {
        return first("depts", "id", id);
    }

    private List<JsonObject> subDepts(String id) {
        return all("depts", d -> str(d, "parentId").equals(id));
    }

    private List<JsonObject> staffIn(String deptId, boolean withChildren) {
        List<JsonObject> out = all("users", u -> str(u, "deptId").equals(deptId));
        if (withChildren) for (JsonObject d : subDepts(deptId)) out.addAll(staffIn(str(d, "id"), true));
        return out;
    }

    /** Departments from the company down to this one. */
    private List<JsonObject> deptPath(String id) {
        List<JsonObject> path = new ArrayList<>();
        for (JsonObject d = dept(id); d != null; d = dept(str(d, "parentId"))) path.add(0, d);
        return path;
    }

    private JsonObject deptView(JsonObject d) {
        JsonObject root = dept("1");
        int n = staffIn(str(d, "id"), true).size();
        return obj("id", d.get("id"), "departmentId", d.get("id"), "name", str(d, "name"), "departmentName", str(d, "name"),
                "parentId", d.get("parentId"), "accountNumber", String.valueOf(n), "totalStaffNumber", n,
                "companyId", root.get("id"), "companyName", str(root, "name"), "person", false);
    }

    /** A person as every bean reads one; with the edit flags when it is the caller's own record. */
    private JsonObject staff(JsonObject u, boolean self) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"userId", "accountNumber", "empCode", "empName", "gender", "avatar", "mobile", "email", "wxNumber", "positionName", "empStatus"}) {
            o.addProperty(k, str(u, k));
        }
        o.addProperty("userName", str(u, "empName"));
        o.addProperty("genderId", str(u, "gender"));
        o.addProperty("person", true);
        JsonArray deptNames = new JsonArray();
        StringBuilder path = new StringBuilder();
        for (JsonObject d : deptPath(str(u, "deptId"))) path.append(path.length() == 0 ? "" : "/").append(str(d, "name"));
        JsonObject d = dept(str(u, "deptId"));
        if (d != null) deptNames.add(obj("deptName", str(d, "name"), "deptNumber", str(d, "id")));
        o.addProperty("deptId", str(u, "deptId"));
        o.addProperty("departmentName", d == null ? "" : str(d, "name"));
        o.addProperty("deptInfoPath", path.toString());
        o.add("deptNames", deptNames);
        o.add("extra", u.has("extra") ? u.get("extra").deepCopy() : new JsonArray());
        if (self) {
            for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("profileEditFlags").entrySet()) o.add(e.getKey() + "EditFlag", e.getValue());
        }
        return o;
    }

    private JsonObject menu(String menuId) {
        JsonObject m = first("menus", "menuId", menuId);
        if (m == null) return null;
        JsonObject o = db.getAsJsonObject("menuDefaults").deepCopy();
        for (Map.Entry<String, JsonElement> e : m.entrySet()) o.add(e.getKey(), e.getValue());
        o.addProperty("menuIcon", "{base}img/" + menuId + ".png");
        // menuSeq is the menu's 1-based place in the menus list of data.json.
        o.addProperty("menuSeq", String.valueOf(all("menus", x -> true).indexOf(m) + 1));
        String zip = str(m, "menuResource");
        if (zip.matches("\\{base}h5/\\w+\\.zip")) {
            // substring(9) strips {base}h5/ and the -4 strips .zip; the zip size is rounded up to
            // whole KB, so 1025 bytes shows as 2KB.
            o.addProperty("fileSize", (zip(zip.substring(9, zip.length() - 4)).length + 1023) / 1024 + "KB");
        }
        return o;
    }

    private JsonObject channelView(JsonObject c, String uid) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"channelId", "channelName", "channelMeaning", "channelIconUrl", "isForceAttach"}) o.addProperty(k, str(c, k));
        List<JsonObject> msgs = channelMessages(str(c, "channelId"));
        o.addProperty("isAttach", has(c, "subscribers", uid) ? "Y" : "N");
        o.addProperty("notDisturb", has(c, "notDisturb", uid) ? "Y" : "N");
        o.addProperty("isValid", "Y");
        o.addProperty("unreadCount", msgs.stream().filter(m -> !has(m, "readBy", uid)).count());
        o.addProperty("newestMessageTitle", msgs.isEmpty() ? "" : str(msgs.get(0), "pushListTitle"));
        o.addProperty("creationDate", msgs.isEmpty() ? "" : str(msgs.get(0), "creationDate"));
        return o;
    }

    private List<JsonObject> channelMessages(String channelId) {
        List<JsonObject> l = all("channelMessages", m -> str(m, "channelId").equals(channelId));
        newestFirst(l);
        return l;
    }

    private JsonObject channelMessageView(JsonObject m, String uid) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"messageLineId", "messageId", "channelId", "pushListTitle", "pushListContent", "redirectUrl", "pushImg", "creationDate"}) {
            o.addProperty(k, str(m, k));
        }
        JsonObject c = first("channels", "channelId", str(m, "channelId"));
        o.addProperty("channelName", str(c, "channelName"));
        o.addProperty("isRead", has(m, "readBy", uid) ? "Y" : "N");
        o.addProperty("messageType", "channel");
        o.add("extrasParams", obj("canForward", str(m, "canForward"), "isSecretMsg", str(m, "isSecretMsg"), "menuType", "ONLINE",
                "channelId", str(m, "channelId"), "batchNumber", str(m, "messageId")));
        return o;
    }

    private JsonObject groupView(JsonObject g, String uid, List<JsonObject> members) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"groupId", "groupName", "groupPortraitUri", "ownerId", "creationDate"}) o.addProperty(k, str(g, k));
        o.addProperty("memberCount", g.getAsJsonArray("members").size());
        o.addProperty("isBinding", has(g, "binding", uid) ? "Y" : "N");
        o.add("hmsQueryRcGroupMemberDtoList", arr(members));
        return o;
    }

    private List<JsonObject> members(JsonObject g) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : g.getAsJsonArray("members")) {
            JsonObject u = first("users", "userId", id.getAsString());
            if (u == null) continue;
            JsonObject s = staff(u, false);
            s.addProperty("displayName", str(u, "empName"));
            s.addProperty("groupRole", str(g, "ownerId").equals(id.getAsString()) ? "群主" : "成员");
            out.add(s);
        }
        return out;
    }

    // ---------------------------------------------------------------- sign-in, device, SMS

    private Object login(Req r) {
        JsonObject u = first("users", "accountNumber", r.s("username"));
        // Passwords are compared as plain text with the store, and grant_type must be password.
        if (u == null || !str(u, "password").equals(r.s("password")) || !"password".equals(r.s("grant_type"))) {
            return json(400, obj("error", "invalid_grant", "error_description", "Bad credentials"));
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(u, "userId"));
        // scope is always all and watermarkText is always the root department's name, whoever
        // signs in.
        return obj("access_token", token, "token_type", "bearer", "expires_in", 43199, "scope", "all",
                "userId", str(u, "userId"), "watermarkText", str(dept("1"), "name"));
    }

    private Object publicApi(Req r) {
        switch (r.name) {
            case "sendVerificationCode":
                if (digits(r.s("mobile")).isEmpty()) return fail("手机号不能为空");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(digits(r.s("mobile")), code);
                // No SMS goes out: the code is only printed here and kept for sentCode and
                // checkCode; type shows only in this line.
                System.out.println("[hrms-server] SMS to " + r.s("mobile") + " (" + r.s("type") + "): " + code);
                return ok(null);
            case "telephoneCode":
                String key = r.s("key");
                return ok(all("countryCodes", c -> str(c, "countryName").contains(key) || str(c, "countryCode").contains(key)));
            default:
                return null;
        }
    }

    /** Checks and uses up the code sent to mobile (the caller's own number when none is given). */
    private boolean checkCode(Req r) {
        String mobile = digits(r.s("mobile").isEmpty() ? str(r.user, "mobile") : r.s("mobile"));
        boolean good = !r.s("code").isEmpty() && r.s("code").equals(codes.get(mobile));
        if (good) codes.remove(mobile);
        return good;
    }

    private Object account(Req r) throws Exception {
        JsonObject u = r.user;
        if (!u.has("devices")) u.add("devices", new JsonObject());
        JsonObject devices = u.getAsJsonObject("devices");
        switch (r.name) {
            case "getInfo": {
                JsonArray options = new JsonArray();
                JsonObject own = u.has("options") ? u.getAsJsonObject("options") : new JsonObject();
                for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("options").entrySet()) {
                    options.add(obj("optionName", e.getKey(), "optionsValue", own.has(e.getKey()) ? own.get(e.getKey()) : e.getValue()));
                }
                JsonObject res = ok(null);
                res.add("hmsAppOptions", options);
                res.add("userInfo", staff(u, false));
                // deviceChange is true only when the user already has a registered device and this
                // ime is not one of them; the first device never counts as a change.
                res.addProperty("deviceChange", devices.size() > 0 && !devices.has(r.s("ime")));
                return res;
            }
            case "collect": {
                // A new ime is registered at once with the user's deviceFlag, or Y when the user
                // has none.
                if (!devices.has(r.s("ime"))) devices.addProperty(r.s("ime"), u.has("deviceFlag") ? str(u, "deviceFlag") : "Y");
                return ok(Arrays.asList(obj("deviceFlag", devices.get(r.s("ime")), "ime", r.s("ime"))));
            }
            case "queryNewWholeContent": {
                JsonObject m = db.getAsJsonObject("maintenance").deepCopy();
                String t = now();
                // Times are compared as yyyy-MM-dd HH:mm:ss strings, whose text order is their
                // time order; the window includes its start and excludes its end.
                boolean on = "Y".equals(str(m, "enabled")) && t.compareTo(str(m, "estimatedStartingTime")) >= 0
                        && t.compareTo(str(m, "estimatedEndTime")) < 0;
                m.addProperty("maintenanceStatus", on ? "start" : "end");
                return ok(Arrays.asList(m));
            }
            case "singleApi": {
                Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(AES_KEY.getBytes(StandardCharsets.UTF_8), 16), "AES"));
                String pwd;
                try {
                    pwd = new String(c.doFinal(Base64.getDecoder().decode(r.s("password"))), StandardCharsets.UTF_8);
                } catch (Exception e) {
                    return fail("密码格式错误");
                }
                JsonObject who = first("users", "accountNumber", r.s("username"));
                if (who == null || !str(who, "password").equals(pwd)) return fail("用户名或密码错误");
                JsonObject res = ok(null);
                res.addProperty("user_key", r.s("username"));
                res.addProperty("pwd_key", r.s("password"));
                // oa_token is a name-based UUID of username plus deviceCode, so the same pair
                // always gets the same value; pwd_key is the encrypted password as sent.
                res.addProperty("oa_token", UUID.nameUUIDFromBytes((r.s("username") + r.s("deviceCode")).getBytes(StandardCharsets.UTF_8)).toString());
                return res;
            }
            case "getToken":
                // The IM token is just RC: followed by the user id, and appCode is only echoed
                // back.
                return ok(Arrays.asList(obj("token", "RC:" + r.uid(), "userId", r.uid(), "appCode", r.s("appCode"))));
            case "modifyMobileVerificationCode":
                if (!checkCode(r)) return fail("验证码错误或已失效");
                u.addProperty("mobile", r.s("mobile"));
                return ok(null);
            case "secondCheckVerificationCode":
            case "verificationCode":
                return checkCode(r) ? ok(null) : fail("验证码错误或已失效");
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- applications, banners, r/api

    private Object apps(Req r) {
        switch (r.name) {
            case "appUpdateSce": {
                JsonObject res = ok(null);
                for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("app").entrySet()) res.add(e.getKey(), e.getValue());
                JsonObject cats = new JsonObject();
                for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("appCategories").entrySet()) {
                    JsonArray list = new JsonArray();
                    for (JsonElement x : e.getValue().getAsJsonArray()) {
                        if (x.isJsonPrimitive()) {
                            list.add(menu(x.getAsString()));
                            continue;
                        }
                        JsonObject cat = x.getAsJsonObject().deepCopy();
                        JsonArray menus = new JsonArray();
                        for (JsonElement id : cat.getAsJsonArray("menus")) menus.add(menu(id.getAsString()));
                        cat.add("menus", menus);
                        list.add(cat);
                    }
                    cats.add(e.getKey(), list);
                }
                res.add("menuCateories", cats);
                return res;
            }
            case "saveCommons": {   // my apps, as ApplicationActivity orders them
                JsonObject commons = db.getAsJsonObject("appCategories").getAsJsonArray("commonsApplication").get(0).getAsJsonObject();
                JsonArray ids = r.p.getAsJsonArray("menuIds");
                for (JsonElement id : commons.getAsJsonArray("menus")) {   // the report app is not the user's to move
                    // A report app missing from menuIds is appended at the end, so a save never
                    // drops it from the list.
                    if ("报表".equals(str(first("menus", "menuId", id.getAsString()), "menuName")) && !ids.contains(id)) ids.add(id);
                }
                commons.add("menus", ids);
                return ok(null);
            }
            case "usage":
            case "statistical": {
                JsonObject m = first("menus", "menuId", r.s("menuId"));
                if (m == null) return fail("应用不存在");
                String k = r.name.equals("usage") ? "clickCount" : "downloadCount";
                m.addProperty(k, m.has(k) ? m.get(k).getAsInt() + 1 : 1);
                return ok(null);
            }
            case "getBannersOrSplash":
            case "getBannerOrSplash": {
                String t = now();
                return ok(all("ads", a -> str(a, "showType").equals(r.s("showType")) && "Y".equals(str(a, "enableFlag"))
                        && t.compareTo(str(a, "validDateFrom")) >= 0 && t.compareTo(str(a, "validDateTo")) <= 0));
            }
            case "setHaveRead": {
                JsonObject a = first("announcements", "newAnnouncementid", r.s("annoucementId"));
                if (a == null) return fail("公告不存在");
                mark(a, "readBy", str(r.user, "accountNumber"), true);
                return ok(null);
            }
            case "queryMenuByGroup": {
                JsonObject g = first("messageGroups", "messageGroupCode", r.s("code"));
                JsonObject m = g == null ? null : menu(str(g, "menuId"));
                return ok(m == null ? new ArrayList<>() : Arrays.asList(m));
            }
            case "api":
                return rApi(r);
            default:
                return null;
        }
    }

    private Object rApi(Req r) {
        String account = r.s("userName").isEmpty() ? str(r.user, "accountNumber") : r.s("userName");
        switch (r.s("apiName")) {
            case "taskQuery": {
                List<JsonObject> tasks = all("tasks", t -> str(t, "userName").equals(account));
                tasks.sort((a, b) -> str(a, "newScheduledend").compareTo(str(b, "newScheduledend")));
                JsonObject res = ok(page(tasks, r.i("page", 1), r.i("pageSize", 10), 1));
                res.addProperty("total", tasks.size());
                return res;
            }
            case "queryReportList": {
                List<JsonObject> reports = all("reports", x -> true);
                reports.sort((a, b) -> Integer.compare(Integer.parseInt(str(a, "sequence")), Integer.parseInt(str(b, "sequence"))));
                return ok(reports);
            }
            case "queryNeedPopAnnoucementListToNative": {
                List<JsonObject> list = all("announcements", a -> !has(a, "readBy", account));
                newestFirst(list);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject a : list) {
                    JsonObject o = a.deepCopy();
                    o.remove("readBy");
                    rows.add(o);
                }
                return ok(rows);
            }
            default: {
                // A contact app's own records: its menu names the sysName (interfaceCode) and apiName (lineCode), as SearchActivity sends them.
                if (all("menus", m -> str(m, "interfaceCode").equals(r.s("sysName")) && str(m, "lineCode").equals(r.s("apiName"))).isEmpty()) {
                    return fail("未知接口 " + r.s("apiName"));
                }
                String key = r.s("key");
                List<JsonObject> found = all("outsideContacts", c -> str(c, "owner").equals(r.uid())
                        && (str(c, "userName").contains(key) || str(c, "mobile").contains(key) || str(c, "extattr").contains(key)));
                JsonObject res = ok(page(found, r.i("page", 0), r.i("pagesize", 10), 0));
                res.addProperty("total", found.size());
                return res;
            }
        }
    }

    // ---------------------------------------------------------------- departments and staff

    private JsonObject noPermission() {
        JsonObject o = fail("无权查看通讯录");
        o.addProperty("code", "NoPermission");
        return o;
    }

    /** The person a request names by any of its fields (userId, key, accountNumber, ...), else null. */
    private JsonObject named(Req r) {
        for (Map.Entry<String, JsonElement> e : r.p.entrySet()) {
            if (!e.getValue().isJsonPrimitive()) continue;
            String v = e.getValue().getAsString();
            // Fields are tried in p's order, so the first value that is some user's id, account or
            // empCode wins, even in a field that names that user by chance.
            for (String k : new String[]{"userId", "accountNumber", "empCode"}) {
                JsonObject u = first("users", k, v);
                if (u != null) return u;
            }
        }
        return null;
    }

    private Object contacts(Req r) {
        // Only an explicit N blocks contacts; a user with no contactPermission field is allowed.
        boolean allowed = !"N".equals(str(r.user, "contactPermission"));
        switch (r.name) {
            case "getStaffDeptInfo": {
                if (!allowed) return noPermission();
                return ok(Arrays.asList(deptView(dept(str(r.user, "deptId")))));
            }
            case "getDetail": {
                if (!allowed) return noPermission();
                JsonObject d = dept(r.s("id").isEmpty() || r.s("id").equals("-1") ? "1" : r.s("id"));
                if (d == null) return fail("部门不存在");
                JsonObject o = deptView(d);
                List<JsonObject> children = new ArrayList<>(), staff = new ArrayList<>(), path = new ArrayList<>();
                for (JsonObject c : subDepts(str(d, "id"))) children.add(deptView(c));
                for (JsonObject u : staffIn(str(d, "id"), false)) staff.add(staff(u, false));
                for (JsonObject p : deptPath(str(d, "id"))) path.add(deptView(p));
                o.add("childDeptList", arr(children));
                o.add("stafList", arr(staff));
                o.add("levelDeptList", arr(path));
                return ok(Arrays.asList(o));
            }
            case "getDeptStaffIncludeChildren": {
                if (!allowed) return noPermission();
                Map<String, JsonObject> found = new LinkedHashMap<>();
                if (r.body.isJsonArray()) {
                    for (JsonElement e : r.body.getAsJsonArray()) {
                        String id = e.isJsonObject() ? str(e.getAsJsonObject(), "deptNumber") : e.getAsString();
                        for (JsonObject u : staffIn(id, true)) found.put(str(u, "userId"), staff(u, false));
                    }
                }
                return ok(found.values());
            }
            case "queryByPage":
            case "query": {
                if (!allowed) return noPermission();
                String key = r.s("key").toLowerCase();
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject u : all("users", u -> (str(u, "empName") + " " + str(u, "accountNumber") + " " + str(u, "mobile")).toLowerCase().contains(key))) {
                    found.add(staff(u, false));
                }
                JsonObject res = ok(r.name.equals("query") ? found : page(found, r.i("page", 0), r.i("pagesize", 20), 0));
                res.addProperty("total", found.size());
                return res;
            }
            case "batchUserDetail": {
                if (!allowed) return noPermission();
                List<JsonObject> rows = new ArrayList<>();
                for (String id : ids(r.body.isJsonObject() ? r.p.get("userIds") : r.body)) {
                    JsonObject u = first("users", "userId", id);
                    if (u == null) u = first("users", "accountNumber", id);
                    if (u != null) rows.add(staff(u, false));
                }
                return ok(rows);
            }
            case "detail":
            case "customDetail": {
                JsonObject u = named(r);
                if (u == null) u = r.user;
                // self is by identity: a request naming the caller's own record still finds the
                // same stored object, so it gets the edit flags.
                boolean self = u == r.user;
                if (!self && !allowed) return noPermission();
                JsonObject s = staff(u, self);
                if (r.name.equals("detail")) return ok(Arrays.asList(s));
                JsonObject res = ok(null);
                for (Map.Entry<String, JsonElement> e : s.entrySet()) res.add(e.getKey(), e.getValue());
                return res;
            }
            case "updateCustomDetail": {
                JsonObject u = r.user;
                if (!r.s("accountNumber").isEmpty() && !r.s("accountNumber").equals(str(u, "accountNumber"))) return fail("只能修改本人信息");
                JsonObject flags = db.getAsJsonObject("profileEditFlags");
                for (Map.Entry<String, JsonElement> e : r.p.entrySet()) {
                    String k = e.getKey();
                    if (k.equals("accountNumber")) continue;
                    if (flags.has(k)) {
                        if (!"Y".equals(str(flags, k))) return fail("该字段不允许修改");
                        u.addProperty(k, str(r.p, k));
                        continue;
                    }
                    // An extra property: {"extra": [{propertyName, propertyValue}]} or {propertyName: value}.
                    JsonArray changes = k.equals("extra") && e.getValue().isJsonArray() ? e.getValue().getAsJsonArray()
                            : arr(Arrays.asList(obj("propertyName", k, "propertyValue", e.getValue())));
                    for (JsonElement c : changes) {
                        String name = str(c.getAsJsonObject(), "propertyName");
                        List<JsonElement> props = new ArrayList<>();
                        if (u.has("extra")) u.getAsJsonArray("extra").forEach(props::add);
                        props.removeIf(x -> !str(x.getAsJsonObject(), "propertyName").equals(name) || !"Y".equals(str(x.getAsJsonObject(), "editFlag")));
                        if (props.isEmpty()) return fail("该字段不允许修改");
                        props.get(0).getAsJsonObject().addProperty("propertyValue", str(c.getAsJsonObject(), "propertyValue"));
                    }
                }
                return ok(null);
            }
            case "iconUpload": {
                String url = "{base}" + upload(r);
                return ok(Arrays.asList(obj("imgThumbnailUrl", url, "imgUrl", url)));
            }
            default:
                return null;
        }
    }

    /** Keeps a feedback {type, content} of the caller. */
    private Object feedback(Req r) {
        if (r.s("content").trim().isEmpty()) return fail("反馈内容不能为空");
        db.getAsJsonArray("feedbacks").add(obj("userId", r.uid(), "type", r.s("type"), "content", r.s("content"), "creationDate", now()));
        return ok(null);
    }

    /** Keeps an uploaded picture (the file part of a multipart body, or the whole body) and gives its path. */
    private String upload(Req r) {
        byte[] data = r.raw;
        if (r.type.startsWith("multipart/")) {
            String text = new String(data, StandardCharsets.ISO_8859_1);
            // Only the first part of a multipart body is kept; when the boundary or the blank line
            // is not found, the whole raw body is stored.
            String boundary = "--" + r.type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            int part = text.indexOf(boundary);
            int start = text.indexOf("\r\n\r\n", part) + 4;
            int end = text.indexOf("\r\n" + boundary, start);
            if (part >= 0 && start >= 4 && end > start) data = Arrays.copyOfRange(data, start, end);
        }
        String id = nextId("up");
        uploads.put(id, data);
        return "upload/" + id;
    }

    // ---------------------------------------------------------------- notification messages

    private JsonObject messageView(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("userId");
        o.getAsJsonObject("extrasParams").addProperty("messageLineId", str(m, "messageLineId"));
        return o;
    }

    private Object messages(Req r) {
        String group = r.s("messageGroupCode");
        List<JsonObject> mine = all("messages", m -> str(m, "userId").equals(r.uid()) && (group.isEmpty() || str(m, "messageGroupCode").equals(group)));
        newestFirst(mine);
        List<JsonObject> rows = new ArrayList<>();
        switch (r.name) {
            case "queryMessageListAndUnreadMessage":
            case "queryMessageList":
                for (JsonObject g : all("messageGroups", x -> true)) {
                    List<JsonObject> in = new ArrayList<>();
                    for (JsonObject m : mine) if (str(m, "messageGroupCode").equals(str(g, "messageGroupCode"))) in.add(messageView(m));
                    if (in.isEmpty()) continue;
                    JsonObject o = g.deepCopy();
                    o.remove("menuId");
                    o.addProperty("pushListTitle", str(in.get(0), "pushListTitle"));
                    o.addProperty("creationDate", str(in.get(0), "creationDate"));
                    o.addProperty("unreadCount", in.stream().filter(m -> !"Y".equals(str(m, "isRead"))).count());
                    if (r.name.equals("queryMessageListAndUnreadMessage")) o.add("messages", arr(in));
                    rows.add(o);
                }
                return ok(rows);
            case "queryMessageDetailByMessageLineId":
                for (JsonObject m : after(mine, "messageLineId", r.s("messageLineId"), r.i("pagesize", 10))) rows.add(messageView(m));
                return ok(rows);
            case "queryMessageDetail":
                for (JsonObject m : page(mine, r.i("page", 1), r.i("pagesize", 10), 1)) rows.add(messageView(m));
                return ok(rows);
            case "queryMessageDetailUnread":
                for (JsonObject m : mine) if (!"Y".equals(str(m, "isRead"))) rows.add(messageView(m));
                return ok(rows);
            case "setMessageRead": {
                List<String> lines = ids(r.p.get("messageLineIds"));
                lines.addAll(ids(r.p.get("messageLineId")));
                for (JsonObject m : mine) {
                    // With no ids given, every message of the named group is marked read; with
                    // neither ids nor a group nothing changes.
                    if (lines.isEmpty() ? !group.isEmpty() : lines.contains(str(m, "messageLineId"))) m.addProperty("isRead", "Y");
                }
                return ok(null);
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- channels and collections

    private Object channels(Req r) {
        String uid = r.uid();
        JsonObject c = first("channels", "channelId", r.s("channelId"));
        List<JsonObject> rows = new ArrayList<>();
        switch (r.name) {
            case "queryMessageListAndUnreadMessage":
            case "queryMyMobileChannel":
            case "queryAllMobileChannel":
                for (JsonObject ch : all("channels", ch -> r.name.equals("queryAllMobileChannel") || has(ch, "subscribers", uid))) {
                    JsonObject o = channelView(ch, uid);
                    if (r.name.equals("queryMessageListAndUnreadMessage")) {
                        List<JsonObject> msgs = new ArrayList<>();
                        for (JsonObject m : channelMessages(str(ch, "channelId"))) msgs.add(channelMessageView(m, uid));
                        o.add("messages", arr(msgs));
                    }
                    rows.add(o);
                }
                return ok(r.name.equals("queryAllMobileChannel") ? Arrays.asList(obj("channelPinyinList", arr(rows))) : rows);
            case "queryChannelMessageDetailByMessageLineId":
            case "queryChannelMessageDetail": {
                List<JsonObject> msgs = channelMessages(r.s("channelId"));
                msgs = r.name.equals("queryChannelMessageDetail") ? page(msgs, r.i("page", 1), r.i("pagesize", 10), 1)
                        : after(msgs, "messageLineId", r.s("messageLineId"), r.i("pagesize", 5));
                for (JsonObject m : msgs) rows.add(channelMessageView(m, uid));
                return ok(rows);
            }
            case "setChannelMessageRead":
                for (JsonObject m : channelMessages(r.s("channelId"))) mark(m, "readBy", uid, true);
                return ok(null);
            case "checkChannelIdPermission":
                return c == null ? fail("频道不存在或无权限") : ok(Arrays.asList(channelView(c, uid)));
            case "attachChannel":
                if (c == null) return fail("频道不存在");
                if (r.p.has("isAttach")) {
                    // A forced channel can't be left, but a call that sets only notDisturb still
                    // works on it.
                    if ("N".equals(r.s("isAttach")) && "Y".equals(str(c, "isForceAttach"))) return fail("该频道不能取消订阅");
                    mark(c, "subscribers", uid, "Y".equals(r.s("isAttach")));
                }
                if (r.p.has("notDisturb")) mark(c, "notDisturb", uid, "Y".equals(r.s("notDisturb")));
                return ok(Arrays.asList(channelView(c, uid)));
            case "selectMenuButtonByChannelId": {
                if (c == null || !c.has("menu")) return ok(rows);
                JsonObject menu = c.getAsJsonObject("menu").deepCopy();
                for (JsonElement b : menu.getAsJsonArray("button")) {
                    List<JsonElement> buttons = new ArrayList<>(Arrays.asList(b));
                    if (b.getAsJsonObject().has("sub_button")) b.getAsJsonObject().getAsJsonArray("sub_button").forEach(buttons::add);
                    for (JsonElement x : buttons) {
                        JsonObject o = x.getAsJsonObject();
                        if (o.has("applicationData")) o.add("applicationData", menu(str(o, "applicationData")));
                    }
                }
                return ok(Arrays.asList(obj("channelId", str(c, "channelId"), "channelMenu", menu)));
            }
            case "sendStandardMsg": {
                JsonObject mat = db.getAsJsonObject("materials").getAsJsonObject(r.s("key"));
                if (c == null || mat == null) return fail("素材不存在");
                JsonObject m = mat.deepCopy();
                m.addProperty("messageLineId", nextId("cl"));
                m.addProperty("messageId", nextId("cm"));
                m.addProperty("channelId", str(c, "channelId"));
                m.addProperty("pushImg", "");
                m.addProperty("creationDate", now());
                m.addProperty("canForward", "Y");
                m.addProperty("isSecretMsg", "N");
                m.add("readBy", new JsonArray());
                db.getAsJsonArray("channelMessages").add(m);
                return ok(Arrays.asList(channelMessageView(m, uid)));
            }
            case "collectMsg": {
                JsonObject m = first("channelMessages", "messageId", r.s("messageId"));
                List<JsonObject> mineCollected = all("collections", x -> str(x, "userId").equals(uid)
                        && (str(x, "messageId").equals(r.s("messageId")) || str(x, "messageCollectId").equals(r.s("messageCollectId"))));
                if ("N".equals(r.s("isCollect"))) {
                    for (JsonObject x : mineCollected) db.getAsJsonArray("collections").remove(x);
                    return ok(null);
                }
                if (m == null) return fail("消息不存在");
                // A second collect of the same message returns the existing record rather than
                // adding one.
                if (!mineCollected.isEmpty()) return ok(mineCollected);
                JsonObject x = obj("messageCollectId", nextId("mc"), "userId", uid, "messageId", r.s("messageId"),
                        "collectType", r.s("collectType").isEmpty() ? "channel" : r.s("collectType"), "creationDate", now());
                db.getAsJsonArray("collections").add(x);
                return ok(Arrays.asList(x));
            }
            case "selectMyCollectMsg": {
                String type = r.s("collectType");
                List<JsonObject> list = all("collections", x -> str(x, "userId").equals(uid) && (type.isEmpty() || str(x, "collectType").equals(type)));
                newestFirst(list);
                for (JsonObject x : page(list, r.i("page", 1), r.i("pageSize", 10), 1)) {
                    JsonObject m = first("channelMessages", "messageId", str(x, "messageId"));
                    JsonObject o = m == null ? new JsonObject() : channelMessageView(m, uid);
                    for (Map.Entry<String, JsonElement> e : x.entrySet()) if (!e.getKey().equals("userId")) o.add(e.getKey(), e.getValue());
                    rows.add(o);
                }
                JsonObject res = ok(rows);
                res.addProperty("total", list.size());
                return res;
            }
            case "selectCollectMsgType":
                return ok(all("collectTypes", x -> true));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- IM groups

    /**
     * The real server tells the user's devices through the IM. Started in-process with the app (the
     * start command, the tests), this one has the IM stand-in deliver the command; started on its
     * own, without the app's classes, there is no IM to tell.
     */
    private static void command(String uid, String name, JsonObject data) {
        try {
            io.rong.imlib.RongIMClient.deliverCommand(uid, name, data.toString());
        } catch (LinkageError standalone) {
            System.out.println("[hrms-server] no IM in this process for " + name + ": " + data);
        }
    }

    private Object groups(Req r) {
        String uid = r.uid();
        if (r.name.equals("rongCloudObjectUpload")) {
            // Always answers status S with success true, whatever was sent.
            return obj("status", "S", "success", true, "returnData", obj("objectUrl", "{base}" + upload(r)));
        }
        JsonObject g = first("groups", "groupId", r.s("groupId"));
        switch (r.name) {
            case "createGroup": {
                g = obj("groupId", nextId("g"), "groupName", r.s("groupName"), "groupPortraitUri", r.s("groupPortraitUri"), "ownerId", uid,
                        "members", new JsonArray(), "binding", new JsonArray(), "creationDate", now(), "bulletins", new JsonArray());
                mark(g, "members", uid, true);
                for (String id : ids(r.p.get("userIds"))) if (first("users", "userId", id) != null) mark(g, "members", id, true);
                db.getAsJsonArray("groups").add(g);
                return ok(Arrays.asList(groupView(g, uid, members(g))));
            }
            case "queryAllGroupListByUserId":
            case "finAllBindingGroupsByUserId":
            case "fuzzyQueryGroupAndMember": {
                String who = r.s("userId").isEmpty() ? uid : r.s("userId");
                String key = r.s("fuzzyCondition");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject x : all("groups", x -> has(x, r.name.startsWith("fin") ? "binding" : "members", who))) {
                    List<JsonObject> members = members(x);
                    if (r.name.startsWith("fuzzy")) {
                        members.removeIf(m -> !str(m, "displayName").contains(key));
                        if (members.isEmpty() && !str(x, "groupName").contains(key)) continue;
                    }
                    rows.add(groupView(x, uid, members));
                }
                return ok(rows);
            }
            case "getMessageFree":
            case "setMessageFree": {
                if (!r.user.has("muted")) r.user.add("muted", new JsonObject());
                String key = r.s("conversationType") + ":" + r.s("targetId");
                if (r.name.equals("setMessageFree")) r.user.getAsJsonObject("muted").addProperty(key, r.i("isMuted", 0));
                int muted = r.user.getAsJsonObject("muted").has(key) ? r.user.getAsJsonObject("muted").get(key).getAsInt() : 0;
                JsonObject row = obj("isMuted", muted, "targetId", r.s("targetId"), "conversationType", r.i("conversationType", 0));
                if (r.name.equals("setMessageFree")) command(uid, "setMessageFree", row);
                return ok(Arrays.asList(row));
            }
            default:
                break;
        }
        if (g == null) return fail("群组不存在");
        List<JsonObject> rows = new ArrayList<>();
        boolean owner = str(g, "ownerId").equals(uid);
        switch (r.name) {
            case "queryQuantity": {
                JsonObject res = ok(null);
                res.addProperty("total", g.getAsJsonArray("members").size());
                return res;
            }
            case "queryGroupInfoByGroupId":
                return ok(Arrays.asList(groupView(g, uid, members(g))));
            case "queryGroupMemberListByGroupID":
                return ok(members(g));
            case "queryNewestBulletin": {
                JsonArray b = g.getAsJsonArray("bulletins");
                return ok(b.size() == 0 ? rows : Arrays.asList(b.get(b.size() - 1).getAsJsonObject()));
            }
            case "insertGroupBulletin":
                g.getAsJsonArray("bulletins").add(obj("bulletinTitle", r.s("bulletinTitle"), "bulletinContent", r.s("bulletinContent"),
                        "creationDate", now(), "creator", uid));
                return ok(null);
            case "joinGroup": {
                List<String> ids = ids(r.p.get("userIds"));
                if (ids.isEmpty()) ids.add(uid);
                for (String id : ids) {
                    JsonObject u = first("users", "userId", id);
                    if (u == null) u = first("users", "accountNumber", id);
                    if (u == null) {
                        rows.add(obj("resignUserName", id, "resignAccountNumber", id, "returnMessage", "用户不存在或已离职"));
                    } else {
                        mark(g, "members", str(u, "userId"), true);
                    }
                }
                JsonObject res = ok(rows);
                res.addProperty("groupId", str(g, "groupId"));
                return res;
            }
            case "quiteGroup":
                // quiteGroup removes the listed ids without checking who calls; if the owner
                // leaves and members remain, ownership passes to the first member left.
                for (String id : ids(r.p.get("userIds"))) mark(g, "members", id, false);
                if (!has(g, "members", str(g, "ownerId")) && g.getAsJsonArray("members").size() > 0) {
                    g.addProperty("ownerId", g.getAsJsonArray("members").get(0).getAsString());
                }
                return ok(null);
            case "dismissGroup":
                if (!owner) return fail("只有群主可以解散群组");
                db.getAsJsonArray("groups").remove(g);
                return ok(null);
            case "changeGroupMaster":
                if (!owner || !has(g, "members", r.s("newMasterId"))) return fail("只有群主可以转让给群成员");
                g.addProperty("ownerId", r.s("newMasterId"));
                return ok(null);
            case "updateGroupAvatar":
            case "updateGroupName": {
                String k = r.name.equals("updateGroupName") ? "groupName" : "groupPortraitUri";
                if (!has(g, "members", uid) || r.s(k).isEmpty()) return fail("修改失败");
                g.addProperty(k, r.s(k));
                return ok(null);
            }
            case "addBindingGroupsStaff":
            case "unboundRelationship":
                mark(g, "binding", uid, r.name.startsWith("add"));
                return ok(null);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- files: H5 packages, pages, pictures

    /** The files of /server/h5/&lt;pkg&gt;/ zipped, with fixed entry times so a resumed download fits. */
    private byte[] zip(String pkg) {
        try {
            URL dir = HrmsServer.class.getResource("/server/h5/" + pkg);
            File[] files = dir == null ? null : new File(dir.toURI()).listFiles();
            if (files == null) return null;
            Arrays.sort(files);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (File f : files) {
                    ZipEntry e = new ZipEntry(f.getName());
                    e.setTime(0L);
                    zip.putNextEntry(e);
                    zip.write(Files.readAllBytes(f.toPath()));
                    zip.closeEntry();
                }
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private Object files(Req r) throws Exception {
        String rest = r.path.substring(r.path.indexOf('/') + 1);
        byte[] data;
        String type;
        if (r.path.startsWith("upload/")) {
            data = uploads.get(rest);
            type = "image/png";
        } else if (r.path.startsWith("img/")) {
            // A plain square in a colour drawn from its name.
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(Color.getHSBColor((rest.hashCode() & 0xff) / 255f, 0.55f, 0.85f));
            g.fillRect(0, 0, 96, 96);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            data = out.toByteArray();
            type = "image/png";
        } else if (rest.endsWith(".zip")) {
            data = zip(rest.substring(0, rest.length() - 4));
            type = "application/zip";
        } else {
            try (InputStream in = HrmsServer.class.getResourceAsStream("/server/h5/" + rest.replace("..", ""))) {
                data = in == null ? null : readAll(in);
            }
            type = rest.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        }
        if (data == null) return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        // Only one bytes=start-end range with a start is honoured, and no Content-Range header is
        // sent; bytes=100-199 gives 100 bytes from offset 100, other forms get the whole file.
        if (r.range != null && r.range.matches("bytes=\\d+-\\d*")) {
            String[] se = r.range.substring(6).split("-", -1);
            int start = Math.min(Integer.parseInt(se[0]), data.length);
            int end = se[1].isEmpty() ? data.length : Math.min(Integer.parseInt(se[1]) + 1, data.length);
            return new Reply(206, type, Arrays.copyOfRange(data, start, Math.max(start, end)));
        }
        return new Reply(200, type, data);
    }
}
