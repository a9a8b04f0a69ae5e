package com.mellalor.android.ui.card;

import android.view.MotionEvent;
import android.view.View;

class VideoItemTouchListener implements View.OnTouchListener {
    final VideoItemHolder holder;

    VideoItemTouchListener(VideoItemHolder holder) {
        this.holder = holder;
    }

    /**
     * Toggles between play and pause. Returning false lets the touch continue to other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(holder.videoView.isPlaying()) {
            holder.videoView.pause();
        } else {
            holder.videoView.start();
        }
        return false;
    }
}
