package com.example.maga.proxylib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Looper;

import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.error.ResultType;
import com.example.maga.proxylib.manager.UserManager;
import com.example.maga.proxylib.model.CommentInfo;
import com.example.maga.proxylib.model.LoginInfo;
import com.example.maga.proxylib.model.MessageInfo;
import com.example.maga.proxylib.model.TimeLineInfo;
import com.example.maga.proxylib.server.MsgServer;
import com.example.maga.proxylib.utils.FbUtils;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.StandInSite;

/**
 * The plain Application keeps the app's own application class from starting in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FBServerTest extends SiteTestBase {

    /**
     * This is the application whose started and stopped services the shadow records.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private String serviceName(Intent intent) {
        // Gives null when nothing was started or stopped, so the assertion fails on the value
        // instead of throwing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock and runs what falls due, so delayed work runs without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private TimeLineInfo row(List<TimeLineInfo> rows, int fbId) {
        for (TimeLineInfo info : rows) {
            // Ids are stored as text, so the number is compared as a string.
            if (info.getFb_id().equals("" + fbId)) {
                return info;
            }
        }
        // The failure names the id that was not found.
        throw new AssertionError("no row " + fbId);
    }

    @Test
    public void loginWrongPasswordThenRightOne() throws Exception {
        // A wrong password must fail as LOGIN and leave no session on the site.
        server.login(StandInSite.SAMPLE_EMAIL, "wrong");
        ProxyError error = rec.awaitError();
        assertEquals(ResultType.LOGIN, error.getType());
        assertFalse(server.isLogined());
        assertTrue(site.sessions.isEmpty());

        // the first sign-in here, on a platform that refuses world-readable preferences
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        LoginInfo info = login(StandInSite.SAMPLE_EMAIL, StandInSite.SAMPLE_PASSWORD);
        StandInSite.User alice = site.users.get("1");
        assertEquals(alice.name, info.nickname);
        assertEquals(alice.username, info.username);
        assertEquals(site.url() + "/img/a1_64x64.png", info.avatar);
        assertTrue(server.isLogined());
        assertEquals("1", UserManager.getInstance().getUid());
        assertEquals(alice.name, UserManager.getInstance().getNickname());
        // Signing in starts MsgServer.
        assertEquals(MsgServer.class.getName(), serviceName(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void logoutEndsSessionAndStopsMsgServer() throws Exception {
        login(StandInSite.SAMPLE_EMAIL, StandInSite.SAMPLE_PASSWORD);
        server.logout();
        rec.await("logout");
        assertFalse(server.isLogined());
        assertTrue(site.sessions.isEmpty());
        // Signing out stops it again.
        assertEquals(MsgServer.class.getName(), serviceName(shadowOf(app).getNextStoppedService()));
        // signed out, the timeline answers the sign-in page: an error
        server.refreshTimeLines();
        assertEquals(ResultType.TIMELINE, rec.awaitError().getType());
    }

    @Test
    public void timelinePagesAreStoredNewestFirst() throws Exception {
        login(StandInSite.SAMPLE_EMAIL, StandInSite.SAMPLE_PASSWORD);
        List<TimeLineInfo> page1 = refresh();
        // rec.next tells a refresh answer (false) from a next-page answer (true).
        assertFalse(rec.next);
        // Story ids run from 101 upward, so the newest is the count plus 100.
        int newest = site.stories.size() + 100;
        assertEquals(StandInSite.PAGE_SIZE, page1.size());
        for (int i = 0; i < page1.size(); i++) {
            assertEquals("" + (newest - i), page1.get(i).getFb_id());
        }
        int[] types = new int[6];
        for (TimeLineInfo info : page1) {
            types[info.getType()]++;
        }
        // No row has type 0, and each of types 1 to 5 occurs once. The five rows make up the whole
        // page, so PAGE_SIZE is 5 here.
        assertArrayEquals(new int[] {0, 1, 1, 1, 1, 1}, types);

        server.getNextTimeLines();
        List<TimeLineInfo> page2 = (List<TimeLineInfo>) rec.await("timeline");
        assertTrue(rec.next);
        // The second page carries on right after the first.
        assertEquals("" + (newest - StandInSite.PAGE_SIZE), page2.get(0).getFb_id());
        // the second page is the last one: no more rows
        server.getNextTimeLines();
        assertTrue(((List) rec.await("timeline")).isEmpty());
        // a refresh with nothing new stores nothing
        assertTrue(refresh().isEmpty());

        // 50 is more than the number of stories, so every stored row comes back.
        Cursor cursor = server.getTimeLineStorage().getCursor(50, 0);
        List<TimeLineInfo> stored = new ArrayList<>();
        while (cursor.moveToNext()) {
            TimeLineInfo info = new TimeLineInfo();
            info.convertFrom(cursor);
            stored.add(info);
        }
        cursor.close();
        // Each story is stored once, newest first, with nothing repeated by the empty refresh.
        assertEquals(site.stories.size(), stored.size());
        for (int i = 0; i < stored.size(); i++) {
            assertEquals("" + (newest - i), stored.get(i).getFb_id());
        }

        // the stored format of each kind of story, from the site's state
        StandInSite.Story market = site.story(107);
        TimeLineInfo text = row(stored, 110), photo = row(stored, 109), video = row(stored, 108);
        TimeLineInfo textImage = row(stored, 107), shared = row(stored, 105);
        // Text is stored as an HTML paragraph.
        assertEquals("<p>Morning run done</p>", text.getContent());
        // The avatar field holds the author's profile path, not an image.
        assertEquals("/profile.php?id=" + site.story(110).author, text.getAvatar());
        assertEquals(site.users.get(site.story(110).author).name, text.getNickname());
        assertEquals(site.story(110).comments.size(), text.getComment());
        assertEquals("/story.php?story_fbid=110", text.getUrl());
        // The client id is the like path that like() takes.
        assertEquals("/a/like.php?ft_ent_identifier=110&av=1", text.getClient_id());
        assertEquals("/photo.php?fbid=201", photo.getUrl());
        // The image entry is LINK|SRC: the photo page, then its 160x120 thumbnail.
        assertEquals("/photo.php?fbid=201|" + site.url() + "/img/201_160x120.png", photo.getImg());
        // There is one space-separated entry per photo.
        assertEquals(market.photos.size(), textImage.getImg().split(" ").length);
        assertTrue(market.likers.contains("1"));
        // likes is 1 because user 1, the one signed in, is among the likers.
        assertEquals(1, textImage.getLikes());
        // A shared story's entry starts with the story's link, and its SRC is a full address.
        assertTrue(shared.getImg().startsWith(site.story(105).link + "|http"));
        assertEquals(site.url() + "/video/301.mp4", video.getVideo_link());
        // img_size is the video's width and height as "WxH".
        assertEquals(site.story(108).videoWidth + "x" + site.story(108).videoHeight, video.getImg_size());
        assertEquals(site.url() + "/img/v301_640x360.png", video.getImg());
    }

    @Test
    public void detailThenComment() throws Exception {
        login(StandInSite.SAMPLE_EMAIL, StandInSite.SAMPLE_PASSWORD);
        List<TimeLineInfo> rows = refresh();
        TimeLineInfo story = row(rows, 110);
        server.getDetail(story);
        List<CommentInfo> comments = (List<CommentInfo>) rec.await("comments");
        assertEquals("110", ((TimeLineInfo) rec.await("detail")).getFb_id());
        assertEquals(site.story(110).comments.size(), comments.size());
        StandInSite.Comment first = site.story(110).comments.get(0);
        assertEquals(first.text, comments.get(0).getContent());
        assertEquals(site.users.get(first.from).name, comments.get(0).getNickname());
        assertEquals(first.from, comments.get(0).getFrom_id());
        // The publish time is kept as the text the site shows.
        assertEquals(first.time, comments.get(0).getPublish_time());

        server.comment(story, "See you at the track");
        rec.await("comment");
        // Story 110 starts with one comment, so the new one is second, as the count of 2 below
        // confirms.
        assertEquals("See you at the track", site.story(110).comments.get(1).text);
        server.getDetail(story);
        comments = (List<CommentInfo>) rec.await("comments");
        assertEquals(2, ((TimeLineInfo) rec.await("detail")).getComment());
        assertEquals("See you at the track", comments.get(1).getContent());
        assertEquals("1", comments.get(1).getFrom_id());

        // a photo story's detail comes from its photo page
        server.getDetail(row(rows, 109));
        assertEquals(TimeLineInfo.IMAGE, ((TimeLineInfo) rec.await("detail")).getType());

        // the session ended on the site: its sign-in page comes instead of the payload
        site.sessions.clear();
        server.getDetail(story);
        assertEquals(ResultType.DETAIL, rec.awaitError().getType());
    }

    @Test
    public void likeMarksStoredStory() throws Exception {
        login(StandInSite.SAMPLE_EMAIL, StandInSite.SAMPLE_PASSWORD);
        TimeLineInfo story = row(refresh(), 110);
        assertEquals(0, story.getLikes());
        server.like(story.getClient_id());
        assertEquals("110", rec.await("like"));
        assertTrue(site.story(110).likers.contains("1"));
        // A like also updates the stored row, not just the site.
        assertEquals(1, server.getTimeLineStorage().getByFBId("110").getLikes());
    }

    @Test
    public void publishedPostShowsFirst() throws Exception {
        login(StandInSite.SAMPLE_EMAIL, StandInSite.SAMPLE_PASSWORD);
        refresh();
        // The text is escaped, so "<post>" is stored as "&lt;post&gt;".
        server.publish("Fresh <post>");
        rec.await("publish");
        List<TimeLineInfo> rows = refresh();
        // A refresh after publishing brings only the new story.
        assertEquals(1, rows.size());
        assertEquals("" + site.stories.get(site.stories.size() - 1).id, rows.get(0).getFb_id());
        assertEquals("<p>Fresh &lt;post&gt;</p>", rows.get(0).getContent());
        assertEquals(site.users.get("1").name, rows.get(0).getNickname());
        TimeLineInfo top = new TimeLineInfo();
        // The new story is the first stored row.
        Cursor cursor = server.getTimeLineStorage().getCursor(1, 0);
        cursor.moveToFirst();
        top.convertFrom(cursor);
        cursor.close();
        assertEquals(rows.get(0).getFb_id(), top.getFb_id());
    }

    @Test
    public void conversationsMessagesAndSending() throws Exception {
        login(StandInSite.SAMPLE_EMAIL, StandInSite.SAMPLE_PASSWORD);
        server.getRecentList();
        List<MessageInfo> recent = (List<MessageInfo>) rec.await("recent");
        StandInSite.Msg last = site.msgs.get(site.msgs.size() - 1);
        assertEquals(2, recent.size());
        // The most recent message heads the list.
        assertEquals(last.text, recent.get(0).getContent());
        assertEquals(last.from, recent.get(0).getFrom_id());
        assertEquals(site.users.get(last.from).name, recent.get(0).getNickname());
        // written on the callback's thread after the dispatch
        await(() -> new File(FbUtils.BASE_DIR + "/1/msglist").exists());

        server.getMsgList("3");
        List<MessageInfo> msgs = (List<MessageInfo>) rec.await("msgs");
        // The conversation comes oldest first, starting with the site's first message.
        assertEquals(3, msgs.size());
        assertEquals(site.msgs.get(0).text, msgs.get(0).getContent());

        server.sendMsg("3", "Bringing snacks");
        rec.await("send");
        assertEquals("Bringing snacks", site.msgs.get(site.msgs.size() - 1).text);
        server.getMsgList("3");
        msgs = (List<MessageInfo>) rec.await("msgs");
        assertEquals(4, msgs.size());
        // The sent message is last and comes from user 1.
        assertEquals("1", msgs.get(3).getFrom_id());

        // no such account: both answer the site's not-found page
        server.sendMsg("99", "Hello?");
        assertEquals(ResultType.SENDMSG, rec.awaitError().getType());
        server.getMsgList("99");
        assertEquals(ResultType.MSGLIST, rec.awaitError().getType());
        site.sessions.clear();
        server.getMsgList("3");
        assertEquals(ResultType.MSGLIST, rec.awaitError().getType());
    }

    @Test
    public void msgServerHandsOnNewMessagesOnSchedule() throws Exception {
        login(StandInSite.SAMPLE_EMAIL, StandInSite.SAMPLE_PASSWORD);
        ServiceController<MsgServer> service = Robolectric.buildService(MsgServer.class).create();
        // The first recent list is taken when the service starts.
        rec.await("recent");
        // the messages there before the start are not handed on, one that came after is
        assertEquals(0, rec.received.size());
        site.msgs.add(new StandInSite.Msg("2", "1", "Dinner at 8?", "Dec 12 at 20:00"));
        // Thirty seconds on the looper clock is enough for one poll.
        idle(30);
        await(() -> rec.received.size() == 1);
        assertEquals("Dinner at 8?", rec.received.get(0).getContent());
        assertEquals("2", rec.received.get(0).getFrom_id());

        // the session ends on the site: the list fails, and a reconnect comes later
        Map<String, String> sessions = new HashMap<>(site.sessions);
        site.sessions.clear();
        idle(30);
        assertEquals(ResultType.RECENTLIST, rec.awaitError().getType());
        site.sessions.putAll(sessions);
        site.msgs.add(new StandInSite.Msg("3", "1", "Running late", "Dec 12 at 20:05"));
        // The reconnect comes later than an ordinary poll, so the clock moves on 60 seconds.
        idle(60);
        await(() -> rec.received.size() == 2);

        service.destroy();
        site.msgs.add(new StandInSite.Msg("2", "1", "Never read", "Dec 12 at 20:10"));
        idle(120);
        // The pause gives work on other threads real time to finish, so a late delivery would show
        // in the count.
        Thread.sleep(200);
        await(() -> true);
        assertEquals(2, rec.received.size());
    }

    @Test
    public void bigImageOfPhotoPage() throws Exception {
        login(StandInSite.SAMPLE_EMAIL, StandInSite.SAMPLE_PASSWORD);
        TimeLineInfo photo = row(refresh(), 109);
        // As in ZoomImageActivity, only the LINK part is sent.
        server.getBigImg(photo.getImg().split("\\|")[0]);
        String url = (String) rec.await("bigimg");
        assertEquals(site.url() + "/img/201_800x600.png", url);
        // The returned address really serves the 800-wide image.
        assertEquals(800, ImageIO.read(new URL(url)).getWidth());

        // An unknown photo page fails as BIGIMG.
        server.getBigImg("/photo.php?fbid=999");
        assertEquals(ResultType.BIGIMG, rec.awaitError().getType());
    }

    @Test
    public void otherAccountDropsOldAccountsData() throws Exception {
        login(StandInSite.SAMPLE_EMAIL, StandInSite.SAMPLE_PASSWORD);
        refresh();
        server.getRecentList();
        rec.await("recent");
        File aliceDir = new File(FbUtils.BASE_DIR, "1");
        await(() -> new File(aliceDir, "msglist").exists());
        // bob signed in earlier on this device left a next-page link
        app.getSharedPreferences("2nexturl", Context.MODE_PRIVATE).edit().putString("nexturl", "/home.php?before=3").commit();

        LoginInfo bob = login(StandInSite.OTHER_EMAIL, StandInSite.OTHER_PASSWORD);
        assertEquals(site.users.get("2").name, bob.nickname);
        assertEquals("2", UserManager.getInstance().getUid());
        // A different account removes the previous account's files and stored timeline, and the
        // new account's stale next-page link.
        assertFalse(aliceDir.exists());
        assertEquals(0, server.getTimeLineStorage().getTimeLineCount());
        assertFalse(app.getSharedPreferences("2nexturl", Context.MODE_PRIVATE).contains("nexturl"));
        // bob's own view: story 109 is liked by bob
        assertEquals(1, row(refresh(), 109).getLikes());

        // the same account again keeps its timeline
        login(StandInSite.OTHER_EMAIL, StandInSite.OTHER_PASSWORD);
        // Signing in as the same account again keeps the page stored by bob's refresh.
        assertEquals(StandInSite.PAGE_SIZE, server.getTimeLineStorage().getTimeLineCount());
    }
}
