package com.mellalor.android.application;

import com.example.maga.proxylib.server.FBServer;

/**
 * Likes a story; the stored row changes and OnLikeListeners hear it, so the list redraws itself.
 */
public class LikeManager {
    private final FBServer server;

    LikeManager(FBServer server) {
        this.server = server;
    }

    public void like(String clientId) {
        // clientId is the story's like link, its client_id, not its fb_id.
        server.like(clientId);
    }
}
