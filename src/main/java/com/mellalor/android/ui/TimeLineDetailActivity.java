package com.mellalor.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.interfaces.OnDetailListener;
import com.example.maga.proxylib.model.CommentInfo;
import com.example.maga.proxylib.model.TimeLineInfo;
import com.example.maga.proxylib.server.FBServer;
import com.mellalor.android.R;
import com.mellalor.android.application.ClientApplication;

import java.util.List;

/**
 * One story (the "timeLineInfo" extra) and its comments.
 */
public class TimeLineDetailActivity extends Activity implements OnDetailListener {
    private FBServer server;
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        layout = (LinearLayout) findViewById(R.id.detail_layout);
        // The activity needs this extra. Without it, info is null and the next line throws.
        TimeLineInfo info = (TimeLineInfo) getIntent().getSerializableExtra("timeLineInfo");
        ((TextView) findViewById(R.id.carditem_nickname_tv)).setText(info.getNickname());
        ((TextView) findViewById(R.id.content_tv)).setText(Html.fromHtml(info.getContent()));
        server = ClientApplication.getInstance().getServer();
        // Registered before the request, so the answer reaches onDetail. onDestroy removes it
        // again.
        server.addListener(this);
        server.getDetail(info);
    }

    @Override
    public void onDetail(TimeLineInfo info, List comments) {
        // The list is raw; its elements are CommentInfo. Each comment is added below the story in
        // the order given.
        for (Object o : comments) {
            CommentInfo comment = (CommentInfo) o;
            TextView tv = new TextView(this);
            tv.setText(comment.getNickname() + ": " + comment.getContent() + "  " + comment.getPublish_time());
            layout.addView(tv);
        }
    }

    @Override
    public void onError(ProxyError e) {
        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Removed before the activity goes, so the server stops calling into it.
        server.removeListener(this);
        super.onDestroy();
    }
}
