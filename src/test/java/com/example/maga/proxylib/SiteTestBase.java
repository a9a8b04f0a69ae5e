package com.example.maga.proxylib;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.interfaces.*;
import com.example.maga.proxylib.model.LoginInfo;
import com.example.maga.proxylib.model.MessageInfo;
import com.example.maga.proxylib.model.TimeLineInfo;
import com.example.maga.proxylib.server.FBServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInSite;

/**
 * Starts the stand-in site and an FBServer on it with a listener that records every call back.
 */
public abstract class SiteTestBase {

    protected StandInSite site;
    protected FBServer server;
    protected final Recorder rec = new Recorder();

    @Before
    public void startSite() throws Exception {
        site = StandInSite.start(0);
        // Each test builds its own FBServer, so listeners do not carry over between tests.
        server = new FBServer(RuntimeEnvironment.getApplication());
        server.setSite(site.url());
        server.addListener(rec);
    }

    @After
    public void stopSite() {
        site.stop();
    }

    /** Idles the main looper until the condition holds, at most 10 s. */
    public static void await(BooleanSupplier cond) throws InterruptedException {
        // 10000 ms is the 10 s limit.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first delivers call backs posted to the main thread before the condition is
            // checked; the sleep gives other threads time to answer.
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds on the last pass still
            // passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected LoginInfo login(String email, String password) throws InterruptedException {
        server.login(email, password);
        // A null login is stored as the string "null", so this cast then throws instead of
        // returning null.
        return (LoginInfo) rec.await("login");
    }

    protected List<TimeLineInfo> refresh() throws InterruptedException {
        server.refreshTimeLines();
        return (List<TimeLineInfo>) rec.await("timeline");
    }

    /** Keeps the last value of each call back by name; every call must come on the main thread. */
    public static class Recorder implements OnLoginListener, OnLogoutListener, OnTimeLinesListener, OnDetailListener,
            OnLikeListener, OnCommentListener, OnPublishListener, OnRecentListListener, OnMsgListListener,
            OnSendMsgListener, OnGetBigIMGListener, OnRecvMsgListener {

        final Map<String, Object> got = new HashMap<>();
        public final List<MessageInfo> received = new ArrayList<>();
        public boolean next;

        /**
         * Only the last value per key is kept, and a null value is stored as the string "null".
         */
        void put(String key, Object value) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            got.put(key, value == null ? "null" : value);
        }

        public Object await(String key) throws InterruptedException {
            // Also stops on "error", so a failed request ends at once instead of after 10 s. The
            // error entry is not removed, so later awaits in the same test fail at once too.
            SiteTestBase.await(() -> got.containsKey(key) || got.containsKey("error"));
            if (!got.containsKey(key)) {
                throw new AssertionError("error instead of " + key + ": " + ((ProxyError) got.get("error")).getException());
            }
            // Removing the entry makes the next await for the same key wait for a new call back.
            return got.remove(key);
        }

        public ProxyError awaitError() throws InterruptedException {
            SiteTestBase.await(() -> got.containsKey("error"));
            return (ProxyError) got.remove("error");
        }

        public void onError(ProxyError e) { put("error", e); }
        public void onLogin(LoginInfo info) { put("login", info); }
        public void onLogout() { put("logout", true); }
        /**
         * next is set before put, so it already holds when await sees "timeline".
         */
        public void onTimeline(ArrayList list, boolean next) { this.next = next; put("timeline", list); }
        public void onDetail(TimeLineInfo info, List comments) { put("detail", info); put("comments", comments); }
        public void onLike(String id) { put("like", id); }
        public void onComment() { put("comment", true); }
        public void onPublish() { put("publish", true); }
        public void onRecentList(List list) { put("recent", list); }
        public void onMsgList(List list) { put("msgs", list); }
        public void onSend() { put("send", true); }
        public void onGetBigIMG(String url) { put("bigimg", url); }
        /**
         * Messages are appended, not overwritten, so every one received is kept.
         */
        public void onReceive(MessageInfo msg) { received.add(msg); }
    }
}
