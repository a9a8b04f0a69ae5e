package com.example.maga.proxylib.server;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.error.ResultType;

/**
 * Publish callback: any successful body counts as success and is logged in full.
 */
class PublishCallback implements Callback {

    final FBServer server;
    final Request request;

    PublishCallback(FBServer server, Request request) {
        this.server = server;
        this.request = request;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        e.printStackTrace();
        server.dispatchPublishError(new ProxyError(ResultType.PUBLISH, request, e));
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            server.dispatchPublishError(new ProxyError(ResultType.PUBLISH, request, new Exception("返回码未知")));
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

        // The response body is not inspected; a successful HTTP status alone means success.
        server.writeLog("publish", html);

        server.dispatchPublish();
    }
}
