package com.mellalor.android.ui.card;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.VideoView;

import java.util.Set;

import com.mellalor.android.application.ClientApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target that puts a loaded bitmap behind a video view, for both video card items. It must
 * be held in its owner's set until a callback fires.
 */
class VideoTarget implements Target {
    final Set owner;

    public VideoView videoView;

    public VideoTarget(TextVideoCardItem textVideoCardItem, VideoView videoView) {
        owner = textVideoCardItem.mProtectedFromGarbageCollectorTargets;
        this.videoView = videoView;
    }

    public VideoTarget(VideoCardItem cardItem, VideoView videoView) {
        owner = cardItem.mProtectedFromGarbageCollectorTargets;
        this.videoView = videoView;
    }

    @Override
    @TargetApi(16)
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The background is applied only when the view's tag, as a string, starts with "http".
        // setBackground needs API 16.
        if (videoView.getTag() != null && String.valueOf(videoView.getTag()).startsWith("http")) {
            videoView.setBackground(new BitmapDrawable(ClientApplication.getInstance().getResources(), bitmap));
        }
        // The target releases itself on both success and failure, so the set does not keep
        // growing.
        owner.remove(this);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        owner.remove(this);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
