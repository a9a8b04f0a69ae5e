package com.mellalor.android.ui.card;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.example.maga.proxylib.model.TimeLineInfo;
import com.mellalor.android.ui.HomeWebActivity;

class TextImageCardAvatarClickListener implements View.OnClickListener {
    final TextImageCardItem cardItem;
    final TimeLineInfo info;

    TextImageCardAvatarClickListener(TextImageCardItem cardItem, TimeLineInfo info) {
        this.cardItem = cardItem;
        this.info = info;
    }

    /**
     * Does nothing when the avatar value is empty. Otherwise it opens HomeWebActivity with that
     * value under the "web_url" key.
     */
    @Override
    public void onClick(View v) {
        if(!TextUtils.isEmpty(info.getAvatar())) {
            Intent intent = new Intent(cardItem.mContext, HomeWebActivity.class);
            intent.putExtra("web_url", info.getAvatar());
            cardItem.mContext.startActivity(intent);
        }
    }
}
