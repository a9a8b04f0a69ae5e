package com.example.maga.proxylib.interfaces;

public interface OnPublishListener extends BaseListener {
    void onPublish();
}
