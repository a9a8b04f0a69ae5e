package com.example.maga.proxylib.interfaces;

import com.example.maga.proxylib.model.TimeLineInfo;

import java.util.List;

/**
 * Takes the TimeLineInfo together with an untyped list.
 */
public interface OnDetailListener extends BaseListener {
    void onDetail(TimeLineInfo info,List users);
}
