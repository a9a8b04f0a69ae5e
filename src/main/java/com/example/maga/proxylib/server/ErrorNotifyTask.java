package com.example.maga.proxylib.server;

import com.example.maga.proxylib.interfaces.OnLoginListener;
import com.example.maga.proxylib.error.ProxyError;

/**
 * Sends a login error to every registered listener, skipping null entries.
 */
class ErrorNotifyTask implements Runnable {

    final FBServer server;
    final ProxyError error;

    ErrorNotifyTask(FBServer server, ProxyError error) {
        this.server = server;
        this.error = error;
    }

    @Override
    public void run() {
        // Same no-modification-during-iteration rule as LoginNotifyTask.
        for (OnLoginListener listener : server.loginListeners) {

            if (listener != null)
                listener.onError(error);
        }
    }
}
