package com.example.maga.proxylib;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.example.maga.proxylib.interfaces.OnLoginListener;
import com.example.maga.proxylib.manager.UserManager;
import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.model.CommentInfo;
import com.example.maga.proxylib.model.LoginInfo;
import com.example.maga.proxylib.model.MessageInfo;
import com.example.maga.proxylib.model.TimeLineDetailInfo;
import com.example.maga.proxylib.model.TimeLineInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelTest {

    /**
     * Writes p, rewinds and reads it back through creator. The assertion fails if the creator
     * reads fewer or more bytes than writeToParcel wrote, so a field added to only one side shows
     * up here.
     */
    private static <T> T roundTrip(Parcelable p, Parcelable.Creator creator) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // Writing leaves the position at the end; without the rewind createFromParcel would read
        // past the data.
        parcel.setDataPosition(0);
        T copy = (T) creator.createFromParcel(parcel);
        assertEquals("all read back", parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return copy;
    }

    /**
     * Fills all 18 columns. The 13 text columns get "<column>-value" (for example
     * "content-value"). The 5 numeric ones get 1 to 5 in listed order: id 1, local id 2, type 3,
     * likes 4, comment 5.
     */
    private static TimeLineInfo story() {
        TimeLineInfo info = new TimeLineInfo();
        Map map = new HashMap();
        int i = 0;
        for (String col : new String[] {TimeLineInfo.COL_UID, TimeLineInfo.COL_FBID, TimeLineInfo.COL_CLIENTID, TimeLineInfo.COL_CARDID,
                TimeLineInfo.COL_AVATAR, TimeLineInfo.COL_NICKNAME, TimeLineInfo.COL_CONTENT, TimeLineInfo.COL_IMG, TimeLineInfo.COL_IMG_SIZE,
                TimeLineInfo.COL_VIDEO_LINK, TimeLineInfo.COL_URL, TimeLineInfo.COL_PUBLISH_TIME, TimeLineInfo.COL_MD5}) {
            map.put(col, col + "-value");
        }
        for (String col : new String[] {TimeLineInfo.COL_ID, TimeLineInfo.COL_LOCAL_ID, TimeLineInfo.COL_TYPE, TimeLineInfo.COL_LIKES,
                TimeLineInfo.COL_COMMENT}) {
            // Pre-increment, so the first numeric column gets 1, not 0.
            map.put(col, ++i);
        }
        info.convertFrom(map);
        return info;
    }

    private static CommentInfo comment(String text) {
        CommentInfo c = new CommentInfo();
        c.setTo_id("110");
        c.setFrom_id("3");
        c.setAvatar("/profile.php?id=3");
        c.setNickname("Carol");
        c.setContent(text);
        c.setLikes(2);
        c.setPublish_time("Dec 12");
        return c;
    }

    @Test
    public void modelsTravelThroughParcelAndIntent() {
        TimeLineInfo info = story();
        TimeLineInfo copy = roundTrip(info, TimeLineInfo.CREATOR);
        // Compares through convertToMap so every column is checked, not only those toString
        // prints.
        assertEquals(info.convertToMap(), copy.convertToMap());

        CommentInfo c = roundTrip(comment("Nice"), CommentInfo.CREATOR);
        // A freshly built CommentInfo is compared by toString with the copy read back.
        assertEquals(comment("Nice").toString(), c.toString());

        MessageInfo msg = new MessageInfo();
        msg.setTo_id("1");
        msg.setFrom_id("3");
        msg.setNickname("Carol");
        msg.setContent("Hi");
        msg.setPublish_time("Dec 12");
        assertEquals(msg.toString(), ((MessageInfo) roundTrip(msg, MessageInfo.CREATOR)).toString());

        TimeLineDetailInfo detail = new TimeLineDetailInfo();
        detail.setTimeLineInfo(info);
        detail.setCommentInfoList(Arrays.asList(comment("One"), comment("Two")));
        TimeLineDetailInfo detailCopy = roundTrip(detail, TimeLineDetailInfo.CREATOR);
        assertEquals(detail.toString(), detailCopy.toString());
        // The nested TimeLineInfo must come back as well, not only the detail's own fields.
        assertEquals(info.getContent(), detailCopy.getTimeLineInfo().getContent());

        // The cast selects the Serializable overload of putExtra, so this path needs TimeLineInfo
        // to be Serializable as well as Parcelable.
        Intent intent = new Intent().putExtra("info", (java.io.Serializable) info);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The extras are read after this call, and the loader lets them resolve TimeLineInfo.
        received.setExtrasClassLoader(TimeLineInfo.class.getClassLoader());
        TimeLineInfo fromIntent = (TimeLineInfo) received.getSerializableExtra("info");
        // A different instance shows the value really went through serialization.
        assertNotSame(info, fromIntent);
        assertEquals(info.convertToMap(), fromIntent.convertToMap());
    }

    @Test
    public void timeLineInfoConversions() {
        TimeLineInfo info = story();
        ContentValues values = info.convertToContentValues();
        assertFalse("id is left to the database", values.containsKey(TimeLineInfo.COL_ID));
        // 17 is the 18 columns less COL_ID.
        assertEquals(17, values.size());
        assertEquals(info.getLocal_Id(), (int) values.getAsInteger(TimeLineInfo.COL_LOCAL_ID));

        TimeLineInfo empty = new TimeLineInfo();
        Map map = empty.convertToMap();
        // An untouched TimeLineInfo still maps every column, with unset text as "" rather than
        // null.
        assertEquals(18, map.size());
        assertEquals("", map.get(TimeLineInfo.COL_NICKNAME));
        assertEquals("", empty.getNickname());

        Map partial = new HashMap();
        partial.put(TimeLineInfo.COL_NICKNAME, "Bob");
        // convertFrom with a partial map changes only the keys it holds; content keeps the value
        // story() gave it.
        info.convertFrom(partial);
        assertEquals("Bob", info.getNickname());
        assertEquals("content-value", info.getContent());

        TimeLineInfo other = new TimeLineInfo();
        // Copying from another TimeLineInfo carries every column.
        other.convertFrom(info);
        assertEquals(info.convertToMap(), other.convertToMap());
    }

    @Test
    public void userManagerFlipsOnlyOnChange() {
        final List<LoginInfo> calls = new ArrayList<>();
        UserManager users = UserManager.getInstance();
        // UserManager is a process-wide instance; resetting to logged out first keeps state from
        // earlier tests out of the call count.
        users.onChanged(null);
        users.setOnLoginListener(new OnLoginListener() {
            public void onLogin(LoginInfo info) { calls.add(info); }
            public void onError(ProxyError e) { }
        });
        // Expected calls: one on the change to "5" with an empty nickname, none for "6" (still
        // logged in, only the uid changes), and one with null when "" and null log out.
        users.onChanged("5");
        users.onChanged("6");
        assertTrue(users.isLogined());
        assertEquals("6", users.getUid());
        users.onChanged("");
        users.onChanged(null);
        assertFalse(users.isLogined());
        assertEquals(2, calls.size());
        assertEquals("", calls.get(0).nickname);
        assertNull(calls.get(1));
        // Detached so the listener does not outlive this test on the shared instance.
        users.setOnLoginListener(null);
    }
}
