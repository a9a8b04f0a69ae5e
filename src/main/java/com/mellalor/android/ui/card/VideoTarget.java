package com.mellalor.android.ui.card;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.VideoView;

import com.mellalor.android.application.ClientApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target that puts a loaded bitmap behind a video view. It must be held in its owner's set
 * until a callback fires.
 */
class VideoTarget implements Target {
    final TextVideoCardItem owner;

    public VideoView videoView;

    public VideoTarget(TextVideoCardItem textVideoCardItem, VideoView videoView) {
        owner = textVideoCardItem;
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
        owner.mProtectedFromGarbageCollectorTargets.remove(this);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        owner.mProtectedFromGarbageCollectorTargets.remove(this);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
