package com.example.maga.proxylib.server;

import com.example.maga.proxylib.interfaces.OnLoginListener;
import com.example.maga.proxylib.model.LoginInfo;

/**
 * Delivers a login result to every registered listener, skipping null entries.
 */
class LoginNotifyTask implements Runnable {

    final FBServer server;
    final LoginInfo loginInfo;

    LoginNotifyTask(FBServer server, LoginInfo loginInfo) {
        this.server = server;
        this.loginInfo = loginInfo;
    }

    @Override
    public void run() {
        // Changing the list while iterating throws.
        for (OnLoginListener listener : server.loginListeners) {
            if (listener != null)
                listener.onLogin(loginInfo);
        }
    }
}
