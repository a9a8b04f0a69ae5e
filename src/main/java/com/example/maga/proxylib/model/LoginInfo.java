package com.example.maga.proxylib.model;

/**
 * The signed-in account's profile.
 */
public class LoginInfo {

    public String username;
    public String nickname;
    public String avatar;

    /**
     * FBServer.getLoginInfo passes avatar through abs(), so it is absolute.
     */
    public LoginInfo(String username, String nickname, String avatar) {
        this.username = username;
        this.nickname = nickname;
        this.avatar = avatar;
    }
}
