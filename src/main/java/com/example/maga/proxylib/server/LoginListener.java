package com.example.maga.proxylib.server;

import com.example.maga.proxylib.interfaces.OnLoginListener;
import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.model.LoginInfo;

/**
 * Starts the message server when a login succeeds and stops it when login reports null, always
 * using the application context.
 */
class LoginListener implements OnLoginListener {

    final FBServer server;

    LoginListener(FBServer server) {
        this.server = server;
    }

    @Override
    public void onLogin(LoginInfo loginInfo) {
        // A null LoginInfo is treated as a logout.
        if (loginInfo != null) {
            MsgServer.start(server.context.getApplicationContext());
        } else {
            MsgServer.stop(server.context.getApplicationContext());
        }
    }

    @Override
    public void onError(ProxyError error) {

    }
}
