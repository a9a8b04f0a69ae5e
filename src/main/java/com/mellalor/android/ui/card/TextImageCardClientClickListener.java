package com.mellalor.android.ui.card;

import android.view.View;

import com.example.maga.proxylib.model.TimeLineInfo;
import com.mellalor.android.application.ClientApplication;

class TextImageCardClientClickListener implements View.OnClickListener {
    final TextImageCardItem cardItem;
    final TimeLineInfo info;

    TextImageCardClientClickListener(TextImageCardItem cardItem, TimeLineInfo info) {
        this.cardItem = cardItem;
        this.info = info;
    }

    /**
     * Each tap passes the post's client id to the like manager. Nothing here changes the view
     * itself.
     */
    @Override
    public void onClick(View v) {
        ClientApplication.getInstance().getLikeManager().like(info.getClient_id());
    }
}
