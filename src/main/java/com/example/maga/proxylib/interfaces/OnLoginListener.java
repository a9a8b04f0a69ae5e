package com.example.maga.proxylib.interfaces;

import com.example.maga.proxylib.model.LoginInfo;

public interface OnLoginListener extends BaseListener {
    void onLogin(LoginInfo info);
}
