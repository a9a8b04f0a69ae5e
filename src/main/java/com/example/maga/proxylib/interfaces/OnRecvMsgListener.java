package com.example.maga.proxylib.interfaces;

import com.example.maga.proxylib.model.MessageInfo;

public interface OnRecvMsgListener extends BaseListener {
    void onReceive(MessageInfo msg);
}
