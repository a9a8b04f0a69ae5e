package com.example.maga.proxylib.server;

/**
 * Reconnect task; it also just calls refresh.
 */
class MsgServerReconnectTask implements Runnable {

    final MsgServer server;

    MsgServerReconnectTask(MsgServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        server.refresh();
    }
}
