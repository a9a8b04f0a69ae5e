package com.example.maga.proxylib.server;

import com.example.maga.proxylib.manager.UserManager;
import com.example.maga.proxylib.utils.FbUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.jsoup.Jsoup;

import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.error.ResultType;

/**
 * Parses the recent conversation list page and caches the raw HTML per user.
 */
class RecentListCallback implements Callback {

    final FBServer server;
    final Request request;

    RecentListCallback(FBServer server, Request request) {
        this.server = server;
        this.request = request;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        e.printStackTrace();
        server.dispatchRecentError(new ProxyError(ResultType.RECENTLIST, request, e));
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            server.dispatchRecentError(new ProxyError(ResultType.RECENTLIST, request, new Exception("Unexpected code")));
            response.body().close();
            throw new IOException("Unexpected code " + response);
        }

        String html = "";
        try {
            html = response.body().string();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            return;
        }
        List list = FbUtils.parseRecentList(Jsoup.parse(html));

        // A null parse result is logged with the full HTML so the layout change can be inspected.
        if (list == null) {

            server.writeLog("recentlist_error", html);

            server.dispatchRecentError(new ProxyError(ResultType.RECENTLIST, request, new Exception("fetch fail")));

        } else {

            server.dispatchRecentList(list);

            // The file is written only after dispatch, so listeners never wait on disk I/O.
            FbUtils.writeFile(FbUtils.BASE_DIR + "/" + UserManager.getInstance().getUid() + "/msglist", html);

        }
    }
}
