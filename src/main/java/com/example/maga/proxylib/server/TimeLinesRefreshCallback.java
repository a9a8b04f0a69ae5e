package com.example.maga.proxylib.server;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.error.ResultType;

/**
 * Refresh variant of the timeline callback: it always parses in refresh mode and skips the cookie
 * refresh.
 */
class TimeLinesRefreshCallback implements Callback {

    final FBServer server;

    TimeLinesRefreshCallback(FBServer server) {
        this.server = server;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        e.printStackTrace();

        server.dispatchTimeLineError(new ProxyError(ResultType.TIMELINE, request, e));
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            server.dispatchTimeLineError(new ProxyError(ResultType.TIMELINE, response.request(), new Exception("Unexpected code " + response)));
            response.body().close();
            throw new IOException("Unexpected code " + response);
        }

        server.parseTimeLineResponse(response, true, true);
    }
}
