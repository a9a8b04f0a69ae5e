package com.example.maga.proxylib.interfaces;

public interface OnLikeListener extends BaseListener {
    void onLike(String id);
}
