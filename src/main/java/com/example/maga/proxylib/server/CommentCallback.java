package com.example.maga.proxylib.server;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.error.ResultType;

/**
 * Comment callback: errors and success both go to the OnCommentListeners.
 */
class CommentCallback implements Callback {

    final FBServer server;
    final Request request;

    CommentCallback(FBServer server, Request request) {
        this.server = server;
        this.request = request;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        server.dispatchCommentError(new ProxyError(ResultType.COMMENT, request, e));
        e.printStackTrace();
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            server.dispatchCommentError(new ProxyError(ResultType.COMMENT, request, new Exception("Unexpected code " + response)));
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

        server.writeLog("comment", html);

        server.dispatchComment();
    }
}
