package com.example.maga.proxylib.server;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.error.ResultType;

/**
 * Timeline page callback. Cookies are refreshed before parsing so the next request carries them.
 */
class TimeLinesCallback implements Callback {

    final FBServer server;

    TimeLinesCallback(FBServer server) {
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

        server.initCookies();
        // isRefresh is read when the response arrives, not when the request was made.
        server.parseTimeLineResponse(response, server.isRefresh, false);
    }
}
