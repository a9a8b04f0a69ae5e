package com.example.maga.proxylib.server;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.maga.proxylib.manager.UserManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.error.ResultType;
import com.example.maga.proxylib.model.LoginInfo;

/**
 * Completes a login by checking the returned page, resetting per-account data when the account
 * changes, and saving the profile.
 */
class LoginCallback implements Callback {

    final FBServer server;

    LoginCallback(FBServer server) {
        this.server = server;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        e.printStackTrace();

        server.dispatchLoginError(new ProxyError(ResultType.LOGIN, request, e));
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            server.dispatchLoginError(new ProxyError(ResultType.LOGIN, response.request(), new Exception("Unexpected code " + response)));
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

        if (server.isLogin(doc)) {

            server.writeLog("login_success", html);

            LoginInfo info = server.getLoginInfo(UserManager.getInstance().getUid());

            String localId = server.getWebLoginUserId(server.context);

            // another account is now logged in: drop the previous account's web data and cached timeline
            if (!localId.equals(UserManager.getInstance().getUid())) {
                server.clearWeb(server.context);
                // The preference file name is built from the uid, so each account keeps its own
                // stored next-URL state.
                server.context.getSharedPreferences(server.userManager.getUid() + "nexturl", Context.MODE_PRIVATE).edit().clear().commit();

                if (server.timeLineStorage != null) {
                    server.timeLineStorage.deleteAll();
                }
            }

            // The profile is written both to UserManager and to prefs before listeners are
            // notified, so they see consistent data.
            if (info != null) {

                UserManager.getInstance().setUsername(info.username);
                UserManager.getInstance().setNickname(info.nickname);
                UserManager.getInstance().setAvatar(info.avatar);

                SharedPreferences.Editor editor = server.prefs.edit();

                editor.putString("username", info.username);
                editor.putString("nickname", info.nickname);
                editor.putString("avatar", info.avatar);

                editor.commit();

                server.dispatchLogin(info);

            } else {

                server.dispatchLoginError(new ProxyError(ResultType.LOGIN, response.request(), new Exception("get user info error " + response)));
            }

        } else {
            server.writeLog("login_error", html);
            server.dispatchLoginError(new ProxyError(ResultType.LOGIN, response.request(), new Exception("Login failed " + response)));
        }
    }
}
