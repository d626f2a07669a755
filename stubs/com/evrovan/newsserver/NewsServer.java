package com.evrovan.newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the news servers the app names (domain map, mixed feed stream, article content,
 * video info, the app's own list/detail API, feedback, reports, comments, top news and updates). It
 * runs on a loopback port and answers from stubs/newsserver/news.json and from what each request
 * carries; the app reaches it through the "server_host" setting read by HostProvider.
 */
public class NewsServer {

    static final String DATA_FILE = "newsserver/news.json";

    private static HttpServer server;

    private final List<JSONObject> items = new ArrayList<>();
    private final List<String> feedChannels = new ArrayList<>();
    private final List<String> hosts = new ArrayList<>();
    // The newest version of the app: version_code, version_name, changelog.
    private JSONObject update;
    // Comments the app posted, kept for the life of the server.
    private final List<JSONObject> comments = new ArrayList<>();
    /** Feedback posted to fbcb.php while the server ran, oldest first (the form plus its cookie). */
    private static final List<JSONObject> feedback = new ArrayList<>();
    /** Reports of articles posted to v1/report while the server ran, oldest first. */
    private static final List<JSONObject> reports = new ArrayList<>();
    // How often each keyword was searched (the search page), for the hot words; in first-search order.
    private final Map<String, Integer> searchCounts = new LinkedHashMap<>();

    /** Starts the server on 127.0.0.1; port 0 takes a free port. Returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        final NewsServer news = new NewsServer(readData());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                news.handle(exchange);
            } catch (Exception e) {
                send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    /** What the app has sent to the feedback address so far. */
    public static List<JSONObject> feedback() {
        synchronized (feedback) {
            return new ArrayList<>(feedback);
        }
    }

    /** What the app has reported so far. */
    public static List<JSONObject> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /** Keeps one report form as it came (reason, text, contact, url, gid). */
    private static JSONObject storeReport(Map<String, String> params) throws JSONException {
        synchronized (reports) {
            reports.add(new JSONObject(params));
            return new JSONObject().put("status", 0).put("id", reports.size());
        }
    }

    /** Keeps one feedback form; an empty content is refused as the app never sends one. */
    private static JSONObject storeFeedback(Map<String, String> params, String cookie) throws JSONException {
        String content = params.get("content");
        if (content == null || content.isEmpty()) {
            return new JSONObject().put("status", 1).put("statusText", "empty content");
        }
        JSONObject entry = new JSONObject(params).put("cookie", cookie == null ? "" : cookie);
        synchronized (feedback) {
            feedback.add(entry);
            return new JSONObject().put("status", 0).put("statusText", "ok").put("id", feedback.size());
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Serves until killed: {@code NewsServer [port]}; prints the address to give as server_host. */
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("server_host=127.0.0.1:" + port);
    }

    /** The data file from the class path, else by its path under stubs/ from the project root. */
    static String readData() throws IOException {
        InputStream in = NewsServer.class.getClassLoader().getResourceAsStream(DATA_FILE);
        if (in != null) {
            try {
                return new String(readAll(in), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        }
        File file = new File(System.getProperty("user.dir"), "stubs/" + DATA_FILE);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    NewsServer(String data) {
        try {
            JSONObject root = new JSONObject(data);
            JSONArray array = root.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) items.add(array.getJSONObject(i));
            // Newest first, which is the order every list is served in.
            items.sort((a, b) -> Long.compare(b.optLong("behot_time"), a.optLong("behot_time")));
            JSONArray channels = root.getJSONArray("feed_channels");
            for (int i = 0; i < channels.length(); i++) feedChannels.add(channels.getString(i));
            JSONArray names = root.getJSONArray("hosts");
            for (int i = 0; i < names.length(); i++) hosts.add(names.getString(i));
            update = root.getJSONObject("update");
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad " + DATA_FILE, e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        // A posted form counts like the query (the first feed request sends its fields as a body).
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        // Links in answers point back at this server as the app reached it.
        String self = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        String[] parts = path.split("/");

        JSONObject answer;
        if (path.startsWith("/get_domains/")) {
            answer = domains(self);
        } else if (path.startsWith("/2/article/v34/stream")) {
            answer = feed(params, self);
        } else if (path.startsWith("/article/content/") && parts.length >= 8) {
            // /article/content/11/1/<itemId>/<groupId>/1/
            answer = content(parts[6], self);
        } else if (path.startsWith("/video/urls/")) {
            answer = videoInfo(parts[parts.length - 1], self);
        } else if (path.startsWith("/v1/push")) {
            answer = push(params, self);
        } else if (path.startsWith("/v1/topnews")) {
            answer = topNews(self);
        } else if (path.startsWith("/v1/update")) {
            answer = update(params, self);
        } else if (path.startsWith("/apk/")) {
            send(exchange, HttpURLConnection.HTTP_OK, "application/vnd.android.package-archive", apk());
            return;
        } else if (path.startsWith("/v1/newslist")) {
            answer = ownList(params, self);
        } else if (path.startsWith("/v1/newsdetail")) {
            answer = ownDetail(params, self);
        } else if (path.startsWith("/v1/search/hotwords")) {
            answer = hotWords();
        } else if (path.startsWith("/v1/search")) {
            String html = searchPage(params.get("keyword"), self);
            send(exchange, HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        } else if (path.startsWith("/v1/comment/post")) {
            answer = postComment(params);
        } else if (path.startsWith("/v1/comment/list")) {
            answer = listComments(params);
        } else if (path.startsWith("/v1/report")) {
            answer = storeReport(params);
        } else if (path.startsWith("/about/fbcb.php")) {
            answer = storeFeedback(params, exchange.getRequestHeaders().getFirst("Cookie"));
        } else if (path.startsWith("/group/") && parts.length >= 3) {
            JSONObject item = find(parts[2]);
            if (item == null) {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", new byte[0]);
            } else {
                // The short page (?short=1) is the desktop popup's card: a tap opens the article
                // through the popup's App bridge.
                boolean card = params.containsKey("short");
                String html = "<html><head><meta charset=\"utf-8\"><title>" + item.optString("title")
                        + "</title></head><body" + (card ? " onclick=\"App.open()\"" : "") + "><h1>" + item.optString("title") + "</h1>"
                        + (card ? "<p>" + item.optString("abstract") + "</p>" : html(item, self)) + "</body></html>";
                send(exchange, HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
            return;
        } else if (path.startsWith("/img/")) {
            String format = path.endsWith(".gif") ? "gif" : "png";
            send(exchange, HttpURLConnection.HTTP_OK, "image/" + format, placeholder(path, params, format));
            return;
        } else {
            send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", new byte[0]);
            return;
        }
        int code = answer.has("http_code") ? (Integer) answer.remove("http_code") : HttpURLConnection.HTTP_OK;
        send(exchange, code, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Every host of the data file maps to this server. */
    private JSONObject domains(String self) throws JSONException {
        JSONArray mapping = new JSONArray();
        for (String host : hosts) {
            mapping.put(new JSONObject().put("host", host).put("ip", self));
        }
        return new JSONObject().put("message", "success")
                .put("data", new JSONObject().put("dns_mapping", mapping));
    }

    /**
     * The mixed stream: min_behot_time gives items newer than it (refresh), max_behot_time items
     * older than it (load more), neither the newest; newest first, at most count.
     */
    private JSONObject feed(Map<String, String> params, String self) throws JSONException {
        int count = parseInt(params.get("count"), 20);
        long min = parseLong(params.get("min_behot_time"), 0);
        long max = parseLong(params.get("max_behot_time"), 0);
        JSONArray data = new JSONArray();
        int left = 0;
        for (JSONObject item : items) {
            if (!feedChannels.contains(item.optString("channel"))) continue;
            long behot = item.optLong("behot_time");
            if (min > 0 && behot <= min) continue;
            if (max > 0 && behot >= max) continue;
            if (data.length() < count) {
                data.put(served(item, self));
            } else {
                left++;
            }
        }
        return new JSONObject().put("message", "success").put("has_more", left > 0)
                .put("total_number", data.length()).put("data", data);
    }

    /** Article body for a group id, as the detail request's path carries it. */
    private JSONObject content(String groupId, String self) throws JSONException {
        JSONObject item = find(groupId);
        if (item == null) {
            return new JSONObject().put("http_code", HttpURLConnection.HTTP_NOT_FOUND).put("message", "error").put("data", new JSONObject());
        }
        JSONObject data = served(item, self);
        data.put("content", html(item, self));
        return new JSONObject().put("message", "success").put("data", data);
    }

    /** The play address of a video, Base64-encoded as the app expects. */
    private JSONObject videoInfo(String videoId, String self) throws JSONException {
        JSONObject item = null;
        for (JSONObject candidate : items) {
            if (videoId.equals(candidate.optString("video_id"))) item = candidate;
        }
        if (item == null) {
            return new JSONObject().put("code", 404).put("message", "not found");
        }
        String playUrl = "http://" + self + "/video/" + videoId + ".mp4";
        String mainUrl = Base64.getEncoder().encodeToString(playUrl.getBytes(StandardCharsets.UTF_8));
        JSONObject video = new JSONObject().put("main_url", mainUrl).put("definition", "480p")
                .put("vwidth", 640).put("vheight", 360);
        return new JSONObject().put("code", 0).put("message", "success")
                .put("data", new JSONObject().put("video_id", videoId)
                        .put("video_duration", item.optInt("video_duration"))
                        .put("video_list", new JSONObject().put("video_1", video)));
    }

    /**
     * The app's own list, page 1 newest, count per page. With a type the channel is a search word,
     * matched against titles and channel names.
     */
    private JSONObject ownList(Map<String, String> params, String self) throws JSONException {
        String channel = params.get("channel");
        int page = Math.max(1, parseInt(params.get("page"), 1));
        int count = Math.max(1, parseInt(params.get("count"), 10));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items) {
            boolean match = params.containsKey("type") && channel != null
                    ? item.optString("title").contains(channel) || item.optString("channel").contains(channel)
                    : item.optString("channel").equals(channel);
            if (match) found.add(item);
        }
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) {
            data.put(served(found.get(i), self));
        }
        return new JSONObject().put("code", 0).put("has_more", page * count < found.size()).put("url_info", data);
    }

    /**
     * One item of the app's own API with its body and the other items of its channel, by gid or,
     * as the article page asks, by its address ("url", .../group/<gid>/).
     */
    private JSONObject ownDetail(Map<String, String> params, String self) throws JSONException {
        String url = params.get("url");
        JSONObject item = find(url != null ? url.replaceFirst(".*/group/([^/?]*).*", "$1") : params.get("gid"));
        if (item == null) {
            return new JSONObject().put("http_code", HttpURLConnection.HTTP_NOT_FOUND).put("code", 1);
        }
        JSONObject info = served(item, self);
        info.put("content", html(item, self));
        JSONArray similar = new JSONArray();
        for (JSONObject other : items) {
            if (other != item && other.optString("channel").equals(item.optString("channel")) && similar.length() < 3) {
                similar.put(served(other, self));
            }
        }
        info.put("similar_url", new JSONArray().put(new JSONObject().put("title", "相关推荐")
                .put("gid", info.getString("gid")).put("url_info", similar)));
        return new JSONObject().put("code", 0).put("url_info", info);
    }

    /**
     * The search results page the app's search screens open in a web view: the items whose title
     * or channel holds the keyword, newest first, each linked to its article page. Every keyword
     * is counted for the hot words.
     */
    private String searchPage(String keyword, String self) {
        String word = keyword == null ? "" : keyword.trim();
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(word)).append("</title></head><body><ul>");
        int found = 0;
        if (!word.isEmpty()) {
            synchronized (searchCounts) {
                searchCounts.merge(word, 1, Integer::sum);
            }
            for (JSONObject item : items) {
                if (item.optString("title").contains(word) || item.optString("channel").contains(word)) {
                    html.append("<li><a href=\"http://").append(self).append("/group/").append(escape(item.optString("group_id")))
                            .append("/\">").append(escape(item.optString("title"))).append("</a></li>");
                    found++;
                }
            }
        }
        html.append("</ul>");
        if (found == 0) html.append("<p>没有找到相关内容</p>");
        return html.append("</body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The keywords searched here most often, at most ten: {"code":0,"data":[{"name":".."}]}. */
    private JSONObject hotWords() throws JSONException {
        List<Map.Entry<String, Integer>> counted;
        synchronized (searchCounts) {
            counted = new ArrayList<>(searchCounts.entrySet());
        }
        counted.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray data = new JSONArray();
        for (int i = 0; i < Math.min(10, counted.size()); i++) {
            data.put(new JSONObject().put("name", counted.get(i).getKey()));
        }
        return new JSONObject().put("code", 0).put("data", data);
    }

    private JSONObject postComment(Map<String, String> params) throws JSONException {
        JSONObject comment;
        synchronized (comments) {
            comment = new JSONObject().put("id", comments.size() + 1)
                    .put("gid", params.get("gid")).put("content", params.get("content"))
                    .put("reply_id", parseLong(params.get("reply_id"), 0))
                    .put("nick", params.containsKey("nick") ? params.get("nick") : "")
                    .put("uid", params.containsKey("uid") ? params.get("uid") : "")
                    .put("avatar", params.containsKey("avatar") ? params.get("avatar") : "")
                    .put("metadata", params.containsKey("metadata") ? params.get("metadata") : "")
                    .put("create_time", System.currentTimeMillis() / 1000);
            comments.add(comment);
        }
        return new JSONObject().put("status", 0).put("id", comment.getLong("id"));
    }

    /**
     * Comments posted for a gid, newest first, page 1 first. Optional filters (comment clients):
     * reply_id (0 = top level only), uid (one user's comments; then gid may be left out).
     */
    private JSONObject listComments(Map<String, String> params) throws JSONException {
        String gid = params.get("gid");
        int page = Math.max(1, parseInt(params.get("page"), 1));
        int count = Math.max(1, parseInt(params.get("count"), 20));
        List<JSONObject> found = new ArrayList<>();
        synchronized (comments) {
            for (int i = comments.size() - 1; i >= 0; i--) {
                JSONObject c = comments.get(i);
                if ((gid != null || !params.containsKey("uid")) && !c.optString("gid").equals(gid)) continue;
                if (params.containsKey("reply_id") && c.optLong("reply_id") != parseLong(params.get("reply_id"), 0)) continue;
                if (params.containsKey("uid") && !c.optString("uid").equals(params.get("uid"))) continue;
                found.add(c);
            }
        }
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) data.put(found.get(i));
        return new JSONObject().put("status", 0).put("total", found.size())
                .put("has_more", page * count < found.size()).put("data", data);
    }

    /** How many items the top-news lists hold. */
    private static final int TOP_COUNT = 10;

    /**
     * MsgPullService's pull (cmd=getpush): f=tp asks for push messages, here the newest item as a
     * notification message; f=t for the top news, the TOP_COUNT newest items, shown from index 0.
     */
    private JSONObject push(Map<String, String> params, String self) throws JSONException {
        if (!"getpush".equals(params.get("cmd"))) {
            return new JSONObject().put("status", 1).put("http_code", HttpURLConnection.HTTP_BAD_REQUEST);
        }
        boolean top = "t".equals(params.get("f"));
        JSONArray messages = new JSONArray();
        for (int i = 0; i < items.size() && i < (top ? TOP_COUNT : 1); i++) {
            JSONObject item = served(items.get(i), self);
            JSONObject message = new JSONObject().put("type", 100)
                    .put("title", item.getString("title"))
                    .put("url_detail", item.getString("url"));
            if (!top) {
                String brief = item.optString("abstract");
                message.put("push_id", item.getString("gid"))
                        .put("url_new", item.getString("url") + "?short=1")
                        .put("brief", brief.isEmpty() ? item.optString("source") : brief)
                        .put("ticker", item.getString("title"));
            }
            messages.put(message);
        }
        return new JSONObject().put("status", 0).put("index", 0).put("messages", messages);
    }

    /** TopNewsPullService's list: the TOP_COUNT newest items, each with its first image. */
    private JSONObject topNews(String self) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = 0; i < items.size() && i < TOP_COUNT; i++) {
            JSONObject item = served(items.get(i), self);
            JSONArray images = item.getJSONArray("image_info");
            data.put(new JSONObject().put("gid", item.getString("gid"))
                    .put("title", item.getString("title"))
                    .put("sourceid", item.optString("sourceid"))
                    .put("source", item.optString("source"))
                    .put("publish_time", item.optLong("publish_time"))
                    .put("type", item.optString("type"))
                    .put("image", images.length() > 0 ? images.getJSONObject(0).getString("url") : ""));
        }
        return new JSONObject().put("data", data);
    }

    /** The newest version with its APK's address when the version_code sent is older, else nothing. */
    private JSONObject update(Map<String, String> params, String self) throws JSONException {
        if (parseInt(params.get("version_code"), 0) >= update.getInt("version_code")) {
            return new JSONObject();
        }
        return new JSONObject(update.toString())
                .put("url", "http://" + self + "/apk/senews-" + update.getString("version_name") + ".apk");
    }

    /** The newest version's package: a zip, as an APK is, holding its version name. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(update.optString("version_name").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private JSONObject find(String groupId) {
        for (JSONObject item : items) {
            if (item.optString("group_id").equals(groupId)) return item;
        }
        return null;
    }

    /**
     * An item as served, in one form for every list (the feed reader and the own API's reader each
     * take the keys they know): the data file's fields plus its links on this server.
     */
    private JSONObject served(JSONObject item, String self) throws JSONException {
        JSONObject out = new JSONObject();
        String gid = item.optString("group_id");
        String url = "http://" + self + "/group/" + gid + "/";
        boolean video = "video".equals(item.optString("type"));
        out.put("gid", gid);
        out.put("group_id", gid);
        out.put("item_id", item.optString("item_id"));
        out.put("behot_time", item.getLong("behot_time"));
        out.put("publish_time", item.optLong("publish_time", item.getLong("behot_time")));
        out.put("title", item.optString("title"));
        out.put("source", item.optString("source"));
        // The comment topic of the article, one per article as in the mixed feed (item_id).
        out.put("sourceid", item.optString("item_id"));
        out.put("abstract", item.optString("abstract"));
        out.put("type", item.optString("type"));
        out.put("comment_count", item.optInt("comment_count"));
        out.put("url", url);
        out.put("article_url", url);
        JSONArray imageList = new JSONArray();
        JSONArray imageInfo = new JSONArray();
        JSONArray names = item.optJSONArray("images");
        JSONArray captions = item.optJSONArray("captions");
        for (int i = 0; names != null && i < names.length(); i++) {
            int[] size = imageSize(names.getString(i), video);
            String imageUrl = imageUrl(names.getString(i), video, self);
            imageList.put(new JSONObject().put("url", imageUrl).put("width", size[0]).put("height", size[1]));
            imageInfo.put(new JSONObject().put("url", imageUrl).putOpt("content", captions == null ? null : captions.optString(i, null)));
        }
        out.put("image_list", imageList);
        out.put("image_info", imageInfo);
        out.put("has_video", video);
        if (item.has("filter_words")) out.put("filter_words", item.getJSONArray("filter_words"));
        if (video) {
            out.put("video_id", item.optString("video_id"));
            out.put("video_duration", item.optInt("video_duration"));
            if (imageList.length() > 0) out.put("large_image", imageList.getJSONObject(0));
            out.put("thumb_width", 640);
            out.put("thumb_height", 360);
            // Items outside the mixed feed carry their play address directly.
            if (!feedChannels.contains(item.optString("channel"))) {
                out.put("video_url", "http://" + self + "/video/" + item.optString("video_id") + ".mp4");
            }
        }
        return out;
    }

    /** The item's body with its image names turned into addresses on this server. */
    private String html(JSONObject item, String self) {
        String html = item.optString("content");
        JSONArray names = item.optJSONArray("images");
        for (int i = 0; names != null && i < names.length(); i++) {
            String name = names.optString(i);
            html = html.replace("src=\"" + name + "\"", "src=\"" + imageUrl(name, false, self) + "\"");
        }
        return html;
    }

    private static String imageUrl(String name, boolean video, String self) {
        int[] size = imageSize(name, video);
        return "http://" + self + "/img/" + name + "?w=" + size[0] + "&h=" + size[1];
    }

    private static int[] imageSize(String name, boolean video) {
        if (video) return new int[]{640, 360};
        return name.endsWith(".gif") ? new int[]{240, 180} : new int[]{320, 200};
    }

    /** A solid image of the asked size, its colour taken from the name so each image differs. */
    private static byte[] placeholder(String path, Map<String, String> params, String format) throws IOException {
        int w = Math.min(2048, Math.max(1, parseInt(params.get("w"), 320)));
        int h = Math.min(2048, Math.max(1, parseInt(params.get("h"), 200)));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(path.hashCode() & 0x7f7f7f | 0x404040));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** Form or query text into a map; keys without a value map to "". */
    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                map.put(key, value);
            }
        }
        return map;
    }

    private static int parseInt(String s, int fallback) {
        return (int) parseLong(s, fallback);
    }

    private static long parseLong(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The article page is a local file; its requests come from another origin.
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
