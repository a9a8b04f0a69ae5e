package com.example.maga.proxylib.server;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.error.ResultType;

/**
 * Any answer ends the session. The page check below only decides which log entry is written.
 */
class LogoutCallback implements Callback {

    final FBServer server;

    LogoutCallback(FBServer server) {
        this.server = server;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        server.dispatchLogoutError(new ProxyError(ResultType.LOGOUT, request, e));
        e.printStackTrace();
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            server.dispatchLogoutError(new ProxyError(ResultType.LOGOUT, response.request(), new Exception("Unexpected code " + response)));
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


        Document doc = Jsoup.parse(html);

        // The session ends before the logout is verified, so it ends even when logout failed.
        server.dispatchLogout();

        if (server.isLoginOut(doc)) {

            server.writeLog("logout_success", html);
        } else {

            server.writeLog("logout_error", html);
        }
    }
}
