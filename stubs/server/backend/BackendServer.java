// Stand-in for the app's backend server (no real service here): a small HTTP server on 127.0.0.1
// that answers the JSON requests the app posts to Dictionarys.rootUrl() (see Api), with state kept
// in memory and static data read from stubs/server/data.json (or -Dbackend.data=FILE). It also
// serves by GET the files the app fetches by URL, matched on the last path segment:
//   notice.json, ticketNotice.json, reTicketRule.php?code=CITY, update.json, mall?uid=ID,
//   page/NAME, img/NAME.png?w=&h= (generated), portrait/NAME (uploaded avatars),
// and takes an avatar by POST to .../upload[?name=FILE] (multipart or raw body), replying
// {"code":200,"url":...}.
// Start: java -cp gson.jar:classes backend.BackendServer [port]   (default 8802; prints its url)
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public class BackendServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final Data data;
    private final Api api;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

    static {
        // Send each reply without waiting for the client's delayed ACK (the JDK server writes headers and body apart).
        System.setProperty("sun.net.httpserver.nodelay", "true");
    }

    private BackendServer(int port, Data data) throws IOException {
        this.data = data;
        this.api = new Api(data);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) {
        String path = System.getProperty("backend.data");
        File f = new File(path != null ? path : "stubs/server/data.json");
        if (path == null && !f.exists()) f = new File("data.json");
        try {
            return new BackendServer(port, Data.load(f));
        } catch (Exception e) {
            throw new IllegalStateException("backend: cannot start with " + f.getAbsolutePath(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- hooks for test code only ----

    /** The last SMS code issued to this mobile (there is no SMS gateway), or null. */
    public String smsCode(String mobile) {
        synchronized (api) {
            String[] c = api.sms.get(mobile);
            return c == null ? null : c[0];
        }
    }

    /** Billing: confirms an Alipay/WeChat ticket or recharge order as paid. Orders stay unpaid otherwise. */
    public void markPaid(String orderNo) {
        api.markPaid(orderNo);
    }

    /** Sets a user's wallet balance in yuan (logged in the wallet history as a top-up or deduction). */
    public void setBalance(String passengerId, double yuan) {
        synchronized (api) {
            Api.User u = user(passengerId);
            double diff = Api.round2(yuan - u.balance);
            u.balance = Api.round2(yuan);
            if (diff != 0) api.walletLog(u, diff, diff > 0 ? 0 : 3);
        }
    }

    public double balance(String passengerId) {
        synchronized (api) {
            return user(passengerId).balance;
        }
    }

    /** The passengerId registered with this mobile, or null. */
    public String passengerId(String mobile) {
        synchronized (api) {
            Api.User u = api.byMobile(mobile);
            return u == null ? null : u.id;
        }
    }

    /** Moves the server's clock (timetables, tickets, realtime) to the given time; it runs on from there. */
    public void setNow(long millis) {
        synchronized (api) {
            api.offset = millis - System.currentTimeMillis();
        }
    }

    /** The city bus reports (纠错, new lines) the server has kept. */
    public List<JsonObject> busReports() {
        synchronized (api) {
            return new ArrayList<JsonObject>(api.busReports);
        }
    }

    private Api.User user(String passengerId) {
        Api.User u = api.users.get(passengerId);
        if (u == null) throw new IllegalArgumentException("no passenger " + passengerId);
        return u;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host == null ? url() : "http://" + host;
        byte[] body = readAll(ex.getRequestBody());
        if ("POST".equals(ex.getRequestMethod())) {
            if (name.equals("upload")) {
                upload(ex, body, query, base);
                return;
            }
            JsonObject reply = api.handle(request(body, ex.getRequestHeaders().getFirst("Content-Type")), base);
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String dir = path.substring(0, path.length() - name.length());
        if (name.equals("ticketNotice.json")) {
            json(ex, data.ticketNotice, base);
        } else if (name.equals("notice.json")) {
            json(ex, data.notice, base);
        } else if (name.equals("update.json")) {
            json(ex, data.update, base);
        } else if (name.equals("reTicketRule.php")) {
            String rule = data.ticketRules.get(String.valueOf(query.get("code")));
            send(ex, 200, "text/plain; charset=utf-8", (rule == null ? "" : rule).getBytes(StandardCharsets.UTF_8));
        } else if (name.equals("mall")) {
            html(ex, mall(query.get("uid")));
        } else if (dir.endsWith("/page/") && data.pages.containsKey(name)) {
            html(ex, data.pages.get(name));
        } else if (dir.endsWith("/img/") && name.endsWith(".png")) {
            send(ex, 200, "image/png", png(name, num(query.get("w"), 320), num(query.get("h"), 200)));
        } else if (dir.endsWith("/portrait/") && uploads.containsKey(name)) {
            send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(name));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The posted request: a JSON body, or a form whose fields carry the JSON (whole, or reqType plus datas). */
    static JsonObject request(byte[] body, String type) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (s.startsWith("{")) return JsonParser.parseString(s).getAsJsonObject();
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : form(s).entrySet()) {
            String v = e.getValue().trim();
            JsonElement j = null;
            if (v.startsWith("{")) {
                try {
                    j = JsonParser.parseString(v);
                } catch (RuntimeException ignored) {
                }
            }
            if (j != null && j.isJsonObject() && j.getAsJsonObject().has("reqType")) return j.getAsJsonObject();
            if (j != null) o.add(e.getKey(), j);
            else o.addProperty(e.getKey(), v);
        }
        return o;
    }

    private void upload(HttpExchange ex, byte[] body, Map<String, String> query, String base) throws IOException {
        String name = query.get("name"), type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] file = body;
        if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte, so indexes match
            file = null;
            for (int at = text.indexOf(boundary); at >= 0 && file == null; ) {
                int head = text.indexOf("\r\n\r\n", at), end = head < 0 ? -1 : text.indexOf("\r\n" + boundary, head + 4);
                if (end < 0) break;
                String h = text.substring(at, head);
                if (h.contains("filename=\"")) {
                    int f = h.indexOf("filename=\"") + 10;
                    if (name == null) name = h.substring(f, h.indexOf('"', f));
                    file = Arrays.copyOfRange(body, head + 4, end);
                }
                at = end + 2;
            }
        }
        if (file == null || file.length == 0) {
            send(ex, 200, "application/json; charset=utf-8", "{\"code\":400,\"message\":\"no file\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        name = name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "");
        if (name.isEmpty()) name = "avatar-" + System.nanoTime() + ".jpg";
        uploads.put(name, file);
        JsonObject r = Api.obj("code", 200, "message", "ok", "url", base + "/portrait/" + name, "size", file.length);
        send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void json(HttpExchange ex, JsonElement e, String base) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", e.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    private void html(HttpExchange ex, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>定制公交</title></head><body>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private String mall(String uid) {
        int credits;
        String who;
        synchronized (api) {
            Api.User u = uid == null ? null : api.users.get(uid);
            credits = u == null ? 0 : u.integral;
            who = u == null ? "游客" : u.name;
        }
        StringBuilder b = new StringBuilder("<h2>积分商城</h2><p>" + who + "，您的积分：<b id=\"credits\">" + credits + "</b></p><ul>");
        for (JsonObject it : data.mallItems) {
            int need = it.get("credits").getAsInt();
            b.append("<li>").append(it.get("name").getAsString()).append(" — ").append(need).append("积分 ")
                    .append(credits >= need ? "<button>兑换</button>" : "<button disabled>积分不足</button>").append("</li>");
        }
        return b.append("</ul>").toString();
    }

    /** A plain PNG of w x h, coloured from its name. */
    static byte[] png(String name, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(Math.min(Math.max(w, 1), 2000), Math.min(Math.max(h, 1), 2000), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f)));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            try {
                m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return m;
    }

    static int num(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream o = ex.getResponseBody();
        o.write(body);
        o.close();
    }

    public static void main(String[] a) {
        BackendServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8802);
        System.out.println(s.url());
    }
}
