package com.mellalor.android.ui.card;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.VideoView;

import com.mellalor.android.application.ClientApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target that turns a loaded preview bitmap into the video view's background.
 */
class VideoTarget implements Target {
    final VideoCardItem cardItem;
    public VideoView videoView;

    public VideoTarget(VideoCardItem cardItem, VideoView videoView) {
        this.cardItem = cardItem;
        this.videoView = videoView;
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        // Removing itself from the set lets this target be collected once the load has failed.
        cardItem.mProtectedFromGarbageCollectorTargets.remove(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // The bitmap is applied only when the video view's tag is a string starting with "http".
        // Otherwise it is dropped.
        if(videoView.getTag() != null && String.valueOf(videoView.getTag()).startsWith("http")) {
            videoView.setBackground(new BitmapDrawable(ClientApplication.getInstance().getResources(), bitmap));
        }
        // Removes itself from the set whether or not the background was applied.
        cardItem.mProtectedFromGarbageCollectorTargets.remove(this);
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }
}
