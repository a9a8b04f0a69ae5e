package com.example.maga.proxylib.manager;

import android.text.TextUtils;

import com.example.maga.proxylib.interfaces.ChangeListener;
import com.example.maga.proxylib.interfaces.OnLoginListener;
import com.example.maga.proxylib.model.LoginInfo;

/**
 * Keeps the current user's login state and notifies one listener whenever that state flips.
 */
public class UserManager implements ChangeListener {

    private static final String TAG = UserManager.class.getSimpleName();
    private static UserManager instance = null;

    private volatile boolean isLogin;
    private String uid;
    private String username;
    private String nickname;
    private String avatar;

    private OnLoginListener onLoginListener;

    UserManager() {
    }

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized UserManager getInstance() {

        if (instance == null) {
            instance = new UserManager();
        }

        return instance;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public boolean isLogined() {
        return isLogin;
    }

    @Override
    public void onChanged(String uid) {

        this.uid = uid;

        // An empty or null uid counts as logged out.
        boolean isLoggedIn = !TextUtils.isEmpty(uid);

        // The listener fires only on a change of state, so repeated calls with the same kind of
        // uid stay silent.
        if (isLoggedIn != isLogin) {
            isLogin = isLoggedIn;

            if (onLoginListener != null) {
                // The listener receives null on logout, and on login a LoginInfo with three empty
                // strings rather than the stored profile fields.
                LoginInfo resultUser = null;

                if (isLogin) {
                    resultUser = new LoginInfo("", "", "");
                }

                onLoginListener.onLogin(resultUser);
            }
        }
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
