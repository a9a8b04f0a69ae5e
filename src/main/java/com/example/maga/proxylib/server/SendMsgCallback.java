package com.example.maga.proxylib.server;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.error.ResultType;

/**
 * Treats a page containing the not-found marker text as a failed send; any other page counts as
 * success.
 */
class SendMsgCallback implements Callback {

    final FBServer server;
    final Request request;

    SendMsgCallback(FBServer server, Request request) {
        this.server = server;
        this.request = request;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        e.printStackTrace();
        server.dispatchSendMsgError(new ProxyError(ResultType.SENDMSG, request, e));
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            server.dispatchSendMsgError(new ProxyError(ResultType.SENDMSG, request, new Exception("Error")));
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

        // This literal is matched against the returned page, so it must match the site's text
        // exactly.
        if (html.contains("找不到内容")) {
            server.writeLog("sendmsg", html);
            server.dispatchSendMsgError(new ProxyError(ResultType.SENDMSG, request, new Exception("Error")));
        } else {
            server.dispatchSendMsg();
        }
    }
}
