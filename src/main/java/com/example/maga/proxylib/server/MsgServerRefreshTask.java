package com.example.maga.proxylib.server;

/**
 * Scheduled task that triggers a message server refresh.
 */
class MsgServerRefreshTask implements Runnable {

    final MsgServer server;

    MsgServerRefreshTask(MsgServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        server.refresh();
    }
}
