package com.mellalor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.maga.proxylib.db.TimeLineStorage;
import com.example.maga.proxylib.model.TimeLineInfo;
import com.mellalor.android.R;
import com.mellalor.android.application.ClientApplication;
import com.mellalor.android.ui.card.CardHolder;
import com.mellalor.android.ui.photoview.PhotoView;
import com.mellalor.android.ui.view.ImageGridAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The stand-in's stories, newest first: 110 text + photo (commented), 109 photo, 108 video, 107 text +
 * three photos (liked by the sample account), 106 text + video, 105 text + a shared link's image,
 * 104 text, 103 two photos, 102 video, 101 text.
 */
public class CardTest extends AppTestBase {

    @Before
    public void varyStories() {
        // JUnit runs the base class's startSite first, so site exists here; 207 and 208 each add
        // an image to those stories.
        site.story(110).photos.add(207);
        site.story(103).photos.add(208);
    }

    @Test
    public void eachStoryIsShownByTheCardOfItsType() throws Exception {
        MainActivity activity = allStories();
        TimeLineStorage storage = server.getTimeLineStorage();
        // Giving 101 a group url before reload makes its card, the last one, hide the comment
        // button.
        TimeLineInfo groupPost = storage.getByFBId("101");
        groupPost.setUrl("/groups/7");
        storage.update(groupPost);
        adapter(activity).reload();

        // Positions 0 to 9 are stories 110 down to 101. For example, position 3 is 107 (liked, 1
        // like) and position 0 is 110 (1 comment).
        int[] types = {3, 1, 2, 3, 4, 3, 0, 1, 2, 0};
        String[] names = {"Bob Brown", "Carol Chen", "Bob Brown", "Carol Chen", "Alice Archer", "Bob Brown", "Carol Chen",
                "Alice Archer", "Carol Chen", "Bob Brown"};
        int like = activity.getResources().getColor(R.color.like_color);
        int unlike = activity.getResources().getColor(R.color.unlike_color);
        for (int p = 0; p < types.length; p++) {
            View card = card(activity, p);
            TimeLineInfo info = (TimeLineInfo) adapter(activity).getItem(p);
            assertEquals(types[p], ((CardHolder) card.getTag()).getViewType());
            assertEquals(names[p], text(card, R.id.carditem_nickname_tv));
            assertEquals(info.getPublish_time(), text(card, R.id.time_tv));
            assertEquals((p == 3 ? 1 : 0) + " likes · " + (p == 0 ? 1 : 0) + " comments", text(card, R.id.carditem_likecomment_tv));
            assertEquals(p == 3 ? like : unlike, ((TextView) card.findViewById(R.id.carditem_like_tv)).getCurrentTextColor());
            assertEquals(p == 9 ? View.GONE : View.VISIBLE, card.findViewById(R.id.carditem_comment_tv).getVisibility());
        }
        View first = card(activity, 0);
        assertEquals("Dec 12 at 09:10", text(first, R.id.time_tv));
        assertEquals("Morning run done", text(first, R.id.content_tv));
        // Inner spaces are kept; trim only strips the ends.
        assertEquals("Comment   1", text(first, R.id.carditem_comment_tv));
        assertEquals("Our rehearsal, full take", text(card(activity, 4), R.id.content_tv));

        View one = card(activity, 1);
        assertEquals(View.VISIBLE, one.findViewById(R.id.timeline_one_img).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.timeline_two_lin).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.text_url).getVisibility());
        View two = card(activity, 7);
        assertEquals(View.GONE, two.findViewById(R.id.timeline_one_img).getVisibility());
        assertEquals(View.VISIBLE, two.findViewById(R.id.timeline_two_lin).getVisibility());
        GridView grid = (GridView) card(activity, 3).findViewById(R.id.my_grid_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getChildCount());
        View web = card(activity, 5);
        assertEquals(activity.getString(R.string.tip_click_img), text(web, R.id.text_url));
        assertEquals(View.VISIBLE, web.findViewById(R.id.timeline_one_img).getVisibility());
        // Thumbnails at 160x120 plus video frames at their own sizes; 207 and 208 are the images
        // added above.
        for (String img : new String[] {"201_160x120", "206_160x120", "208_160x120", "202_160x120", "204_160x120",
                "205_160x120", "v301_640x360", "v302_320x180"}) {
            assertTrue(img, requested.contains(site.url() + "/img/" + img + ".png"));
        }
    }

    @Test
    public void imageLoadOffRequestsNoImage() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(ClientApplication.getInstance()).edit().putBoolean("imageLoad", false).commit();
        MainActivity activity = allStories();
        // 2 * 5 binds all ten rows, so every card had the chance to ask for an image.
        for (int p = 0; p < 2 * 5; p++) {
            card(activity, p);
        }
        assertEquals(List.of(), requested);
        assertFalse(card(activity, 1).findViewById(R.id.timeline_one_img).hasOnClickListeners());
        assertEquals(View.GONE, card(activity, 5).findViewById(R.id.text_url).getVisibility());
        // a text + video row, once the list drops it, is held no more
        WeakReference<View> video = new WeakReference<>(card(activity, 4).findViewById(R.id.carditem_video));
        waitFor(() -> {
            System.gc();
            return video.get() == null;
        });
    }

    @Test
    public void likeTapShowsTheCardLiked() throws Exception {
        MainActivity activity = signIn(standin.StandInSite.SAMPLE_PASSWORD);
        waitFor(() -> adapter(activity).getCount() > 0);
        card(activity, 0).findViewById(R.id.carditem_like_tv).performClick();
        // Waits on the stored like count, then binds a fresh card to read the colour.
        waitFor(() -> ((TimeLineInfo) adapter(activity).getItem(0)).getLikes() == 1);
        TextView like = (TextView) card(activity, 0).findViewById(R.id.carditem_like_tv);
        assertEquals(activity.getResources().getColor(R.color.like_color), like.getCurrentTextColor());
        assertTrue(site.story(110).likers.contains("1"));
    }

    @Test
    public void tapsOpenProfileDetailAndFullSizeImage() throws Exception {
        MainActivity activity = allStories();
        ShadowActivity shadow = shadowOf(activity);
        View card = card(activity, 0);

        card.findViewById(R.id.carditem_nickname_tv).performClick();
        Intent profile = shadow.getNextStartedActivity();
        // The extra holds a site-relative path; HomeWebActivity prefixes the site url when loading
        // it.
        assertEquals("/profile.php?id=2", profile.getStringExtra("web_url"));
        HomeWebActivity home = Robolectric.buildActivity(HomeWebActivity.class, profile).setup().get();
        WebView webView = (WebView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(site.url() + "/profile.php?id=2", shadowOf(webView).getLastLoadedUrl());

        card.performClick();
        TimeLineDetailActivity detail = Robolectric.buildActivity(TimeLineDetailActivity.class,
                shadow.getNextStartedActivity()).setup().get();
        assertEquals("Bob Brown", text(detail.getWindow().getDecorView(), R.id.carditem_nickname_tv));
        assertEquals("Morning run done", text(detail.getWindow().getDecorView(), R.id.content_tv));
        LinearLayout layout = (LinearLayout) detail.findViewById(R.id.detail_layout);
        // The comment is expected at index 2.
        waitFor(() -> layout.getChildCount() == 3);
        assertTrue(((TextView) layout.getChildAt(2)).getText().toString().startsWith("Carol Chen: Nice pace!"));

        card(activity, 1).findViewById(R.id.timeline_one_img).performClick();
        Intent photo = shadow.getNextStartedActivity();
        // IMG_URL joins the photo page path and the thumbnail url with "|"; the zoom view then
        // loads the 800x600 image.
        assertEquals("/photo.php?fbid=201|" + site.url() + "/img/201_160x120.png", photo.getStringExtra("IMG_URL"));
        PhotoView photoView = (PhotoView) Robolectric.buildActivity(ZoomImageActivity.class, photo).setup().get()
                .findViewById(R.id.zoom_image);
        waitFor(() -> photoView.getDrawable() != null);
        assertTrue(requested.contains(site.url() + "/img/201_800x600.png"));

        // a shared link's image is shown as it is, without asking for a photo page
        card(activity, 5).findViewById(R.id.timeline_one_img).performClick();
        // Cleared after the click so only the zoom activity's requests count: one request, for the
        // shared image itself.
        requested.clear();
        Robolectric.buildActivity(ZoomImageActivity.class, shadow.getNextStartedActivity()).setup();
        assertEquals(List.of(site.url() + "/img/205_160x120.png"), requested);
    }

    @Test
    public void recycledRowsShowNothingOfTheirLastStory() throws Exception {
        MainActivity activity = allStories();
        ImageGridAdapter grid = new ImageGridAdapter(activity, new ArrayList<>(List.of(
                "/photo.php?fbid=201|" + site.url() + "/img/201_160x120.png", "/photo.php?fbid=9|")));
        ImageView cell = (ImageView) grid.getView(0, null, list(activity));
        waitFor(() -> cell.getDrawable() != null);
        grid.getView(1, cell, list(activity));
        assertNull(cell.getDrawable());
        assertFalse(cell.hasOnClickListeners());

        // the shared link's row (105) bound for a story without images, then with image loading off
        ListView list = list(activity);
        View row = card(activity, 5);
        ImageView one = (ImageView) row.findViewById(R.id.timeline_one_img);
        waitFor(() -> one.getDrawable() != null);
        TimeLineInfo bare = server.getTimeLineStorage().getByFBId("110");
        bare.setImg("");
        server.getTimeLineStorage().update(bare);
        adapter(activity).reload();
        // The position-5 row reused at position 0, for 110 without images: the image is hidden and
        // the tap opens 110's detail.
        list.getAdapter().getView(0, row, list).performClick();
        assertEquals(View.GONE, one.getVisibility());
        assertEquals("110", ((TimeLineInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("timeLineInfo")).getFb_id());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("imageLoad", false).commit();
        // Rebound with image loading off: no drawable and no click listener.
        list.getAdapter().getView(5, row, list);
        assertNull(one.getDrawable());
        assertFalse(one.hasOnClickListeners());
    }
}
