/*
 * STAND-IN for the travel site's API and its static-file server (not reachable here): a small HTTP
 * server on 127.0.0.1 with in-memory state, answering the requests the app makes (api.ApiService)
 * from that state. What it holds (the splash image, member messages per ptid) is put in by the start
 * or a test through its own calls; read marks come from the app's read reports.
 *   GET  static/splash.json   200 {"imgsrc": <address of the splash image>} while one is set,
 *                             else 404 {"message": ...}
 *   GET  img/<name>           the image bytes
 *   GET  api/push/list?ptid=  {"RCODE":"SS000","RMSG":"OK","RDATA":[{CreatedAt, CustomerMessageId, IsRead,
 *                             MessageCategoryWebCode, MessageCategoryWebName, MessageContent, MoveUrl,
 *                             ReadDateTime}]} for that member; RCODE "ER001" when ptid is missing
 *   POST api/push/read        form customerMessageId: marks it read, RCODE "SS000"; "ER404" if unknown
 * The app is pointed at it by the system properties gardavel.staticfile.url and gardavel.api.url.
 */
package host.site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public class SiteServer {
    public static final String STATIC_FILE_PROPERTY = "gardavel.staticfile.url";
    public static final String API_PROPERTY = "gardavel.api.url";

    /** One member message, in the site's field names. */
    public static class MemberMessage {
        public String customerMessageId, category, content, moveUrl, createdAt, readDateTime;
        public boolean read;
    }

    private final HttpServer http;
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, List<MemberMessage>> messages = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private String splashImage;

    private SiteServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on the port (0 picks a free one). */
    public static SiteServer start(int port) throws IOException {
        return new SiteServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Points both of the app's site settings at this server. */
    public void pointAppHere() {
        System.setProperty(STATIC_FILE_PROPERTY, url());
        System.setProperty(API_PROPERTY, url());
    }

    //region state put in by the start or a test

    /** Serves a PNG of the given size in one colour as the splash image (null: none). */
    public synchronized String setSplashImage(String name, int width, int height, int rgb) {
        if (name == null) {
            splashImage = null;
            return null;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(rgb));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        images.put(name, out.toByteArray());
        splashImage = url() + "img/" + name;
        return splashImage;
    }

    /** A message for the member ptid, created now. */
    public synchronized MemberMessage addMemberMessage(String ptid, String customerMessageId, String category, String content, String moveUrl) {
        MemberMessage message = new MemberMessage();
        message.customerMessageId = customerMessageId;
        message.category = category;
        message.content = content;
        message.moveUrl = moveUrl;
        message.createdAt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000000'", Locale.US).format(new Date());
        messages.computeIfAbsent(ptid, k -> new ArrayList<>()).add(message);
        return message;
    }

    //endregion

    //region state read by the start or a test

    public synchronized MemberMessage message(String customerMessageId) {
        for (List<MemberMessage> list : messages.values()) {
            for (MemberMessage message : list) {
                if (message.customerMessageId.equals(customerMessageId)) return message;
            }
        }
        return null;
    }

    /** "METHOD path" of each request, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    //endregion

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        try {
            if (path.startsWith("/img/") && images.containsKey(path.substring(5))) {
                reply(exchange, 200, "image/png", images.get(path.substring(5)));
            } else if (path.equals("/static/splash.json")) {
                JSONObject body = splashImage != null ? new JSONObject().put("imgsrc", splashImage)
                        : new JSONObject().put("message", "no splash image");
                replyJson(exchange, splashImage != null ? 200 : 404, body);
            } else if (path.equals("/api/push/list")) {
                replyJson(exchange, 200, pushList(params(exchange.getRequestURI().getRawQuery()).get("ptid")));
            } else if (path.equals("/api/push/read") && exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                replyJson(exchange, 200, read(params(body).get("customerMessageId")));
            } else {
                replyJson(exchange, 404, new JSONObject().put("message", "not found"));
            }
        } catch (JSONException e) {
            reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject pushList(String ptid) throws JSONException {
        if (ptid == null || ptid.isEmpty()) return result("ER001", "ptid is required").put("RDATA", new JSONArray());
        JSONArray list = new JSONArray();
        for (MemberMessage message : messages.getOrDefault(ptid, new ArrayList<>())) {
            list.put(new JSONObject()
                    .put("CreatedAt", message.createdAt)
                    .put("CustomerMessageId", message.customerMessageId)
                    .put("IsRead", message.read)
                    .put("MessageCategoryWebCode", message.category)
                    .put("MessageCategoryWebName", message.category)
                    .put("MessageContent", message.content)
                    .put("MoveUrl", message.moveUrl)
                    .put("ReadDateTime", message.readDateTime == null ? JSONObject.NULL : message.readDateTime));
        }
        return result("SS000", "OK").put("RDATA", list);
    }

    private JSONObject read(String customerMessageId) throws JSONException {
        MemberMessage message = customerMessageId == null ? null : message(customerMessageId);
        if (message == null) return result("ER404", "unknown message");
        message.read = true;
        message.readDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        return result("SS000", "OK");
    }

    private static JSONObject result(String code, String message) throws JSONException {
        return new JSONObject().put("RCODE", code).put("RMSG", message);
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null) return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void replyJson(HttpExchange exchange, int status, JSONObject body) throws IOException {
        reply(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
