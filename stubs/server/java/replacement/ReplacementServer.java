/*
 * Replacement for the servers the app and its keyboard call, which cannot be had here: the app's
 * API (every path under /ws, on every host name the code uses), S3 for uploads and the images,
 * Cognito identity, and the picture sources (Google Custom Search and suggestions, Instagram,
 * Facebook Graph). It keeps users, boms, per-user lists, categories and deep links in memory,
 * seeded from seed.json and media/ beside this folder, and answers from that state. Facebook and
 * Instagram sign-in and Branch are not rebuilt: the Instagram sign-in page hands out a token at
 * once, and Branch's open call answers with the data of the link it is given. It listens on
 * 127.0.0.1, TLS on 443 and plain HTTP on 80; the build's hosts file points the code's host names
 * here and its trust store trusts the certificate the build made.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReplacementServer {
    public static final String MEDIA = "https://s3.amazonaws.com/emoji-media-bucket/";

    public static class User {
        public String id, key, name, email, deviceAppId, deviceToken;
        public final List<Long> list = new ArrayList<>();
        public final List<String> addedCategories = new ArrayList<>();
        public final List<String> removedCategories = new ArrayList<>();
        public final List<String> viewedCategories = new ArrayList<>();
    }

    public static class Bom {
        public long id;
        public String name, owner, title = "", description = "", privacy = "public";
        public int width = 64, height = 64, useCount;
        long created;
        final List<String> categories = new ArrayList<>();
    }

    private static ReplacementServer running;

    public final Map<String, byte[]> media = new HashMap<>();
    public final Map<String, User> usersByKey = new LinkedHashMap<>();
    public final Map<Long, Bom> boms = new LinkedHashMap<>();
    public final Map<String, List<Long>> packs = new HashMap<>();
    public final Map<String, String> packNames = new HashMap<>();
    public final List<String> submitted = new ArrayList<>();
    JSONArray categories, featured, emotions, banners;
    long nextBomId = 1000, clock;
    /** How many requests were answered, so a test can tell that none was made. */
    public volatile int requestCount;
    private final List<HttpServer> servers = new ArrayList<>();
    private final File dir;

    /** Starts the one server of this process, if it is not running yet. */
    public static synchronized ReplacementServer start() throws Exception {
        if (running == null) {
            ReplacementServer server = new ReplacementServer(new File(System.getProperty("replacement.dir", "stubs/server")));
            server.listen(Integer.getInteger("replacement.https", 443), Integer.getInteger("replacement.http", 80));
            running = server;
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("replacement server running");
    }

    ReplacementServer(File dir) throws IOException, JSONException {
        this.dir = dir;
        reset();
    }

    /** Forgets everything learnt since the start and holds the seed data again. */
    public synchronized void reset() throws IOException, JSONException {
        media.clear();
        usersByKey.clear();
        boms.clear();
        packs.clear();
        packNames.clear();
        submitted.clear();
        nextBomId = 1000;
        clock = 0;
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8));
        categories = seed.getJSONArray("categories");
        featured = seed.getJSONArray("featured");
        emotions = seed.getJSONArray("emotions");
        banners = seed.getJSONArray("banners");
        for (File f : new File(dir, "media").listFiles()) {
            media.put(f.getName(), Files.readAllBytes(f.toPath()));
        }
        JSONArray users = seed.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            newUser(users.getJSONObject(i).getString("username"), users.getJSONObject(i).getString("email"));
        }
        JSONArray seedBoms = seed.getJSONArray("boms");
        for (int i = 0; i < seedBoms.length(); i++) {
            JSONObject b = seedBoms.getJSONObject(i);
            Bom bom = addBom(userByName(b.getString("owner")), b.getString("name"), b.getString("title"), b.getString("description"), "public");
            bom.useCount = b.getInt("useCount");
            JSONArray cats = b.getJSONArray("categories");
            for (int c = 0; c < cats.length(); c++) {
                bom.categories.add(cats.getString(c));
            }
        }
    }

    void listen(int httpsPort, int httpPort) throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(local, httpsPort), 0);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("replacement.keystore", "target/server.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        servers.add(https);
        servers.add(HttpServer.create(new InetSocketAddress(local, httpPort), 0));
        for (HttpServer server : servers) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    // ---- state ----

    public User newUser(String name, String email) {
        User user = new User();
        user.id = String.valueOf(usersByKey.size() + 1);
        user.key = UUID.randomUUID().toString().replace("-", "");
        user.name = name;
        user.email = email;
        usersByKey.put(user.key, user);
        return user;
    }

    User userByName(String name) {
        for (User user : usersByKey.values()) {
            if (user.name.equals(name)) {
                return user;
            }
        }
        return null;
    }

    public Bom addBom(User owner, String name, String title, String description, String privacy) {
        Bom bom = new Bom();
        bom.id = nextBomId++;
        bom.name = name;
        bom.owner = owner.name;
        bom.title = title;
        bom.description = description;
        bom.privacy = privacy;
        bom.created = ++clock;
        boms.put(bom.id, bom);
        owner.list.add(0, bom.id);
        return bom;
    }

    Bom bomByName(String name) {
        for (Bom bom : boms.values()) {
            if (bom.name.equals(name)) {
                return bom;
            }
        }
        return null;
    }

    JSONObject bomJson(Bom bom) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", String.valueOf(bom.id));
        json.put("name", bom.name);
        json.put("bomburl", MEDIA + bom.name);
        json.put("tburl", MEDIA + bom.name);
        json.put("loresbomburl", MEDIA + bom.name);
        json.put("width", bom.width);
        json.put("height", bom.height);
        json.put("tbwidth", bom.width);
        json.put("tbheight", bom.height);
        json.put("title", bom.title);
        json.put("description", bom.description);
        json.put("privacy", bom.privacy);
        json.put("tag", "");
        json.put("username", bom.owner);
        json.put("owner_username", bom.owner);
        json.put("owner_user_id", userByName(bom.owner).id);
        json.put("owner_photo", "");
        json.put("owner_photourl", "");
        json.put("photourl", "");
        json.put("isEmoji", "1");
        json.put("category", new JSONArray(bom.categories));
        json.put("linked_bombs", "");
        json.put("ref_count", String.valueOf(bom.useCount));
        json.put("useCount", String.valueOf(bom.useCount));
        return json;
    }

    // ---- HTTP ----

    static class Request {
        String host, path, method, query;
        byte[] raw;
        JSONObject body = new JSONObject();
        Map<String, String> params = new HashMap<>();
        HttpExchange exchange;

        String param(String name) {
            String v = body.optString(name, null);
            return v != null ? v : params.get(name);
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request();
            request.exchange = exchange;
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getRawPath();
            request.query = exchange.getRequestURI().getRawQuery();
            String host = exchange.getRequestHeaders().getFirst("Host");
            request.host = host == null ? "" : host.replaceAll(":\\d+$", "");
            request.raw = readAll(exchange.getRequestBody());
            parseParams(request.query, request.params);
            String text = new String(request.raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                request.body = new JSONObject(text);
            } else if (!text.isEmpty() && !request.host.contains("s3")) {
                parseParams(text, request.params);
            }
            requestCount++;
            System.out.println("replacement: " + request.method + " " + request.host + request.path);
            route(request);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseParams(String text, Map<String, String> into) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void json(HttpExchange exchange, Object json) throws IOException {
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    synchronized void route(Request r) throws Exception {
        String path = r.path;
        if (path.startsWith("/ws/")) {
            Object answer = api(r, path.substring(3));
            if (answer == null) {
                send(r.exchange, 404, "text/plain", new byte[0]);
            } else {
                json(r.exchange, answer);
            }
        } else if (r.host.equals("cognito-identity.us-east-1.amazonaws.com")) {
            cognito(r);
        } else if (r.host.equals("api.branch.io")) {
            json(r.exchange, branch(r));
        } else if (r.host.equals("graph.facebook.com")) {
            json(r.exchange, ThirdParty.graph(this, r));
        } else if (r.host.equals("www.googleapis.com")) {
            json(r.exchange, ThirdParty.customSearch(this, r));
        } else if (r.host.equals("google.com")) {
            json(r.exchange, ThirdParty.suggestions(this, r));
        } else if (r.host.equals("api.instagram.com")) {
            ThirdParty.instagram(this, r);
        } else {
            s3(r);
        }
    }

    // ---- S3 and Cognito ----

    void s3(Request r) throws Exception {
        // Only the last path segment is used as the key, so the bucket and any folders are ignored
        // and objects with the same file name share one entry, unlike S3, where the key is the
        // whole path within a bucket.
        String key = r.path.substring(r.path.lastIndexOf('/') + 1);
        // No request signature or credential is checked here, whereas S3 refuses requests that are
        // unsigned or wrongly signed.
        if (r.method.equals("PUT")) {
            byte[] data = "STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(r.exchange.getRequestHeaders().getFirst("X-amz-content-sha256"))
                    ? unchunk(r.raw) : r.raw;
            media.put(key, data);
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                md5.append(String.format("%02x", b));
            }
            r.exchange.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
            send(r.exchange, 200, "text/plain", new byte[0]);
        } else if (media.containsKey(key)) {
            // The content type is chosen from the name's ending, gif or else png, while S3 returns
            // the type that was stored with the object on upload; here the uploaded type is
            // dropped.
            send(r.exchange, 200, key.endsWith(".gif") ? "image/gif" : "image/png", media.get(key));
        } else {
            send(r.exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The object's bytes from a signed aws-chunked body: each chunk is "size-in-hex;chunk-signature=...", CRLF, data, CRLF. */
    static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int lineEnd = at;
            while (body[lineEnd] != '\r') {
                lineEnd++;
            }
            String header = new String(body, at, lineEnd - at, StandardCharsets.US_ASCII);
            // The chunk signature after the semicolon is skipped and never verified, whereas S3
            // checks each chunk's signature.
            int size = Integer.parseInt(header.substring(0, header.indexOf(';')), 16);
            if (size == 0) {
                break;
            }
            out.write(body, lineEnd + 2, size);
            at = lineEnd + 2 + size + 2;
        }
        return out.toByteArray();
    }

    void cognito(Request r) throws Exception {
        String target = r.exchange.getRequestHeaders().getFirst("X-Amz-Target");
        JSONObject answer = new JSONObject();
        // Any IdentityId the caller sends is echoed back, and a new one is made otherwise, with no
        // identity pool or login checked, unlike Cognito.
        String identity = r.body.optString("IdentityId", "us-east-1:" + UUID.randomUUID());
        answer.put("IdentityId", identity);
        // Every other X-Amz-Target, known or not, gets only an IdentityId, where Cognito answers
        // each operation in its own way.
        if (target != null && target.endsWith("GetCredentialsForIdentity")) {
            JSONObject credentials = new JSONObject();
            // The key id is fixed and the secret and session token are random, so they sign
            // nothing real, while Cognito issues working temporary AWS credentials.
            credentials.put("AccessKeyId", "ASIAREPLACEMENT");
            credentials.put("SecretKey", UUID.randomUUID().toString());
            credentials.put("SessionToken", UUID.randomUUID().toString());
            credentials.put("Expiration", System.currentTimeMillis() / 1000 + 3600);
            answer.put("Credentials", credentials);
        }
        send(r.exchange, 200, "application/x-amz-json-1.1", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Branch's install and open calls: the link's own data, read from the link it was opened with. */
    JSONObject branch(Request r) throws JSONException {
        JSONObject data = new JSONObject();
        String link = r.body.optString("external_intent_uri", r.body.optString("android_app_link_url", ""));
        Map<String, String> linkParams = new HashMap<>();
        if (link.contains("?")) {
            parseParams(link.substring(link.indexOf('?') + 1), linkParams);
        }
        for (Map.Entry<String, String> e : linkParams.entrySet()) {
            data.put(e.getKey(), e.getValue());
        }
        data.put("+clicked_branch_link", !linkParams.isEmpty());
        data.put("+is_first_session", r.path.endsWith("install"));
        JSONObject answer = new JSONObject();
        answer.put("session_id", UUID.randomUUID().toString());
        answer.put("identity_id", UUID.randomUUID().toString());
        answer.put("device_fingerprint_id", UUID.randomUUID().toString());
        answer.put("link", link);
        answer.put("data", data.toString());
        return answer;
    }

    // ---- the app's API ----

    User caller(Request r) {
        String key = r.param("userkey");
        return key == null ? null : usersByKey.get(key);
    }

    static JSONObject status(String status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    Object api(Request r, String path) throws Exception {
        String[] seg = path.split("/");
        String route = seg.length > 2 ? "/" + seg[1] + "/" + seg[2] : path;
        switch (route) {
            case "/user/register":
                return register(r);
            case "/user/loginuser": {
                String name = r.param("username");
                User user = userByName(name);
                if (user == null) {
                    user = newUser(name, name + "@keyboard.example");
                }
                return status("success").put("user_info", new JSONObject().put("user_id", user.id)
                        .put("userkey", user.key).put("username", user.name));
            }
            case "/user/deviceToken": {
                User user = caller(r);
                if (user != null) {
                    user.deviceToken = r.param("device_token");
                }
                return status(user != null ? "success" : "fail");
            }
            case "/user/addDeeplinkCategory":
            case "/user/deleteDeeplinkCategory":
            case "/user/markCategoryViewed": {
                User user = caller(r);
                if (user == null) {
                    return status("fail");
                }
                String id = r.param("category_id");
                if (route.equals("/user/addDeeplinkCategory")) {
                    if (user.addedCategories.contains(id)) {
                        return status("alreadyAdded");
                    }
                    user.addedCategories.add(id);
                    user.removedCategories.remove(id);
                } else if (route.equals("/user/deleteDeeplinkCategory")) {
                    user.addedCategories.remove(id);
                    user.removedCategories.add(id);
                } else {
                    user.viewedCategories.add(id);
                }
                return status("success");
            }
            case "/user/testupdate":
                return status("success");
            case "/category/getList":
                return new JSONObject().put("category", withMediaUrls(categories, "imgurl"));
            case "/category/sponsoredList":
                return new JSONObject().put("category", featuredFor(caller(r)));
            case "/category/emotionsList":
                return new JSONObject().put("category", emotions);
            case "/banner/getList":
                return new JSONObject().put("banners", withMediaUrls(banners, "imageurl"));
            case "/search/googlesearchmode":
                return new JSONObject().put("mode", 1);
            case "/feed/search":
                return search(r);
            case "/source/emojiOfTheDay": {
                Bom bom = popular().get(0);
                return new JSONObject().put("id", String.valueOf(bom.id)).put("bomburl", MEDIA + bom.name).put("tburl", MEDIA + bom.name)
                        .put("eod_text", bom.title).put("attachedImage", MEDIA + "banner.png")
                        .put("eod_height", bom.height).put("eod_width", bom.width);
            }
            case "/source/shared": {
                Bom bom = boms.get(Long.parseLong(r.param("bomb_id")));
                if (bom != null) {
                    bom.useCount++;
                }
                return status("success");
            }
            case "/source/teststash":
                return stash(r);
            case "/source/delete":
                return delete(r);
            case "/source/changeOrder":
                return reorder(r);
            case "/source/submitEmoji": {
                JSONArray ids = r.body.optJSONArray("bomb_ids");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    submitted.add(ids.getString(i));
                }
                return status(caller(r) != null ? "complete" : "fail");
            }
            case "/source/testnewmakelocal":
            case "/target/testbombing":
            case "/target/testnewupdate":
                return makeBom(r, seg);
            case "/deeplink/generate": {
                JSONArray ids = r.body.getJSONArray("emojis");
                String id = String.valueOf(packs.size() + 1);
                List<Long> pack = new ArrayList<>();
                for (int i = 0; i < ids.length(); i++) {
                    pack.add(Long.parseLong(ids.getString(i)));
                }
                packs.put(id, pack);
                User user = caller(r);
                packNames.put(id, (user != null ? user.name : "Someone") + "'s pack");
                return new JSONObject().put("url", "https://yourmoji.app.link/pack?deeplink_id=" + id
                        + "&deeplink_name=" + java.net.URLEncoder.encode(packNames.get(id), StandardCharsets.UTF_8));
            }
            default:
                return path.startsWith("/feed/") ? feed(r, seg) : null;
        }
    }

    JSONArray withMediaUrls(JSONArray items, String field) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = new JSONObject(items.getJSONObject(i).toString());
            item.put(field, MEDIA + item.getString(field));
            out.put(item);
        }
        return out;
    }

    Object register(Request r) throws JSONException {
        String deviceAppId = r.param("deviceAppId");
        User user = null;
        for (User u : usersByKey.values()) {
            if (deviceAppId != null && deviceAppId.equals(u.deviceAppId)) {
                user = u;
            }
        }
        String deeplink = r.param("deeplink_id");
        if (deeplink != null && !packs.containsKey(deeplink)) {
            return status("fail").put("error", "InvalidDeeplink");
        }
        if (user == null) {
            user = newUser("user" + (usersByKey.size() + 1), "user" + (usersByKey.size() + 1) + "@yourmoji.example");
            user.deviceAppId = deviceAppId;
        }
        if (r.param("device_token") != null) {
            user.deviceToken = r.param("device_token");
        }
        JSONObject answer = status("success").put("user_info", new JSONObject().put("userkey", user.key)
                .put("email", user.email).put("user_id", user.id).put("username", user.name));
        if (deeplink != null) {
            String categoryId = "pack" + deeplink;
            if (!user.addedCategories.contains(categoryId)) {
                user.addedCategories.add(categoryId);
            }
            answer.put("deeplink_info", new JSONObject().put("categoryID", categoryId).put("categoryName", packNames.get(deeplink)));
        }
        return answer;
    }

    JSONObject packCategory(String pack) throws JSONException {
        return new JSONObject().put("category_id", "pack" + pack).put("category", packNames.get(pack))
                .put("categoryType", "DeeplinkEnabledCategory").put("second_imgurl", "banner.png").put("description", "null");
    }

    JSONArray featuredFor(User user) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; i < featured.length(); i++) {
            all.add(new JSONObject(featured.getJSONObject(i).toString()));
        }
        if (user != null) {
            for (String id : user.addedCategories) {
                if (id.startsWith("pack")) {
                    all.add(packCategory(id.substring(4)));
                }
            }
        }
        return describe(all, user);
    }

    /** Fills in each category's picture address, share link and the user's flags. */
    JSONArray describe(List<JSONObject> all, User user) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject item : all) {
            String id = item.getString("category_id");
            if (user != null && user.removedCategories.contains(id)) {
                continue;
            }
            item.put("second_imgurl", MEDIA + item.getString("second_imgurl"));
            item.put("deeplink", "https://yourmoji.app.link/category?category_id=" + id);
            boolean viewed = user != null && user.viewedCategories.contains(id);
            item.put("newContent", viewed ? "0" : "1");
            item.put("alreadyAdded", user != null && user.addedCategories.contains(id) ? "1" : "0");
            out.put(item);
        }
        return out;
    }

    public List<Bom> popular() {
        List<Bom> list = new ArrayList<>();
        for (Bom bom : boms.values()) {
            if (bom.privacy.equals("public")) {
                list.add(bom);
            }
        }
        list.sort(Comparator.comparingInt((Bom b) -> b.useCount).reversed().thenComparing(b -> -b.created));
        return list;
    }

    List<Bom> matching(String term) {
        List<Bom> list = new ArrayList<>();
        String t = term.toLowerCase(Locale.US).replace("#", "");
        for (Bom bom : popular()) {
            if ((bom.title + " " + bom.description).toLowerCase(Locale.US).contains(t)) {
                list.add(bom);
            }
        }
        return list;
    }

    Object feed(Request r, String[] seg) throws JSONException {
        // /feed/TYPE/s0../s8/0/0: s0 is the owner's user key, s7 the owner's name.
        String ownerKey = seg.length > 3 && !seg[3].equals("all") ? seg[3] : null;
        String ownerName = seg.length > 10 && !seg[10].equals("all") ? seg[10] : null;
        String category = r.param("category_id");
        String term = r.param("search_term") != null ? r.param("search_term") : r.param("description");
        List<Bom> list;
        if (ownerKey != null || ownerName != null || "myFeed".equals(r.param("feedType"))) {
            User owner = ownerKey != null ? usersByKey.get(ownerKey) : ownerName != null ? userByName(ownerName) : caller(r);
            list = new ArrayList<>();
            for (Long id : owner == null ? new ArrayList<Long>() : owner.list) {
                list.add(boms.get(id));
            }
        } else if (term != null && !term.isEmpty()) {
            list = matching(term);
        } else if (category != null && category.startsWith("pack") && packs.containsKey(category.substring(4))) {
            list = new ArrayList<>();
            for (Long id : packs.get(category.substring(4))) {
                list.add(boms.get(id));
            }
        } else if (category != null && !category.equals("2") && !category.equals("all")) {
            list = new ArrayList<>();
            for (Bom bom : popular()) {
                if (bom.categories.contains(category)) {
                    list.add(bom);
                }
            }
        } else {
            list = popular();
        }
        return page(r, list, new JSONArray());
    }

    JSONArray page(Request r, List<Bom> list, JSONArray out) throws JSONException {
        int count = Integer.parseInt(r.param("count") != null ? r.param("count") : "15");
        String before = r.param("before");
        int start = before != null && before.matches("\\d+") ? Integer.parseInt(before) : 0;
        int end = Math.min(list.size(), start + count);
        for (int i = start; i < end; i++) {
            out.put(bomJson(list.get(i)));
        }
        out.put(new JSONObject().put("pagination", new JSONObject().put("before", String.valueOf(end)).put("after", "0")
                .put("pageEnd", end >= list.size()).put("currentPage", String.valueOf(start / Math.max(count, 1) + 1))
                .put("totalPages", String.valueOf((list.size() + count - 1) / Math.max(count, 1)))));
        return out;
    }

    Object search(Request r) throws JSONException {
        String term = r.param("search_term") == null ? "" : r.param("search_term").toLowerCase(Locale.US);
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < featured.length(); i++) {
            found.add(new JSONObject(featured.getJSONObject(i).toString()));
        }
        for (String pack : packs.keySet()) {
            found.add(packCategory(pack));
        }
        found.removeIf(c -> term.isEmpty() || !c.optString("category").toLowerCase(Locale.US).contains(term));
        return new JSONObject().put("categoryResponse", new JSONObject().put("category", describe(found, caller(r))))
                .put("emojiResponse", new JSONObject().put("emoji", page(r, matching(term), new JSONArray())));
    }

    Object stash(Request r) throws JSONException {
        User user = caller(r);
        Bom bom = boms.get(Long.parseLong(r.param("bomb_id")));
        if (user == null || bom == null) {
            return status("fail");
        }
        if (user.list.contains(bom.id)) {
            return status("alreadyStashed");
        }
        user.list.add(0, bom.id);
        return status("complete");
    }

    Object delete(Request r) throws JSONException {
        User user = caller(r);
        if (user == null) {
            return status("fail");
        }
        JSONArray ids = r.body.getJSONArray("bomb_id");
        boolean force = r.body.optInt("force_delete", 0) == 1;
        boolean full = r.body.optInt("full_delete", 0) == 1;
        for (int i = 0; i < ids.length() && !force; i++) {
            Bom bom = boms.get(Long.parseLong(ids.getString(i)));
            for (User other : usersByKey.values()) {
                if (bom != null && other != user && bom.owner.equals(user.name) && other.list.contains(bom.id)) {
                    return status("stashedAnotherUser");
                }
            }
        }
        for (int i = 0; i < ids.length(); i++) {
            Long id = Long.parseLong(ids.getString(i));
            user.list.remove(id);
            if (full && boms.containsKey(id) && boms.get(id).owner.equals(user.name)) {
                boms.remove(id);
                for (User other : usersByKey.values()) {
                    other.list.remove(id);
                }
            }
        }
        return status("complete");
    }

    Object reorder(Request r) throws JSONException {
        User user = caller(r);
        if (user == null) {
            return status("fail");
        }
        JSONArray values = r.body.getJSONArray("values");
        for (int i = 0; i < values.length(); i++) {
            JSONObject move = values.getJSONObject(i);
            Long moved = Long.parseLong(move.getString("bomb_id_1"));
            Long other = Long.parseLong(move.getString("bomb_id_2"));
            String after = move.optString("movedAfter", "1");
            if (!user.list.contains(moved) || !user.list.contains(other)) {
                continue;
            }
            user.list.remove(moved);
            int at = user.list.indexOf(other);
            user.list.add(after.equals("1") || after.equalsIgnoreCase("true") ? at + 1 : at, moved);
        }
        return status("success");
    }

    /** The upload routes: the image is in the media store under its name; the bom is made once. */
    Object makeBom(Request r, String[] seg) throws JSONException {
        User user = seg.length > 3 ? usersByKey.get(seg[3]) : null;
        String name = seg.length > 4 ? seg[4] : null;
        if (user == null || name == null || !media.containsKey(name)) {
            return status("fail").put("error", "no such user or image");
        }
        Bom bom = bomByName(name);
        if (bom == null) {
            bom = addBom(user, name, "", "", "private");
        }
        if (r.param("title") != null) {
            bom.title = r.param("title");
        }
        if (r.param("description") != null) {
            bom.description = r.param("description");
        }
        if (r.param("share") != null) {
            bom.privacy = "public".equals(r.param("share")) ? "public" : "private";
        }
        if (r.body.has("width")) {
            bom.width = r.body.getInt("width");
            bom.height = r.body.getInt("height");
        }
        return status("complete").put("bomID", bom.id);
    }
}
