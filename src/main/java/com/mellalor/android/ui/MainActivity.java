package com.mellalor.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.interfaces.OnLikeListener;
import com.example.maga.proxylib.interfaces.OnLoginListener;
import com.example.maga.proxylib.interfaces.OnTimeLinesListener;
import com.example.maga.proxylib.model.LoginInfo;
import com.example.maga.proxylib.server.FBServer;
import com.mellalor.android.R;
import com.mellalor.android.application.ClientApplication;
import com.mellalor.android.ui.widget.AdapterEmptyView;
import com.mellalor.android.ui.widget.ListFooterView;

import java.util.ArrayList;

/**
 * Launcher: the sign-in form until a session is held, then the timeline as cards.
 */
public class MainActivity extends Activity implements OnLoginListener, OnTimeLinesListener,
        OnLikeListener, View.OnClickListener, AbsListView.OnScrollListener {

    private FBServer server;
    private View loginForm;
    private EditText emailET;
    private EditText passwordET;
    private ListView listView;
    private AdapterEmptyView emptyView;
    private ListFooterView footerView;
    private TimeLineAdapter adapter;
    /**
     * True while a refresh or a next page is on its way.
     */
    private boolean loading;
    /**
     * The list's item count when the last next page was asked for: the same end asks only once a
     * scroll, so a failed next page is asked again when the user scrolls to it anew.
     */
    private int nextAskedAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        server = ClientApplication.getInstance().getServer();
        // Added before showTimeLines, so the answer to the first refresh is not missed.
        server.addListener(this);
        loginForm = findViewById(R.id.login_form);
        emailET = (EditText) findViewById(R.id.login_email);
        passwordET = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_btn).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.timeline_lv);
        emptyView = (AdapterEmptyView) findViewById(R.id.timeline_empty);
        footerView = new ListFooterView(this);
        // false: the footer cannot be selected.
        listView.addFooterView(footerView, null, false);
        adapter = new TimeLineAdapter(this, server.getTimeLineStorage());
        listView.setAdapter(adapter);
        if (server.isLogined()) {
            showTimeLines();
        }
    }

    private void showTimeLines() {
        loginForm.setVisibility(View.GONE);
        listView.setEmptyView(emptyView);
        listView.setOnScrollListener(this);
        // Stored rows show at once, before the refresh answers.
        adapter.reload();
        // Keeps onScroll from asking for a next page while the refresh is out.
        loading = true;
        emptyView.setState(0);
        server.refreshTimeLines();
    }

    /**
     * The sign-in button.
     */
    @Override
    public void onClick(View v) {
        // Fields are sent as typed; an empty field is not checked here.
        server.login(emailET.getText().toString(), passwordET.getText().toString());
    }

    @Override
    public void onLogin(LoginInfo info) {
        showTimeLines();
    }

    @Override
    public void onTimeline(ArrayList tlist, boolean next) {
        // Both a refresh and a next page end the loading here.
        pageDone();
    }

    @Override
    public void onLike(String id) {
        adapter.reload();
    }

    @Override
    public void onError(ProxyError e) {
        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        // Errors from every type this activity listens to, including login and like, also end
        // loading.
        pageDone();
    }

    private void pageDone() {
        loading = false;
        footerView.setState(2);
        adapter.reload();
        if (adapter.isEmpty()) {
            emptyView.setMessage(R.string.empty_timeline);
            emptyView.setState(1);
        } else {
            emptyView.setState(2);
        }
    }

    /**
     * Asks for the next page when the list's end comes into view.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer counts in totalItemCount. E.g. 20 rows + footer = 21; first 15 + 6 visible =
        // 21, so ask. nextAskedAt then blocks a repeat at 21 until a drag resets it or the count
        // changes. A page with no new rows leaves the count at 21.
        if (!loading && !adapter.isEmpty() && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != nextAskedAt) {
            loading = true;
            nextAskedAt = totalItemCount;
            footerView.setState(0);
            server.getNextTimeLines();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            // -1 never equals an item count, so the next end reached asks again.
            nextAskedAt = -1;
        }
    }

    @Override
    protected void onDestroy() {
        // So the server stops holding and calling this destroyed activity.
        server.removeListener(this);
        super.onDestroy();
    }
}
