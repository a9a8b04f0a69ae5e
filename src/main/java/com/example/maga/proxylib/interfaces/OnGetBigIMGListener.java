package com.example.maga.proxylib.interfaces;

public interface OnGetBigIMGListener extends BaseListener {
    void onGetBigIMG(String url);
}
