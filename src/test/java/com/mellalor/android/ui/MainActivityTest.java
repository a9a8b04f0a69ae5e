package com.mellalor.android.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.maga.proxylib.model.TimeLineInfo;
import com.mellalor.android.R;
import com.mellalor.android.ui.widget.AdapterEmptyView;
import com.squareup.picasso.Picasso;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandInSite;

/**
 * The site keeps ten stories, ids 101 to 110, and serves them newest first, five to a page.
 */
public class MainActivityTest extends AppTestBase {

    @Test
    public void signsInThenShowsTheTimelineAndLoadsTheNextPageAtItsEnd() throws Exception {
        // A wrong password must leave the form up, the list hidden and the error toast shown.
        MainActivity activity = signIn("wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_form).getVisibility());
        assertEquals(View.GONE, list(activity).getVisibility());

        ((EditText) activity.findViewById(R.id.login_password)).setText(StandInSite.SAMPLE_PASSWORD);
        activity.findViewById(R.id.login_btn).performClick();
        waitFor(() -> adapter(activity).getCount() == StandInSite.PAGE_SIZE);
        assertEquals(View.GONE, activity.findViewById(R.id.login_form).getVisibility());
        assertEquals(View.VISIBLE, list(activity).getVisibility());
        // The newest story, id 110, comes first.
        assertEquals("110", ((TimeLineInfo) adapter(activity).getItem(0)).getFb_id());

        ListView list = list(activity);
        // Position PAGE_SIZE, 5, is the row after the last story: the footer, hidden until the
        // list reaches its end.
        View footer = list.getAdapter().getView(StandInSite.PAGE_SIZE, null, list).findViewById(R.id.footer_layout);
        assertEquals(View.GONE, footer.getVisibility());
        atEnd(activity);
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitFor(() -> adapter(activity).getCount() == 2 * StandInSite.PAGE_SIZE);
        assertEquals(View.GONE, footer.getVisibility());
        // Row 9, the last of the two pages, holds the oldest story, 101.
        assertEquals("101", ((TimeLineInfo) adapter(activity).getItem(2 * StandInSite.PAGE_SIZE - 1)).getFb_id());
    }

    @Test
    public void heldSessionShowsLoadingThenEmptyWhenNothingCame() throws Exception {
        MainActivity first = signIn(StandInSite.SAMPLE_PASSWORD);
        waitFor(() -> adapter(first).getCount() > 0);
        // With nothing stored, the new activity can only show what the site sends.
        server.getTimeLineStorage().deleteAll();
        AdapterEmptyView empty;
        MainActivity activity;
        // Nothing ever accepts on this socket, so the request waits unanswered in its backlog.
        // Loading holds until the try closes the socket.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            server.setSite("http://127.0.0.1:" + silent.getLocalPort());
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            empty = (AdapterEmptyView) activity.findViewById(R.id.timeline_empty);
            assertEquals(View.GONE, activity.findViewById(R.id.login_form).getVisibility());
            assertEquals(View.VISIBLE, empty.getVisibility());
            // State 0 shows the spinner. State 1, below, shows the empty message.
            assertEquals(0, empty.getState());
            assertEquals(View.VISIBLE, empty.findViewById(R.id.loading_pb).getVisibility());
        }
        AdapterEmptyView shown = empty;
        waitFor(() -> shown.getState() == 1);
        assertEquals(activity.getString(R.string.empty_timeline), text(empty, R.id.empty_message_tv));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_container).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.loading_pb).getVisibility());
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    @Test
    public void emptyViewShowsItsStatesAfterADetachAndHidesThem() {
        AdapterEmptyView empty = (AdapterEmptyView) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.timeline_empty);
        // Removing and adding the view again detaches and reattaches it. Its states must still
        // show afterwards.
        ViewGroup parent = (ViewGroup) empty.getParent();
        parent.removeView(empty);
        parent.addView(empty);
        empty.setState(0);
        View loading = empty.findViewById(R.id.loading_pb);
        assertEquals(View.VISIBLE, loading.getVisibility());
        empty.hide();
        assertEquals(View.GONE, loading.getVisibility());
        empty.show(true);
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    @Test
    public void footerSpinsAgainForTheSecondNextPage() throws Exception {
        MainActivity activity = signIn(StandInSite.SAMPLE_PASSWORD);
        waitFor(() -> adapter(activity).getCount() == StandInSite.PAGE_SIZE);
        ListView list = list(activity);
        View footer = list.getAdapter().getView(StandInSite.PAGE_SIZE, null, list);
        // scrolled to its end, the list shows the footer and asks for the next page itself
        waitFor(() -> {
            list.scrollListBy(200);
            return adapter(activity).getCount() == 2 * StandInSite.PAGE_SIZE;
        });
        // the new rows push the footer off: the list detaches it
        waitFor(() -> !footer.isAttachedToWindow());
        // The footer was detached and is now reused. It must spin again at the next end.
        atEnd(activity);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.loading_pb).getVisibility());
    }

    @Test
    public void aFailedNextPageIsAskedAgainAtTheSameEnd() throws Exception {
        MainActivity activity = signIn(StandInSite.SAMPLE_PASSWORD);
        waitFor(() -> adapter(activity).getCount() == StandInSite.PAGE_SIZE);
        // Without sessions the site answers the next page with its login form, so the request
        // fails with a toast. The copy is used to restore the sessions afterwards.
        Map<String, String> sessions = new HashMap<>(site.sessions);
        site.sessions.clear();
        atEnd(activity);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        site.sessions.putAll(sessions);
        // The same end must ask again. A failed page must not stop it from asking.
        atEnd(activity);
        waitFor(() -> adapter(activity).getCount() == 2 * StandInSite.PAGE_SIZE);
    }

    @Test
    public void gridCardShowsItsCellsAfterALike() throws Exception {
        MainActivity activity = signIn(StandInSite.SAMPLE_PASSWORD);
        waitFor(() -> adapter(activity).getCount() == StandInSite.PAGE_SIZE);
        // "Market day" is story 107, at position 110 - 107 = 3.
        list(activity).setSelection(3);
        waitFor(() -> gridShown(activity));
        // the like binds every card anew while Picasso's memory holds none of the grid's pictures
        for (int photo = 202; photo <= 204; photo++) {
            // Photos 202 to 204 are the three pictures in the card's grid.
            Picasso.with(activity).invalidate(site.url() + "/img/" + photo + "_160x120.png");
        }
        card(activity, 0).findViewById(R.id.carditem_like_tv).performClick();
        // Story 110 starts with no likes, so one like makes 1.
        waitFor(() -> ((TimeLineInfo) adapter(activity).getItem(0)).getLikes() == 1);
        waitFor(() -> gridShown(activity));
    }

    /** The "Market day" card (position 3) is on screen with its three pictures in its grid. */
    private static boolean gridShown(MainActivity activity) {
        ListView list = list(activity);
        // Children are counted from the first visible position. The card is null when it isn't
        // laid out.
        View card = list.getChildAt(3 - list.getFirstVisiblePosition());
        GridView grid = card == null ? null : (GridView) card.findViewById(R.id.my_grid_view);
        return grid != null && grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(2)).getDrawable() != null;
    }
}
