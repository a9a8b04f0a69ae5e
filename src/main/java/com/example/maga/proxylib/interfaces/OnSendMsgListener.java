package com.example.maga.proxylib.interfaces;

public interface OnSendMsgListener extends BaseListener {
    void onSend();
}
