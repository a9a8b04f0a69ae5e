package com.example.maga.proxylib.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.interfaces.OnRecentListListener;
import com.example.maga.proxylib.manager.UserManager;
import com.example.maga.proxylib.model.MessageInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * While an account is signed in, reads the conversation list on a schedule and hands each message
 * from someone else not seen before to the OnRecvMsgListeners. The first list after the start only
 * records what is there already.
 */
public class MsgServer extends Service implements OnRecentListListener {

    /**
     * 30 s after a list arrives; 60 s after an error.
     */
    static final long REFRESH_DELAY = 30000;
    static final long RECONNECT_DELAY = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshTask = new MsgServerRefreshTask(this);
    private final Runnable reconnectTask = new MsgServerReconnectTask(this);
    private final Set<String> seen = new HashSet<String>();
    /**
     * False until the first list, so messages already there are only recorded.
     */
    private boolean listRead;

    public static void start(Context context) {
        context.startService(new Intent(context, MsgServer.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, MsgServer.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // FBServer must exist first. Listening here also brings lists and list errors that other
        // callers asked for.
        FBServer.getInstance().addListener(this);
        handler.post(refreshTask);
    }

    void refresh() {
        FBServer.getInstance().getRecentList();
    }

    @Override
    public void onRecentList(List recentList) {
        for (MessageInfo msg : (List<MessageInfo>) recentList) {
            // seen.add runs before listRead is tested, so the first list is recorded too. The key
            // is sender, time text and content, so two identical messages with the same time text
            // count once.
            if (!msg.getFrom_id().equals(UserManager.getInstance().getUid())
                    && seen.add(msg.getFrom_id() + "|" + msg.getPublish_time() + "|" + msg.getContent())
                    && listRead) {
                FBServer.getInstance().dispatchRecvMsg(msg);
            }
        }
        listRead = true;
        schedule(refreshTask, REFRESH_DELAY);
    }

    @Override
    public void onError(ProxyError e) {
        schedule(reconnectTask, RECONNECT_DELAY);
    }

    /**
     * One task pending at a time, also when others ask for the list too.
     */
    private void schedule(Runnable task, long delay) {
        // Removing both keeps at most one task pending, even when lists come more often.
        handler.removeCallbacks(refreshTask);
        handler.removeCallbacks(reconnectTask);
        handler.postDelayed(task, delay);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(refreshTask);
        handler.removeCallbacks(reconnectTask);
        // So the stopped service gets no more callbacks.
        FBServer.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
