package com.example.maga.proxylib.interfaces;

public interface OnLogoutListener extends BaseListener {
    void onLogout();
}
