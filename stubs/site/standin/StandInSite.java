/*
 * Stand-in for the social site (which can't be had here), for the tests and the README's start:
 * a small HTTP server on 127.0.0.1 that keeps accounts, the timeline, likes, comments, posts,
 * photos and conversations in memory and computes every page from them.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class StandInSite {

    public static final String SAMPLE_EMAIL = "alice@example.com";
    public static final String SAMPLE_PASSWORD = "alice-pass";
    public static final String OTHER_EMAIL = "bob@example.com";
    public static final String OTHER_PASSWORD = "bob-pass";
    public static final int PAGE_SIZE = 5;
    /** The text of the page a message to no known account answers. */
    public static final String NOT_FOUND = "找不到内容";

    public static class User {
        public final String id, email, password, username, name;

        User(String id, String email, String password, String username, String name) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.username = username;
            this.name = name;
        }
    }

    public static class Comment {
        public final String from, text, time;

        Comment(String from, String text, String time) {
            this.from = from;
            this.text = text;
            this.time = time;
        }
    }

    /** A story: text and/or photos (or a shared link with one thumbnail) or a video. */
    public static class Story {
        public final int id;
        public final String author, text, link, time;
        public final List<Integer> photos;
        public final int video, videoWidth, videoHeight;
        public final Set<String> likers = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();

        Story(int id, String author, String text, String link, String time, List<Integer> photos, int video, int w, int h) {
            this.id = id;
            this.author = author;
            this.text = text;
            this.link = link;
            this.time = time;
            this.photos = photos;
            this.video = video;
            this.videoWidth = w;
            this.videoHeight = h;
        }
    }

    public static class Msg {
        public final String from, to, text, time;

        public Msg(String from, String to, String text, String time) {
            this.from = from;
            this.to = to;
            this.text = text;
            this.time = time;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** Oldest first; the timeline shows them newest first. */
    public final List<Story> stories = new ArrayList<>();
    public final List<Msg> msgs = new ArrayList<>();
    /** Session token -> uid. */
    public final Map<String, String> sessions = new HashMap<>();
    private int clock;
    private HttpServer server;

    StandInSite() {
        user("1", SAMPLE_EMAIL, SAMPLE_PASSWORD, "alice", "Alice Archer");
        user("2", OTHER_EMAIL, OTHER_PASSWORD, "bob", "Bob Brown");
        user("3", "carol@example.com", "carol-pass", "carol", "Carol Chen");
        story("2", "Last walk of the year", null, List.of(), 0);
        story("3", null, null, List.of(), 303);
        story("1", null, null, List.of(206), 0);
        story("3", "Quiet Sunday", null, List.of(), 0);
        story("2", "Read this before your next race", "http://example.org/race-tips", List.of(205), 0);
        story("1", "Our rehearsal, full take", null, List.of(), 302);
        story("3", "Market day", null, List.of(202, 203, 204), 0);
        story("2", null, null, List.of(), 301);
        story("3", null, null, List.of(201), 0);
        story("2", "Morning run done", null, List.of(), 0);
        story(107).likers.add("1");
        story(109).likers.add("2");
        story(110).comments.add(new Comment("3", "Nice pace!", time()));
        msgs.add(new Msg("3", "1", "Are you coming on Saturday?", time()));
        msgs.add(new Msg("1", "3", "Yes, with Bob", time()));
        msgs.add(new Msg("2", "1", "The photos are up", time()));
        msgs.add(new Msg("3", "1", "Great, see you there", time()));
    }

    private void user(String id, String email, String password, String username, String name) {
        users.put(id, new User(id, email, password, username, name));
    }

    private void story(String author, String text, String link, List<Integer> photos, int video) {
        stories.add(new Story(101 + stories.size(), author, text, link, time(), new ArrayList<>(photos), video, 320 + video % 2 * 320, 180 + video % 2 * 180));
    }

    public Story story(int id) {
        for (Story s : stories) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    private String time() {
        clock += 7;
        return String.format("Dec 12 at %02d:%02d", 8 + clock / 60, clock % 60);
    }

    public static StandInSite start(int port) throws IOException {
        StandInSite site = new StandInSite();
        site.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        site.server.createContext("/", site::handle);
        site.server.start();
        return site;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInSite site = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in site at " + site.url());
        System.out.println("Accounts: " + SAMPLE_EMAIL + " / " + SAMPLE_PASSWORD + ", " + OTHER_EMAIL + " / " + OTHER_PASSWORD);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
            return;
        }
        if (path.equals("/profile.php") && users.containsKey(q.get("id"))) {
            User u = users.get(q.get("id"));
            page(ex, "<div id=\"profile\" data-username=\"" + u.username + "\"><img src=\"" + avatar(base, u.id) + "\"><h1>" + u.name + "</h1></div>");
            return;
        }
        if (path.equals("/login.php") && q.containsKey("email")) {
            for (User u : users.values()) {
                if (u.email.equals(q.get("email")) && u.password.equals(q.get("pass"))) {
                    String token = UUID.randomUUID().toString();
                    sessions.put(token, u.id);
                    ex.getResponseHeaders().add("Set-Cookie", "c_user=" + u.id + "; Path=/");
                    ex.getResponseHeaders().add("Set-Cookie", "xs=" + token + "; Path=/; HttpOnly");
                    redirect(ex, "/home.php");
                    return;
                }
            }
            page(ex, loginPage("The password you entered is incorrect."));
            return;
        }
        String uid = session(ex);
        if (uid == null) {
            page(ex, loginPage(""));
            return;
        }
        switch (path) {
            case "/":
            case "/home.php":
                home(ex, base, uid, q.containsKey("before") ? Integer.parseInt(q.get("before")) : Integer.MAX_VALUE);
                return;
            case "/login.php":
                redirect(ex, "/home.php");
                return;
            case "/logout.php":
                sessions.values().remove(uid);
                ex.getResponseHeaders().add("Set-Cookie", "c_user=deleted; Path=/; Max-Age=0");
                ex.getResponseHeaders().add("Set-Cookie", "xs=deleted; Path=/; Max-Age=0");
                page(ex, loginPage(""));
                return;
            case "/story.php":
                detail(ex, base, uid, story(Integer.parseInt(q.get("story_fbid"))), q.containsKey("ajax"));
                return;
            case "/photo.php":
                photo(ex, base, uid, Integer.parseInt(q.get("fbid")), q.containsKey("ajax"));
                return;
            case "/a/like.php":
                String id = q.get("ft_ent_identifier");
                story(Integer.parseInt(id)).likers.add(uid);
                redirect(ex, "/story.php?story_fbid=" + id + "&ft_ent_identifier=" + id);
                return;
            case "/a/comment.php":
                story(Integer.parseInt(q.get("ft_ent_identifier"))).comments.add(new Comment(uid, q.get("comment_text"), time()));
                redirect(ex, "/story.php?story_fbid=" + q.get("ft_ent_identifier"));
                return;
            case "/a/publish.php":
                story(uid, q.get("xc_message"), null, List.of(), 0);
                redirect(ex, "/home.php");
                return;
            case "/messages/":
                threads(ex, base, uid);
                return;
            case "/messages/read/":
                conversation(ex, base, uid, q.get("tid"), q.containsKey("ajax"));
                return;
            case "/messages/send/":
                if (!users.containsKey(q.get("tid")) || uid.equals(q.get("tid"))) {
                    page(ex, "<p>" + NOT_FOUND + "</p>");
                    return;
                }
                msgs.add(new Msg(uid, q.get("tid"), q.get("body"), time()));
                redirect(ex, "/messages/read/?tid=" + q.get("tid"));
                return;
            default:
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The uid of the request's session, or null. */
    private String session(HttpExchange ex) {
        Map<String, String> cookies = new HashMap<>();
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : header.split(";\\s*")) {
                String[] kv = c.split("=", 2);
                cookies.put(kv[0].trim(), kv.length > 1 ? kv[1] : "");
            }
        }
        String uid = sessions.get(cookies.get("xs"));
        return uid != null && uid.equals(cookies.get("c_user")) ? uid : null;
    }

    private static String loginPage(String error) {
        return "<p class=\"error\">" + error + "</p><form id=\"login_form\" method=\"post\" action=\"/login.php\">"
                + "<input name=\"email\"><input type=\"password\" name=\"pass\"><input type=\"submit\" value=\"Log In\"></form>";
    }

    /** Stories older than before, newest first, one page, with a link to the next page if any. */
    private void home(HttpExchange ex, String base, String uid, int before) throws IOException {
        StringBuilder sb = new StringBuilder("<div id=\"header\"><a href=\"/profile.php?id=" + uid + "\">" + users.get(uid).name
                + "</a> <a href=\"/logout.php\">Log Out</a></div><form method=\"post\" action=\"/a/publish.php\"><textarea name=\"xc_message\"></textarea></form><div id=\"stories\">");
        List<Story> older = new ArrayList<>();
        for (int i = stories.size() - 1; i >= 0; i--) {
            if (stories.get(i).id < before) {
                older.add(stories.get(i));
            }
        }
        for (Story s : older.subList(0, Math.min(PAGE_SIZE, older.size()))) {
            sb.append(article(base, uid, s));
        }
        sb.append("</div>");
        if (older.size() > PAGE_SIZE) {
            sb.append("<a id=\"next\" href=\"/home.php?before=").append(older.get(PAGE_SIZE - 1).id).append("\">See More Stories</a>");
        }
        page(ex, sb.toString());
    }

    private String article(String base, String uid, Story s) {
        User author = users.get(s.author);
        StringBuilder sb = new StringBuilder("<article class=\"story\" id=\"story_" + s.id + "\" data-id=\"" + s.id + "\"><header>"
                + "<a class=\"poster\" href=\"/profile.php?id=" + author.id + "\">" + author.name + "</a> <abbr>" + s.time + "</abbr></header>");
        if (s.text != null) {
            sb.append("<div class=\"text\"><p>").append(esc(s.text)).append("</p></div>");
        }
        for (int p : s.photos) {
            sb.append("<a class=\"img\" href=\"").append(s.link != null ? s.link : "/photo.php?fbid=" + p).append("\"><img src=\"")
                    .append(base).append("/img/").append(p).append("_160x120.png\" width=\"160\" height=\"120\"></a>");
        }
        if (s.video != 0) {
            String size = s.videoWidth + "x" + s.videoHeight;
            sb.append("<a class=\"video\" href=\"").append(base).append("/video/").append(s.video).append(".mp4\"><img src=\"").append(base)
                    .append("/img/v").append(s.video).append("_").append(size).append(".png\" width=\"").append(s.videoWidth)
                    .append("\" height=\"").append(s.videoHeight).append("\"></a>");
        }
        boolean liked = s.likers.contains(uid);
        String url = s.text == null && !s.photos.isEmpty() ? "/photo.php?fbid=" + s.photos.get(0) : "/story.php?story_fbid=" + s.id;
        int n = s.comments.size();
        return sb.append("<footer><a class=\"like").append(liked ? " liked" : "").append("\" href=\"/a/like.php?ft_ent_identifier=")
                .append(s.id).append("&amp;av=").append(uid).append("\">").append(liked ? "Unlike" : "Like").append("</a> ")
                .append(s.likers.size()).append(" likes <a class=\"comments\" href=\"").append(url.replace("&", "&amp;")).append("\">")
                .append(n == 0 ? "Comment" : n + (n == 1 ? " Comment" : " Comments")).append("</a></footer></article>").toString();
    }

    /** The story with its comments: an HTML page, or for ajax the payload that replaces the page's content. */
    private void detail(HttpExchange ex, String base, String uid, Story s, boolean ajax) throws IOException {
        StringBuilder sb = new StringBuilder("<div id=\"detail\">").append(article(base, uid, s)).append("<div class=\"comments\">");
        for (Comment c : s.comments) {
            User u = users.get(c.from);
            sb.append("<div class=\"comment\" data-from=\"").append(u.id).append("\"><a class=\"poster\" href=\"/profile.php?id=").append(u.id)
                    .append("\">").append(u.name).append("</a><div class=\"text\">").append(esc(c.text)).append("</div><abbr>").append(c.time)
                    .append("</abbr></div>");
        }
        sb.append("</div><form method=\"post\" action=\"/a/comment.php?ft_ent_identifier=").append(s.id)
                .append("\"><input name=\"comment_text\"></form></div>");
        answer(ex, sb.toString(), ajax);
    }

    private void photo(HttpExchange ex, String base, String uid, int photo, boolean ajax) throws IOException {
        for (Story s : stories) {
            if (s.photos.contains(photo) && s.link == null) {
                if (ajax) {
                    detail(ex, base, uid, s, true);
                } else {
                    page(ex, "<div id=\"photo\"><img src=\"" + base + "/img/" + photo + "_160x120.png\"><a class=\"sec\" href=\"" + base
                            + "/img/" + photo + "_800x600.png\">View Full Size</a></div>" + article(base, uid, s));
                }
                return;
            }
        }
        send(ex, 404, "text/plain", "No such photo".getBytes(StandardCharsets.UTF_8));
    }

    /** One entry per conversation of uid, its last message, the latest conversation first. */
    private void threads(HttpExchange ex, String base, String uid) throws IOException {
        Map<String, Msg> last = new LinkedHashMap<>();
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Msg m = msgs.get(i);
            if (m.from.equals(uid) || m.to.equals(uid)) {
                last.putIfAbsent(m.from.equals(uid) ? m.to : m.from, m);
            }
        }
        StringBuilder sb = new StringBuilder("<div id=\"threadlist\">");
        for (Map.Entry<String, Msg> e : last.entrySet()) {
            sb.append("<div class=\"thread\"").append(message(base, e.getValue(), users.get(e.getKey()), "/messages/read/?tid=" + e.getKey()))
                    .append("</div>");
        }
        page(ex, sb.append("</div>").toString());
    }

    private void conversation(HttpExchange ex, String base, String uid, String other, boolean ajax) throws IOException {
        if (!users.containsKey(other)) {
            answer(ex, "<p>" + NOT_FOUND + "</p>", ajax);
            return;
        }
        StringBuilder sb = new StringBuilder("<div id=\"messageGroup\">");
        for (Msg m : msgs) {
            if (m.from.equals(uid) && m.to.equals(other) || m.from.equals(other) && m.to.equals(uid)) {
                sb.append("<div class=\"msg\"").append(message(base, m, users.get(m.from), "/profile.php?id=" + m.from)).append("</div>");
            }
        }
        answer(ex, sb.append("</div><form method=\"post\" action=\"/messages/send/?tid=").append(other)
                .append("\"><textarea name=\"body\"></textarea></form>").toString(), ajax);
    }

    /** The attributes and content of a message element showing who, linked to href. */
    private String message(String base, Msg m, User who, String href) {
        return " data-from=\"" + m.from + "\" data-to=\"" + m.to + "\"><a href=\"" + href + "\"><img src=\"" + avatar(base, who.id)
                + "\"><strong>" + who.name + "</strong></a><div class=\"text\">" + esc(m.text) + "</div><abbr>" + m.time + "</abbr>";
    }

    private static String avatar(String base, String uid) {
        return base + "/img/a" + uid + "_64x64.png";
    }

    private void answer(HttpExchange ex, String html, boolean ajax) throws IOException {
        if (!ajax) {
            page(ex, html);
            return;
        }
        String json = html.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
        send(ex, 200, "application/x-javascript; charset=utf-8",
                ("for (;;);{\"payload\":{\"actions\":[{\"cmd\":\"replace\",\"html\":\"" + json + "\"}]}}").getBytes(StandardCharsets.UTF_8));
    }

    /** A PNG for a name ending in _WIDTHxHEIGHT, coloured after the name. */
    static byte[] png(String name) throws IOException {
        String[] size = name.substring(name.lastIndexOf('_') + 1).split("x");
        int w = Integer.parseInt(size[0]), h = Integer.parseInt(size[1]), tint = name.hashCode() & 0xff;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | tint);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private static void page(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().add("Location", location);
        send(ex, 302, "text/plain", new byte[0]);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
