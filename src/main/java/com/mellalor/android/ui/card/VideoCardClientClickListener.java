package com.mellalor.android.ui.card;

import android.view.View;

import com.example.maga.proxylib.model.TimeLineInfo;
import com.mellalor.android.application.ClientApplication;

class VideoCardClientClickListener implements View.OnClickListener {
    final VideoCardItem cardItem;
    final TimeLineInfo info;

    VideoCardClientClickListener(VideoCardItem cardItem, TimeLineInfo info) {
        this.cardItem = cardItem;
        this.info = info;
    }

    /**
     * Each tap passes the post's client id to the like manager. Nothing here changes the view
     * directly.
     */
    @Override
    public void onClick(View v) {
        ClientApplication.getInstance().getLikeManager().like(info.getClient_id());
    }
}
