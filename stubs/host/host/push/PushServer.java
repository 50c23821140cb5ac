/*
 * STAND-IN for the push SDK's server (the BelnoVex push service, which is not reachable here): a
 * small HTTP server on 127.0.0.1 with in-memory state, answering every request the SDK
 * (com.belnovex.android) makes from that state. Nothing is canned: what it holds (push messages,
 * campaigns, images, expired devices, busy replies) is put in by the start or a test through its
 * own calls; devices, tags, flags, identity, opened pushes and read/check marks come from the
 * SDK's requests.
 *
 * Wire format (the names are FPConstants' accessor names, which the FPConstants shadow answers
 * with): the SDK POSTs a JSON object of params to <address><name>; the reply is a JSON object
 * {"rcd": code, "rmsg": message, ...data}. Every reply is HTTP 200; the code is in the body.
 *   sd   register device (pak psk pd pdt pav paiv pov psv ptz pdc): 201 + ri (new registration id),
 *        or 504 + ri when the app key already has a device with that token
 *   sia  install report (pak psk pdt pdc): 200, counts an install for the app key
 *   cdt  token change (pak psk pti pd ... [pa]): 5301 while busy replies are queued; 404 unknown
 *        pti; 503 expired registration; else 200 + ri (and an install counted when pa is sent)
 *   bc   connect (pti): 200, counts a connection
 * Device calls (pak psk pti pdt; 404 when pti is no device of that app key):
 *   gdi  200 + activity/ad_activity ("A" active, "D" not) + identity
 *   sbp / sbap  push / ad push flag (pum "Y"/"N")     tta / ttd  add / remove tag (pt)
 *   gtl  200 + tagList [{tag}]                        sui  identity (pi)
 *   cp   push opened (pm msgTag, pmf mode, plc): 404 for an unknown msgTag
 *   pl   200 + pushList [{date msgTag title content opened link mode image_yn imgUrl lcode}]
 *   gcml 200 + campaigns [{c_idx c_title c_start_date c_end_date msgs [{m_idx vmode m_title m_msg
 *        (URL-encoded) m_img_link m_link_url m_fontcolor m_bgcolor m_android_sound}]}] running now
 *   srm / chkm  read / check mark of a campaign message (pcix, pmix): 404 for an unknown message
 *   gar  app report (pak, pti may be empty): 200, counts a launch for the app key
 * GET /img/<name> serves the images added with addImage.
 */
package host.push;

import com.belnovex.android.dataset.Campaign;
import com.belnovex.android.dataset.CampaignMessage;
import com.belnovex.android.dataset.DeviceInfo;
import com.belnovex.android.dataset.PushList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public class PushServer {
    public static class Device {
        public String registrationId;
        public String appKey;
        public String token;
        public String appVersion;
        public String osVersion;
        public String sdkVersion;
        public boolean push = true;
        public boolean adPush = false;
        public boolean expired;
        public String identity = "";
        public final Set<String> tags = new LinkedHashSet<>();
        public final Set<String> openedPushes = new LinkedHashSet<>();
        public int connects;
    }

    public static class Message {
        public String msgTag, title, content, link, mode, imgUrl, lcode, date;
    }

    public static class CampaignEntry {
        public String appKey, idx, title;
        public Date start, end;
        public final List<JSONObject> messages = new ArrayList<>();
    }

    private final HttpServer http;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Integer> installs = new HashMap<>();
    private final Map<String, Integer> launches = new HashMap<>();
    private final Map<String, List<Message>> pushMessages = new HashMap<>();
    private final Map<String, CampaignEntry> campaigns = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<String> reads = new ArrayList<>();
    private final List<String> checks = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private int busyReplies;
    private int nextId = 1;

    private PushServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on the port (0 picks a free one). */
    public static PushServer start(int port) throws IOException {
        return new PushServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the SDK is to use (the FPConstants shadow reads it from belnovex.server.url). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    //region state put in by the start or a test

    public synchronized void addPushMessage(String appKey, String msgTag, String title, String content, String link, String mode, String imgUrl) {
        Message message = new Message();
        message.msgTag = msgTag;
        message.title = title;
        message.content = content;
        message.link = link;
        message.mode = mode;
        message.imgUrl = imgUrl == null ? "" : imgUrl;
        message.lcode = "";
        message.date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        pushMessages.computeIfAbsent(appKey, k -> new ArrayList<>()).add(message);
    }

    /** A campaign running from a day ago to a day ahead. */
    public synchronized void addCampaign(String appKey, String campaignIdx, String title) {
        CampaignEntry campaign = new CampaignEntry();
        campaign.appKey = appKey;
        campaign.idx = campaignIdx;
        campaign.title = title;
        campaign.start = new Date(System.currentTimeMillis() - 86400000L);
        campaign.end = new Date(System.currentTimeMillis() + 86400000L);
        campaigns.put(campaignIdx, campaign);
    }

    public synchronized void addCampaignMessage(String campaignIdx, String messageIdx, String vmode, String title, String message,
                                                String imageUrl, String link, String fontColor, String bgColor) {
        JSONObject entry = new JSONObject();
        try {
            entry.put(CampaignMessage.IDX, messageIdx);
            entry.put(CampaignMessage.MODE, vmode);
            entry.put(CampaignMessage.TITLE, URLEncoder.encode(title, "UTF-8"));
            entry.put(CampaignMessage.MESSAGE, URLEncoder.encode(message, "UTF-8"));
            entry.put(CampaignMessage.IMAGE_LINK, imageUrl);
            entry.put(CampaignMessage.LINK, link);
            entry.put(CampaignMessage.FONT_COLOR, fontColor);
            entry.put(CampaignMessage.BG_COLOR, bgColor);
            entry.put(CampaignMessage.SOUND, "");
        } catch (JSONException | UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        campaigns.get(campaignIdx).messages.add(entry);
    }

    /** A PNG of the given size in one colour; returns its address. */
    public synchronized String addImage(String name, int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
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
        return url() + "img/" + name;
    }

    /** The server loses the device (its next token change or device call answers 404). */
    public synchronized void forgetDevice(String registrationId) {
        devices.remove(registrationId);
    }

    /** The device's registration expires (its next token change answers 503). */
    public synchronized void expireDevice(String registrationId) {
        devices.get(registrationId).expired = true;
    }

    /** The next count token changes answer 5301 (server busy). */
    public synchronized void busy(int count) {
        busyReplies = count;
    }
    //endregion

    //region state read by a test

    public synchronized Device device(String appKey, String token) {
        for (Device device : devices.values()) {
            if (device.appKey.equals(appKey) && device.token.equals(token)) return device;
        }
        return null;
    }

    public synchronized int deviceCount() {
        return devices.size();
    }

    public synchronized int installs(String appKey) {
        return installs.getOrDefault(appKey, 0);
    }

    public synchronized int launches(String appKey) {
        return launches.getOrDefault(appKey, 0);
    }

    /** Read marks, as "campaignIdx/messageIdx/registrationId". */
    public synchronized List<String> reads() {
        return new ArrayList<>(reads);
    }

    /** Check (click) marks, as "campaignIdx/messageIdx/registrationId". */
    public synchronized List<String> checks() {
        return new ArrayList<>(checks);
    }

    /** The request names received, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }
    //endregion

    //region requests

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        try {
            if (name.startsWith("img/")) {
                byte[] image;
                synchronized (this) {
                    image = images.get(name.substring(4));
                }
                send(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
                return;
            }
            JSONObject params = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            JSONObject reply;
            synchronized (this) {
                requests.add(name);
                reply = answer(name, params);
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", ("no such request: " + name).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String name, JSONObject p) throws JSONException {
        String appKey = p.optString("pak");
        switch (name) {
            case "sd": {
                Device known = device(appKey, p.optString("pd"));
                if (known != null) return reply("504", "이미 등록된 디바이스입니다.").put("ri", known.registrationId);
                Device device = new Device();
                device.registrationId = "R" + nextId++;
                device.appKey = appKey;
                device.token = p.optString("pd");
                update(device, p);
                devices.put(device.registrationId, device);
                return reply("201", "등록되었습니다.").put("ri", device.registrationId);
            }
            case "sia":
                installs.merge(appKey, 1, Integer::sum);
                return ok();
            case "cdt": {
                if (busyReplies > 0) {
                    busyReplies--;
                    return reply("5301", "잠시 후 다시 시도해 주세요.");
                }
                Device device = devices.get(p.optString("pti"));
                if (device == null || !device.appKey.equals(appKey)) return reply("404", "등록되지 않은 디바이스입니다.");
                if (device.expired) return reply("503", "만료된 등록입니다.");
                device.token = p.optString("pd");
                update(device, p);
                if (p.has("pa")) installs.merge(appKey, 1, Integer::sum);
                return ok().put("ri", device.registrationId);
            }
            case "gar":
                launches.merge(appKey, 1, Integer::sum);
                return ok();
            case "bc": case "gdi": case "sbp": case "sbap": case "tta": case "ttd": case "gtl": case "sui":
            case "cp": case "pl": case "gcml": case "srm": case "chkm": {
                Device device = devices.get(p.optString("pti"));
                if (device == null || !device.appKey.equals(appKey)) return reply("404", "등록되지 않은 디바이스입니다.");
                return deviceCall(name, device, p);
            }
            default:
                return null;
        }
    }

    private JSONObject deviceCall(String name, Device device, JSONObject p) throws JSONException {
        switch (name) {
            case "bc":
                device.connects++;
                return ok();
            case "gdi":
                return ok().put(DeviceInfo.ACTIVITY, device.push ? "A" : "D")
                        .put(DeviceInfo.AD_ACTIVITY, device.adPush ? "A" : "D")
                        .put("identity", device.identity);
            case "sbp":
                device.push = "Y".equals(p.optString("pum"));
                return ok();
            case "sbap":
                device.adPush = "Y".equals(p.optString("pum"));
                return ok();
            case "tta":
                device.tags.add(p.optString("pt"));
                return ok();
            case "ttd":
                device.tags.remove(p.optString("pt"));
                return ok();
            case "gtl": {
                JSONArray tags = new JSONArray();
                for (String tag : device.tags) tags.put(new JSONObject().put("tag", tag));
                return ok().put("tagList", tags);
            }
            case "sui":
                device.identity = p.optString("pi");
                return ok();
            case "cp": {
                for (Message message : pushMessages.getOrDefault(device.appKey, new ArrayList<>())) {
                    if (message.msgTag.equals(p.optString("pm"))) {
                        device.openedPushes.add(message.msgTag);
                        return ok();
                    }
                }
                return reply("404", "없는 메시지입니다.");
            }
            case "pl": {
                JSONArray list = new JSONArray();
                for (Message message : pushMessages.getOrDefault(device.appKey, new ArrayList<>())) {
                    list.put(new JSONObject().put("date", message.date).put("msgTag", message.msgTag)
                            .put("title", message.title).put("content", message.content)
                            .put("opened", device.openedPushes.contains(message.msgTag) ? "Y" : "N")
                            .put("link", message.link).put("mode", message.mode)
                            .put("image_yn", message.imgUrl.isEmpty() ? "N" : "Y").put("imgUrl", message.imgUrl)
                            .put("lcode", message.lcode));
                }
                return ok().put(PushList.PUSHLIST, list);
            }
            case "gcml": {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                Date now = new Date();
                JSONArray list = new JSONArray();
                for (CampaignEntry campaign : campaigns.values()) {
                    if (!campaign.appKey.equals(device.appKey) || now.before(campaign.start) || now.after(campaign.end)) continue;
                    JSONArray messages = new JSONArray();
                    for (JSONObject message : campaign.messages) messages.put(new JSONObject(message.toString()));
                    list.put(new JSONObject().put(Campaign.IDX, campaign.idx).put(Campaign.TITLE, campaign.title)
                            .put(Campaign.START_DATE, format.format(campaign.start)).put(Campaign.END_DATE, format.format(campaign.end))
                            .put(CampaignMessage.MESSAGES, messages));
                }
                return ok().put(Campaign.CAMPAIGNS, list);
            }
            default: { // srm, chkm
                CampaignEntry campaign = campaigns.get(p.optString("pcix"));
                boolean known = false;
                for (int i = 0; campaign != null && i < campaign.messages.size(); i++) {
                    known |= campaign.messages.get(i).optString(CampaignMessage.IDX).equals(p.optString("pmix"));
                }
                if (!known) return reply("404", "없는 메시지입니다.");
                ("srm".equals(name) ? reads : checks).add(p.optString("pcix") + "/" + p.optString("pmix") + "/" + device.registrationId);
                return ok();
            }
        }
    }

    private static void update(Device device, JSONObject p) {
        device.appVersion = p.optString("pav");
        device.osVersion = p.optString("pov");
        device.sdkVersion = p.optString("psv");
    }

    private static JSONObject reply(String code, String message) throws JSONException {
        return new JSONObject().put("rcd", code).put("rmsg", message);
    }

    private static JSONObject ok() throws JSONException {
        return reply("200", "success");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
    //endregion
}
