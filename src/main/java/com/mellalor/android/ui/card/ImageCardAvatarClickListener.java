package com.mellalor.android.ui.card;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.example.maga.proxylib.model.TimeLineInfo;
import com.mellalor.android.ui.HomeWebActivity;

class ImageCardAvatarClickListener implements View.OnClickListener {
    final ImageCardItem cardItem;
    final TimeLineInfo info;

    ImageCardAvatarClickListener(ImageCardItem cardItem, TimeLineInfo info) {
        this.cardItem = cardItem;
        this.info = info;
    }

    /**
     * Does nothing when the avatar value is empty. Otherwise it opens HomeWebActivity with that
     * value as "web_url".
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
