package com.example.maga.proxylib.interfaces;

import java.util.List;

public interface OnMsgListListener extends BaseListener {
    void onMsgList(List msgList);
}
