// Stand-in for the OEM content platform's server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the OEM content platform's server (api.m.*, api.adservice.*, h5.m.* hosts, which
 * stubs/hosts points at 127.0.0.1). One HTTP server on port 80 (system property stub.port), data
 * in memory, seeded from seed.json: brands by mark, users, their ads. Every answer is computed
 * from that data and from what the apps send. User rights are paid features: every right is 0
 * until a test's own call to {@link #grant} sets it.
 */
public class PlatformServer {
    public static final String[] RIGHTS = {"top_ad_edit", "bottom_ad_edit", "article_edit", "can_paste_link"};

    private static PlatformServer running;

    private final HttpServer http;
    private JsonObject data;
    private final Map<Integer, Map<String, Integer>> rights = new HashMap<>();
    private final List<JsonObject> articles = new ArrayList<>();
    private final List<byte[]> uploads = new ArrayList<>();
    private int nextAdId;

    private PlatformServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts the server once; later calls give the running one. */
    public static synchronized PlatformServer start() throws IOException {
        if (running == null) {
            running = new PlatformServer(Integer.getInteger("stub.port", 80));
        }
        return running;
    }

    /** Back to the seed data, with no rights granted. */
    public synchronized void reset() {
        data = JsonParser.parseReader(new InputStreamReader(
                PlatformServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        rights.clear();
        articles.clear();
        uploads.clear();
        JsonArray ads = data.getAsJsonArray("ads");
        for (int i = 0; i < ads.size(); i++) {
            ads.get(i).getAsJsonObject().addProperty("advertising_id", i + 1);
        }
        nextAdId = ads.size() + 1;
    }

    /** Grants a paid right (one of RIGHTS) to a user: for tests only. */
    public synchronized void grant(int uid, String right) {
        rights.computeIfAbsent(uid, k -> new HashMap<>()).put(right, 1);
    }

    public synchronized List<JsonObject> articles() {
        return new ArrayList<>(articles);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        try {
            if (path.startsWith("/static/")) {
                InputStream in = PlatformServer.class.getResourceAsStream("static/" + path.substring(8));
                send(ex, in == null ? 404 : 200, "image/png", in == null ? new byte[0] : readAll(in));
            } else if (path.startsWith("/upload/")) {
                byte[] img = upload(path);
                send(ex, img == null ? 404 : 200, "image/jpeg", img == null ? new byte[0] : img);
            } else if (path.startsWith("/login/")) {
                send(ex, 200, "text/html; charset=utf-8", LOGIN_PAGE.getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject answer;
                synchronized (this) {
                    answer = api(path, p, base);
                }
                int code = answer == null ? 404 : answer.has("status") ? answer.get("status").getAsInt() : 200;
                String body = answer == null ? "{\"status\":404}" : answer.toString();
                send(ex, code == 404 ? 404 : 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "application/json", ("{\"status\":400,\"msg\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject api(String path, Map<String, String> p, String base) {
        switch (path) {
            case "/api/oem/total_info/": {
                JsonObject brand = brand(p.get("mark"));
                if (brand == null) {
                    return status(404);
                }
                JsonObject msg = new JsonObject();
                for (String k : new String[]{"domain", "name", "logo", "version", "sidebar_img", "sidebar"}) {
                    msg.add(k, brand.get(k));
                }
                JsonObject r = status(200);
                r.add("msg", msg);
                r.add("data", brand.get("whitelist"));
                return r;
            }
            case "/api/oem/home_images/": {
                JsonObject brand = brand(p.get("mark"));
                if (brand == null) {
                    return status(404);
                }
                JsonObject r = status(200);
                r.add("data", brand.get("home"));
                return r;
            }
            case "/api/user/login/": {
                for (JsonElement e : data.getAsJsonArray("users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (u.get("mobile").getAsString().equals(p.get("mobile"))
                            && u.get("password").getAsString().equals(p.get("password"))) {
                        JsonObject r = status(200);
                        r.add("uid", u.get("uid"));
                        r.add("tags", u.get("tags"));
                        return r;
                    }
                }
                JsonObject r = status(403);
                r.addProperty("msg", "手机号或密码错误");
                return r;
            }
            case "/api/user/changeName/": {
                for (JsonElement e : data.getAsJsonArray("users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (u.get("mobile").getAsString().equals(p.get("mobile")) && !p.getOrDefault("name", "").trim().isEmpty()) {
                        u.addProperty("name", p.get("name").trim());
                        JsonObject r = status(200);
                        r.add("name", u.get("name"));
                        return r;
                    }
                }
                return status(404);
            }
            case "/api/url/fetch/": {
                String content = p.getOrDefault("content", "");
                if (content.isEmpty() || p.getOrDefault("url", "").isEmpty()) {
                    JsonObject r = status(400);
                    r.addProperty("msg", "无法抓取该链接的内容");
                    return r;
                }
                JsonObject article = new JsonObject();
                article.addProperty("post_id", articles.size() + 1);
                article.addProperty("url", p.get("url"));
                article.addProperty("user_id", p.getOrDefault("user_id", ""));
                int t = content.indexOf("<title>");
                int te = content.indexOf("</title>");
                article.addProperty("title", t >= 0 && te > t ? content.substring(t + 7, te) : p.get("url"));
                article.addProperty("content", content);
                article.add("images", new JsonArray());
                articles.add(article);
                JsonObject r = status(200);
                r.add("article", article);
                return r;
            }
            case "/api/post/id/": {
                JsonObject article = articleFor(p.getOrDefault("url", ""));
                if (article == null) {
                    return status(404);
                }
                JsonObject r = status(200);
                r.add("msg", article.get("post_id"));
                return r;
            }
            case "/api/upload/image_base64/":
            case "/api/post/image/fetch/": {
                JsonObject article = article(p.get("post_id"));
                if (article == null) {
                    return status(404);
                }
                if (path.startsWith("/api/upload/")) {
                    article.getAsJsonArray("images").add(store(p.get("base64IMG"), base));
                }
                JsonObject r = status(200);
                r.add("post_id", article.get("post_id"));
                r.add("images", article.get("images"));
                return r;
            }
            case "/api/ad/models/": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("ads")) {
                    if (e.getAsJsonObject().get("uid").getAsString().equals(p.get("uid"))) {
                        list.add(e);
                    }
                }
                JsonObject r = status(200);
                r.add("data", list);
                return r;
            }
            case "/api/ad/add/":
            case "/api/ad/image/add/": {
                JsonObject u = user(p.get("uid"));
                if (u == null) {
                    return status(404);
                }
                boolean image = path.equals("/api/ad/image/add/");
                JsonObject ad = new JsonObject();
                ad.add("uid", u.get("uid"));
                ad.addProperty("title", image ? "图片广告" : "新广告");
                ad.addProperty("link_to", "");
                ad.addProperty("show_image", image ? store(p.get("base64"), base) : "/static/ad.png");
                ad.add("mobile", u.get("mobile"));
                ad.add("name", u.get("name"));
                ad.addProperty("advertising_type", image ? 2 : 1);
                ad.addProperty("address", "");
                ad.addProperty("description", "");
                ad.addProperty("amount", "0");
                ad.addProperty("advertising_id", nextAdId++);
                data.getAsJsonArray("ads").add(ad);
                JsonObject r = status(200);
                r.add("advertising_id", ad.get("advertising_id"));
                return r;
            }
            case "/api/ad/save/":
            case "/api/ad/delete/": {
                JsonArray ads = data.getAsJsonArray("ads");
                for (int i = 0; i < ads.size(); i++) {
                    JsonObject ad = ads.get(i).getAsJsonObject();
                    if (ad.get("advertising_id").getAsString().equals(p.get("advertising_id"))
                            && ad.get("uid").getAsString().equals(p.get("uid"))) {
                        if (path.equals("/api/ad/delete/")) {
                            ads.remove(i);
                        } else {
                            for (String k : new String[]{"title", "link_to", "mobile", "name", "address", "description", "amount"}) {
                                if (p.containsKey(k)) {
                                    ad.addProperty(k, p.get(k));
                                }
                            }
                        }
                        return status(200);
                    }
                }
                return status(404);
            }
            default:
                return userApi(path, p, base);
        }
    }

    /** The endpoints that answer about one user, given as "uid". */
    private JsonObject userApi(String path, Map<String, String> p, String base) {
        JsonObject u = user(p.get("uid"));
        if (u == null) {
            return status(404);
        }
        JsonObject r = status(200);
        switch (path) {
            case "/api/user/sideBar/": {
                JsonObject msg = new JsonObject();
                for (String k : new String[]{"mobile", "name", "portrait", "title", "action", "link"}) {
                    msg.add(k, u.get(k));
                }
                r.add("msg", msg);
                return r;
            }
            case "/api/user/top_ad/":
            case "/api/user/top_ad/save/": {
                if (path.endsWith("/save/")) {
                    u.addProperty("top_ad", store(p.get("base64"), base));
                }
                JsonObject msg = new JsonObject();
                msg.add("ad_img", u.get("top_ad"));
                r.add("msg", msg);
                return r;
            }
            case "/api/get/viewcount/":
                u.addProperty("views", u.get("views").getAsInt() + 1);
                r.addProperty("view_count", "浏览量 " + u.get("views").getAsInt());
                return r;
            case "/api/user/user_right/": {
                JsonObject right = new JsonObject();
                Map<String, Integer> granted = rights.getOrDefault(u.get("uid").getAsInt(), new HashMap<>());
                for (String k : RIGHTS) {
                    right.addProperty(k, granted.getOrDefault(k, 0));
                }
                r.add("is_company_mem", u.get("is_company_mem"));
                r.add("right", right);
                return r;
            }
            case "/api/user/change_portrait/":
                u.addProperty("portrait", store(p.get("base64"), base));
                r.add("msg", u.get("portrait"));
                return r;
            case "/api/remind/expire/":
                r.add("msg", u.get("expire"));
                return r;
            default:
                return null;
        }
    }

    private JsonObject brand(String mark) {
        for (JsonElement e : data.getAsJsonArray("brands")) {
            if (e.getAsJsonObject().get("mark").getAsString().equals(mark)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject user(String uid) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject article(String postId) {
        for (JsonObject a : articles) {
            if (a.get("post_id").getAsString().equals(postId)) {
                return a;
            }
        }
        return null;
    }

    /** The article fetched from that url, or the one a platform post link (".../post/<id>") names. */
    private JsonObject articleFor(String url) {
        for (JsonObject a : articles) {
            if (a.get("url").getAsString().equals(url)) {
                return a;
            }
        }
        int i = url.indexOf("/post/");
        return i < 0 ? null : article(url.substring(i + 6).replaceAll("\\D.*$", ""));
    }

    /** Keeps an uploaded image (base64, with or without a data: prefix); gives the address it is served at. */
    private String store(String base64, String base) {
        if (base64 == null || base64.isEmpty()) {
            throw new IllegalArgumentException("no image");
        }
        uploads.add(Base64.getMimeDecoder().decode(base64.substring(base64.indexOf(',') + 1)));
        return base + "/upload/" + uploads.size() + ".jpg";
    }

    private synchronized byte[] upload(String path) {
        int n = Integer.parseInt(path.replaceAll("\\D", ""));
        return n >= 1 && n <= uploads.size() ? uploads.get(n - 1) : null;
    }

    private static JsonObject status(int code) {
        JsonObject r = new JsonObject();
        r.addProperty("status", code);
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The platform's web login page: it reports the user to the app through the page bridge js_obj. */
    private static final String LOGIN_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>登录</title></head><body>"
            + "<form onsubmit=\"login();return false\"><input id=\"m\" placeholder=\"手机号\">"
            + "<input id=\"p\" type=\"password\" placeholder=\"密码\"><button>登录</button></form><p id=\"e\"></p>"
            + "<script>function login(){var x=new XMLHttpRequest();"
            + "x.open('GET','/api/user/login/?mobile='+encodeURIComponent(m.value)+'&password='+encodeURIComponent(p.value));"
            + "x.onload=function(){var r=JSON.parse(x.responseText);"
            + "if(r.status==200){window.js_obj.userInfo(r.uid,r.tags);}else{e.textContent=r.msg;}};x.send();}</script>"
            + "</body></html>";
}
