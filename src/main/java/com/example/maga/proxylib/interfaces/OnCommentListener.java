package com.example.maga.proxylib.interfaces;

public interface OnCommentListener extends BaseListener {
    void onComment();
}
