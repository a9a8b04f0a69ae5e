package com.mellalor.android.application;

import android.app.Application;
import android.preference.PreferenceManager;

import com.example.maga.proxylib.server.FBServer;

/**
 * Holds the app's one FBServer and its like manager.
 */
public class ClientApplication extends Application {
    /**
     * Set in onCreate; null before.
     */
    private static ClientApplication instance;

    private FBServer server;
    private LikeManager likeManager;

    public static ClientApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Built before any activity, so FBServer.getInstance() returns this same server, which
        // MsgServer relies on.
        server = new FBServer(this);
        likeManager = new LikeManager(server);
    }

    public FBServer getServer() {
        return server;
    }

    public LikeManager getLikeManager() {
        return likeManager;
    }

    /**
     * Reads a setting of the app's default SharedPreferences, e.g. "imageLoad".
     */
    public boolean getBoolean(String key, boolean defValue) {
        // The default preferences, not FBServer's "proxylib" file.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, defValue);
    }
}
