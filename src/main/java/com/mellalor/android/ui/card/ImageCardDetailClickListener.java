package com.mellalor.android.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.maga.proxylib.model.TimeLineInfo;
import com.mellalor.android.ui.TimeLineDetailActivity;

class ImageCardDetailClickListener implements View.OnClickListener {
    final ImageCardItem cardItem;
    final TimeLineInfo info;

    ImageCardDetailClickListener(ImageCardItem cardItem, TimeLineInfo info) {
        this.cardItem = cardItem;
        this.info = info;
    }

    /**
     * Passes the whole TimeLineInfo as a Serializable under "timeLineInfo". The reading side must
     * use the same key spelling.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(cardItem.mContext, TimeLineDetailActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("timeLineInfo",info);
        intent.putExtras(bundle);
        cardItem.mContext.startActivity(intent);
    }
}
