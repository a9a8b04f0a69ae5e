package com.example.maga.proxylib.interfaces;

import java.util.List;

public interface OnRecentListListener extends BaseListener {
    public void onRecentList(List recentList);
}
