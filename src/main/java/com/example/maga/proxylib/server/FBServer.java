package com.example.maga.proxylib.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.example.maga.proxylib.db.SqliteDB;
import com.example.maga.proxylib.db.TimeLineStorage;
import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.error.ResultType;
import com.example.maga.proxylib.interfaces.BaseListener;
import com.example.maga.proxylib.interfaces.OnCommentListener;
import com.example.maga.proxylib.interfaces.OnDetailListener;
import com.example.maga.proxylib.interfaces.OnGetBigIMGListener;
import com.example.maga.proxylib.interfaces.OnLikeListener;
import com.example.maga.proxylib.interfaces.OnLoginListener;
import com.example.maga.proxylib.interfaces.OnLogoutListener;
import com.example.maga.proxylib.interfaces.OnMsgListListener;
import com.example.maga.proxylib.interfaces.OnPublishListener;
import com.example.maga.proxylib.interfaces.OnRecentListListener;
import com.example.maga.proxylib.interfaces.OnRecvMsgListener;
import com.example.maga.proxylib.interfaces.OnSendMsgListener;
import com.example.maga.proxylib.interfaces.OnTimeLinesListener;
import com.example.maga.proxylib.manager.UserManager;
import com.example.maga.proxylib.model.CommentInfo;
import com.example.maga.proxylib.model.LoginInfo;
import com.example.maga.proxylib.model.MessageInfo;
import com.example.maga.proxylib.model.TimeLineInfo;
import com.example.maga.proxylib.utils.FbUtils;
import com.example.maga.proxylib.utils.Logger;
import com.example.maga.proxylib.utils.Md5Utils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Client of the site's mobile web pages: every call is an OkHttp request whose callback parses the
 * page and answers the registered listeners on the main thread.
 */
public class FBServer {

    private static final String TAG = FBServer.class.getSimpleName();
    private static final String UID_COOKIE = "c_user";
    /**
     * Set by every constructor, so the last FBServer built wins; null until one is built.
     */
    private static FBServer instance;

    final Context context;
    final SharedPreferences prefs;
    final UserManager userManager;
    final TimeLineStorage timeLineStorage;
    /**
     * A plain ArrayList, unlike listeners: changing it while it is iterated throws
     * ConcurrentModificationException.
     */
    final ArrayList<OnLoginListener> loginListeners = new ArrayList<OnLoginListener>();
    /**
     * Only the latest getBigImg request; a second call before the first answers replaces it, so an
     * empty link reports the newer request.
     */
    Request bigImgRequest;
    /**
     * Set by getNextTimeLines just before the request is enqueued; a second call before the first
     * answers overwrites it.
     */
    volatile boolean isRefresh;

    /**
     * Copy-on-write, so a listener that removes itself during a dispatch does not break the loop.
     */
    private final List<BaseListener> listeners = new CopyOnWriteArrayList<BaseListener>();
    /**
     * A null store means the JDK's in-memory store: the session lives only as long as this object,
     * so initCookies at construction finds no uid.
     */
    private final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FBServer(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("proxylib", Context.MODE_PRIVATE);
        userManager = UserManager.getInstance();
        userManager.setOnLoginListener(new LoginListener(this));
        // Must be set before the database path below and before clearWeb builds paths from it.
        FbUtils.BASE_DIR = context.getFilesDir().getAbsolutePath();
        SqliteDB db = new SqliteDB();
        db.initDB(context, Collections.singletonList(TimeLineStorage.SQL_CREATE), FbUtils.BASE_DIR + "/timeline.db");
        timeLineStorage = new TimeLineStorage(db);
        // Set before any request, so the login response's cookies land in cookieManager.
        client.setCookieHandler(cookieManager);
        instance = this;
        // Last, because it needs userManager and the cookie store in place.
        initCookies();
    }

    public static FBServer getInstance() {
        return instance;
    }

    public String getSite() {
        // Read at every request, so setSite affects the next call, not ones already enqueued.
        return prefs.getString("site", "https://m.facebook.com");
    }

    public void setSite(String site) {
        prefs.edit().putString("site", site).commit();
    }

    public void addListener(BaseListener l) {
        listeners.add(l);
        if (l instanceof OnLoginListener) {
            // An OnLoginListener is kept in both lists.
            loginListeners.add((OnLoginListener) l);
        }
    }

    public void removeListener(BaseListener l) {
        listeners.remove(l);
        // Removing a listener that is not in loginListeners is a no-op.
        loginListeners.remove(l);
    }

    public boolean isLogined() {
        return userManager.isLogined();
    }

    public TimeLineStorage getTimeLineStorage() {
        return timeLineStorage;
    }

    public void login(String email, String password) {
        client.newCall(post("/login.php", new FormEncodingBuilder().add("email", email).add("pass", password))).enqueue(new LoginCallback(this));
    }

    public void logout() {
        client.newCall(get("/logout.php")).enqueue(new LogoutCallback(this));
    }

    public void refreshTimeLines() {
        client.newCall(get("/home.php")).enqueue(new TimeLinesRefreshCallback(this));
    }

    /**
     * The page after the last one loaded; with none loaded yet the newest page, read as a refresh.
     */
    public void getNextTimeLines() {
        String next = nextUrlPrefs().getString("nexturl", null);
        // "" means the last page had no next link: answer an empty page without a request.
        if ("".equals(next)) {
            dispatch(OnTimeLinesListener.class, l -> ((OnTimeLinesListener) l).onTimeline(new ArrayList<TimeLineInfo>(), true));
            return;
        }
        // null means nothing loaded yet for this account, so the newest page is read as a refresh.
        isRefresh = next == null;
        client.newCall(get(isRefresh ? "/home.php" : next)).enqueue(new TimeLinesCallback(this));
    }

    public void getDetail(TimeLineInfo info) {
        client.newCall(get(info.getUrl() + "&ajax=1")).enqueue(new DetailCallback(this, info, info.getUrl().startsWith("/photo")));
    }

    public void like(String clientId) {
        // clientId is the story's like link, stored by parseStory as client_id.
        Request request = get(clientId);
        client.newCall(request).enqueue(new LikeCallback(this, request));
    }

    public void comment(TimeLineInfo info, String text) {
        Request request = post("/a/comment.php?ft_ent_identifier=" + info.getFb_id(), new FormEncodingBuilder().add("comment_text", text));
        client.newCall(request).enqueue(new CommentCallback(this, request));
    }

    public void publish(String text) {
        Request request = post("/a/publish.php", new FormEncodingBuilder().add("xc_message", text));
        client.newCall(request).enqueue(new PublishCallback(this, request));
    }

    public void getRecentList() {
        Request request = get("/messages/");
        client.newCall(request).enqueue(new RecentListCallback(this, request));
    }

    public void getMsgList(String toId) {
        Request request = get("/messages/read/?tid=" + toId + "&ajax=1");
        client.newCall(request).enqueue(new MsgListCallback(this, request, toId));
    }

    public void sendMsg(String toId, String text) {
        Request request = post("/messages/send/?tid=" + toId, new FormEncodingBuilder().add("body", text));
        client.newCall(request).enqueue(new SendMsgCallback(this, request));
    }

    public void getBigImg(String photoLink) {
        bigImgRequest = get(photoLink);
        client.newCall(bigImgRequest).enqueue(new BigImgCallback(this));
    }

    private String abs(String link) {
        // Links starting with "http" (also "https") stay as they are; others are appended to the
        // site, so they must start with "/". E.g. "/home.php" becomes getSite() + "/home.php".
        return link.startsWith("http") ? link : getSite() + link;
    }

    private Request get(String link) {
        return new Request.Builder().url(abs(link)).build();
    }

    private Request post(String link, FormEncodingBuilder form) {
        return new Request.Builder().url(abs(link)).post(form.build()).build();
    }

    private SharedPreferences nextUrlPrefs() {
        // One preferences file per uid, so each account keeps its own paging.
        return context.getSharedPreferences(userManager.getUid() + "nexturl", Context.MODE_PRIVATE);
    }

    /**
     * The signed-in account is the uid cookie of the session; none means signed out.
     */
    void initCookies() {
        String uid = null;
        for (HttpCookie cookie : cookieManager.getCookieStore().getCookies()) {
            if (UID_COOKIE.equals(cookie.getName())) {
                // The last cookie of that name wins; none leaves uid null.
                uid = cookie.getValue();
            }
        }
        userManager.onChanged(uid);
    }

    boolean isLogin(Document doc) {
        // Re-reads the cookies first, so the state matches the response just received.
        initCookies();
        return userManager.isLogined() && !isLoginOut(doc);
    }

    boolean isLoginOut(Document doc) {
        // A page that shows the login form means the session is not valid.
        return doc.selectFirst("form#login_form") != null;
    }

    /**
     * Reads the account's profile page; called on OkHttp's thread, so the request is synchronous.
     */
    LoginInfo getLoginInfo(String uid) {
        try {
            // Synchronous; calling it on the main thread throws NetworkOnMainThreadException.
            Response response = client.newCall(get("/profile.php?id=" + uid)).execute();
            Element profile = Jsoup.parse(response.body().string()).selectFirst("#profile");
            if (profile != null) {
                return new LoginInfo(profile.attr("data-username"), profile.select("h1").text(), abs(profile.select("img").attr("src")));
            }
        } catch (IOException e) {
            Logger.logException(TAG, e);
        }
        // null when the request fails or the page has no #profile.
        return null;
    }

    /**
     * The uid of the account signed in last time, "" for none.
     */
    String getWebLoginUserId(Context context) {
        return prefs.getString("web_uid", "");
    }

    /**
     * Drops the web data of the account signed in last time: WebView cookies and its cached files.
     */
    void clearWeb(Context context) {
        // WebView cookies only, removed asynchronously; OkHttp's cookieManager is untouched.
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
        String old = getWebLoginUserId(context);
        // new File(BASE_DIR, "") is BASE_DIR itself, so without this check the whole files
        // directory would be deleted.
        if (!old.isEmpty()) {
            delete(new File(FbUtils.BASE_DIR, old));
        }
    }

    /**
     * Depth-first because File.delete fails on a non-empty directory; failures are ignored.
     * listFiles is null for a plain file.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    void writeLog(String name, String text) {
        Logger.log(TAG, name + ": " + text);
    }

    /**
     * Stores the page's stories not stored yet and keeps its next-page link. A refresh puts the
     * newest page's stories before the stored ones, otherwise they go after them; newest keeps an
     * already stored next-page link.
     */
    void parseTimeLineResponse(Response response, boolean isRefresh, boolean newest) throws IOException {
        // A response body can be read only once.
        String html = response.body().string();
        Document doc = Jsoup.parse(html);
        // Checked before nexturl is touched, so a signed-out page leaves the paging alone.
        if (isLoginOut(doc)) {
            writeLog("timeline_error", html);
            dispatchTimeLineError(new ProxyError(ResultType.TIMELINE, response.request(), new Exception("Not signed in")));
            return;
        }
        SharedPreferences next = nextUrlPrefs();
        if (!newest || !next.contains("nexturl")) {
            // attr() gives "" when there is no a#next, which getNextTimeLines then reads as the
            // last page. A newest page keeps an existing link, so refreshing does not reset the
            // paging.
            next.edit().putString("nexturl", doc.select("a#next").attr("href")).commit();
        }
        final ArrayList<TimeLineInfo> rows = new ArrayList<TimeLineInfo>();
        for (Element story : doc.select("article.story")) {
            TimeLineInfo info = parseStory(story);
            // -1 means not stored; stories already stored are neither inserted nor passed on.
            if (timeLineStorage.getByMD5(info.getMd5()) == -1) {
                rows.add(info);
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            // With rows a, b, c a refresh inserts c, b, a, each before the stored rows, so a, b, c
            // stay on top in page order; a next page appends a, b, c.
            timeLineStorage.insert(rows.get(isRefresh ? rows.size() - 1 - i : i), !isRefresh);
        }
        dispatch(OnTimeLinesListener.class, l -> ((OnTimeLinesListener) l).onTimeline(rows, !isRefresh));
    }

    private TimeLineInfo parseStory(Element story) {
        TimeLineInfo info = new TimeLineInfo();
        // Set first: the md5 below is built from it.
        info.setUid(userManager.getUid());
        info.setFb_id(story.attr("data-id"));
        info.setCard_id(story.id());
        Element poster = story.selectFirst("a.poster");
        // The poster's link href, not an image source.
        info.setAvatar(poster.attr("href"));
        info.setNickname(poster.text());
        Element text = story.selectFirst("div.text");
        // Inner HTML; "" when the story has no text.
        info.setContent(text == null ? "" : text.html());
        Element like = story.selectFirst("a.like");
        info.setClient_id(like.attr("href"));
        // 1 or 0: whether this account has liked it, not a count.
        info.setLikes(like.hasClass("liked") ? 1 : 0);
        Element comments = story.selectFirst("a.comments");
        info.setUrl(comments.attr("href"));
        // Keeps only digits; the "0" prefix makes a text without digits 0. E.g. "12 Comments"
        // gives "012", so 12.
        info.setComment(Integer.parseInt("0" + comments.text().replaceAll("\\D", "")));
        info.setPublish_time(story.select("abbr").first().text());
        Element video = story.selectFirst("a.video");
        List<String> images = new ArrayList<String>();
        for (Element a : story.select("a.img")) {
            // Each entry is "link|absolute src"; the entries are joined with spaces into img.
            images.add(a.attr("href") + "|" + abs(a.select("img").attr("src")));
        }
        // A video wins over images.
        if (video != null) {
            Element img = video.selectFirst("img");
            info.setImg(abs(img.attr("src")));
            // E.g. "320x180"; just "x" when both attributes are missing.
            info.setImg_size(img.attr("width") + "x" + img.attr("height"));
            info.setVideo_link(abs(video.attr("href")));
            // Depends on whether div.text exists, not on whether it is empty.
            info.setType(text == null ? TimeLineInfo.VIDEO : TimeLineInfo.TEXT_VIDEO);
        } else if (!images.isEmpty()) {
            info.setImg(TextUtils.join(" ", images));
            info.setType(text == null ? TimeLineInfo.IMAGE : TimeLineInfo.TEXT_IMAGE);
        } else {
            info.setType(TimeLineInfo.TEXT);
        }
        // Keyed by uid and story id, so the same story under another account is a separate row.
        info.setMd5(Md5Utils.getMd5((info.getUid() + "|" + info.getFb_id()).getBytes()));
        return info;
    }

    /**
     * "info": the story, "comment": its comments.
     */
    Map<String, Object> parseTimeLineStatus(Document doc) {
        Map<String, Object> map = new HashMap<String, Object>();
        Element story = doc.selectFirst("article.story");
        if (story == null) {
            // Empty map, without "info" or "comment", when the page has no story.
            return map;
        }
        map.put("info", parseStory(story));
        List<CommentInfo> comments = new ArrayList<CommentInfo>();
        for (Element e : doc.select("div.comment")) {
            CommentInfo comment = new CommentInfo();
            comment.setTo_id(story.attr("data-id"));
            comment.setFrom_id(e.attr("data-from"));
            comment.setAvatar(e.select("a.poster").attr("href"));
            comment.setNickname(e.select("a.poster").text());
            comment.setContent(e.select("div.text").html());
            comment.setPublish_time(e.select("abbr").text());
            comments.add(comment);
        }
        map.put("comment", comments);
        return map;
    }

    void postImageRequest(String href) {
        // Errors go out as BIGIMG, which dispatchLikeError sends to OnGetBigIMGListeners.
        if (href.isEmpty()) {
            dispatchLikeError(new ProxyError(ResultType.BIGIMG, bigImgRequest, new Exception("No full-size image")));
            return;
        }
        final String url = abs(href);
        dispatch(OnGetBigIMGListener.class, l -> ((OnGetBigIMGListener) l).onGetBigIMG(url));
    }

    private interface Call {
        void to(BaseListener l);
    }

    /**
     * Calls every listener of the type on the main thread.
     */
    private void dispatch(final Class<?> type, final Call call) {
        // Listeners are always called on the main thread. The list is read when this runs, so a
        // listener removed before then gets nothing.
        handler.post(() -> {
            for (BaseListener l : listeners) {
                // A listener implementing several interfaces gets every event that matches.
                if (type.isInstance(l)) {
                    call.to(l);
                }
            }
        });
    }

    private void dispatchError(Class<?> type, ProxyError e) {
        dispatch(type, l -> l.onError(e));
    }

    void dispatchLogin(LoginInfo info) {
        // Stored before notifying; clearWeb later deletes the directory named by this uid.
        prefs.edit().putString("web_uid", userManager.getUid()).commit();
        handler.post(new LoginNotifyTask(this, info));
    }

    void dispatchLoginError(ProxyError e) {
        handler.post(new ErrorNotifyTask(this, e));
    }

    /**
     * The session ends: its cookies go, so the account counts as signed out.
     */
    void dispatchLogout() {
        cookieManager.getCookieStore().removeAll();
        // With no cookies left, initCookies passes null, which counts as signed out.
        initCookies();
        dispatch(OnLogoutListener.class, l -> ((OnLogoutListener) l).onLogout());
    }

    void dispatchLogoutError(ProxyError e) {
        dispatchError(OnLogoutListener.class, e);
    }

    void dispatchTimeLineError(ProxyError e) {
        dispatchError(OnTimeLinesListener.class, e);
    }

    void dispatchTimeLineDetail(TimeLineInfo info, List list) {
        dispatch(OnDetailListener.class, l -> ((OnDetailListener) l).onDetail(info, list));
    }

    void dispatchTimeLineDetailError(ProxyError e) {
        dispatchError(OnDetailListener.class, e);
    }

    /**
     * The stored story shows as liked before the listeners hear of it.
     */
    void dispatchLike(String id) {
        TimeLineInfo info = timeLineStorage.getByFBId(id);
        // Only a stored row with this fb_id is updated; listeners hear of the like either way.
        if (id.equals(info.getFb_id())) {
            info.setLikes(1);
            timeLineStorage.update(info);
        }
        dispatch(OnLikeListener.class, l -> ((OnLikeListener) l).onLike(id));
    }

    /**
     * Errors of the like and of the full-size image requests.
     */
    void dispatchLikeError(ProxyError e) {
        dispatchError(e.getType() == ResultType.BIGIMG ? OnGetBigIMGListener.class : OnLikeListener.class, e);
    }

    void dispatchComment() {
        dispatch(OnCommentListener.class, l -> ((OnCommentListener) l).onComment());
    }

    void dispatchCommentError(ProxyError e) {
        dispatchError(OnCommentListener.class, e);
    }

    void dispatchPublish() {
        dispatch(OnPublishListener.class, l -> ((OnPublishListener) l).onPublish());
    }

    void dispatchPublishError(ProxyError e) {
        dispatchError(OnPublishListener.class, e);
    }

    void dispatchRecentList(List list) {
        dispatch(OnRecentListListener.class, l -> ((OnRecentListListener) l).onRecentList(list));
    }

    void dispatchRecentError(ProxyError e) {
        dispatchError(OnRecentListListener.class, e);
    }

    void dispatchMsgList(List list) {
        dispatch(OnMsgListListener.class, l -> ((OnMsgListListener) l).onMsgList(list));
    }

    void dispatchMsgError(ProxyError e) {
        dispatchError(OnMsgListListener.class, e);
    }

    void dispatchSendMsg() {
        dispatch(OnSendMsgListener.class, l -> ((OnSendMsgListener) l).onSend());
    }

    void dispatchSendMsgError(ProxyError e) {
        dispatchError(OnSendMsgListener.class, e);
    }

    void dispatchRecvMsg(MessageInfo msg) {
        dispatch(OnRecvMsgListener.class, l -> ((OnRecvMsgListener) l).onReceive(msg));
    }
}
