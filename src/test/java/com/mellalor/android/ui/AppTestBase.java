package com.mellalor.android.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.maga.proxylib.server.FBServer;
import com.mellalor.android.R;
import com.mellalor.android.application.ClientApplication;
import com.squareup.picasso.Picasso;


import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInSite;

/**
 * The app (its ClientApplication) against a stand-in site on a loopback port; every image Picasso
 * is asked for is recorded in {@link #requested}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static because the Picasso singleton feeding it lives for the whole process; startSite
     * clears it for each test.
     */
    static final List<String> requested = new CopyOnWriteArrayList<>();
    private static boolean recording;

    protected StandInSite site;
    FBServer server;

    @Before
    public void startSite() throws Exception {
        site = StandInSite.start(0);
        server = ClientApplication.getInstance().getServer();
        server.setSite(site.url());
        // Picasso takes a singleton only once per process, so the recording instance is installed
        // on the first test only.
        if (!recording) {
            Picasso.setSingletonInstance(new Picasso.Builder(ClientApplication.getInstance())
                    .requestTransformer(r -> {
                        requested.add(r.uri.toString());
                        return r;
                    }).build());
            recording = true;
        }
        requested.clear();
    }

    @After
    public void stopSite() {
        site.stop();
    }

    /**
     * Runs the main looper (the clock too) until done holds; answers come on other threads.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling for 20 ms also moves the looper clock, so delayed posts fire; the sleep lets
            // answers from other threads arrive.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    static ListView list(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.timeline_lv);
    }

    /**
     * The row the list would show at position, bound and laid out 320 px wide.
     */
    static View card(MainActivity activity, int position) {
        // A null convertView builds a fresh row on each call. Width is exactly 320 px and height
        // is left to the content.
        View card = list(activity).getAdapter().getView(position, null, list(activity));
        card.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
        return card;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    static TimeLineAdapter adapter(MainActivity activity) {
        // This cast holds only while the list wraps its adapter for a header or footer.
        return (TimeLineAdapter) ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
    }

    /**
     * Starts the launcher and signs in through its form with the sample account.
     */
    MainActivity signIn(String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.widget.EditText) activity.findViewById(R.id.login_email)).setText(StandInSite.SAMPLE_EMAIL);
        ((android.widget.EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    /**
     * Tells the activity its list shows its end, footer included, as a scroll to the end does.
     */
    static void atEnd(MainActivity activity) {
        // The count includes the footer; reporting all count items visible out of count marks the
        // end as reached.
        int count = list(activity).getCount();
        // Set to touch scrolling first, as during a real drag, before the scroll position is
        // reported.
        activity.onScrollStateChanged(list(activity), AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        activity.onScroll(list(activity), 0, count, count);
    }

    /**
     * Signs in, then scrolls to the list's end until the stand-in's two pages are shown.
     */
    MainActivity allStories() throws InterruptedException {
        MainActivity activity = signIn(StandInSite.SAMPLE_PASSWORD);
        // The first page must be in before the scroll, or the second would not be asked for.
        waitFor(() -> adapter(activity).getCount() == StandInSite.PAGE_SIZE);
        atEnd(activity);
        waitFor(() -> adapter(activity).getCount() == 2 * StandInSite.PAGE_SIZE);
        return activity;
    }
}
