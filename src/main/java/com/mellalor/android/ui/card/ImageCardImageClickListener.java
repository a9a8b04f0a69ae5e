package com.mellalor.android.ui.card;

import android.content.Intent;
import android.view.View;

import com.mellalor.android.ui.ZoomImageActivity;

class ImageCardImageClickListener implements View.OnClickListener {
    final ImageCardItem cardItem;
    final String imageUrl;

    ImageCardImageClickListener(ImageCardItem cardItem, String imageUrl) {
        this.cardItem = cardItem;
        this.imageUrl = imageUrl;
    }

    /**
     * Opens ZoomImageActivity with the URL stored when this listener was created, under the key
     * "IMG_URL".
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(cardItem.mContext, ZoomImageActivity.class);
        intent.putExtra("IMG_URL", imageUrl);
        cardItem.mContext.startActivity(intent);
    }
}
