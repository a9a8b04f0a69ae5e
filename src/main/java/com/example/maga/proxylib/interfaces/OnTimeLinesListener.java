package com.example.maga.proxylib.interfaces;

import java.util.ArrayList;

/**
 * next tells callers which paging direction this list is for.
 */
public interface OnTimeLinesListener extends BaseListener {
    void onTimeline(ArrayList tlist,boolean next);
}
