package com.mellalor.android.ui.card;

import android.media.MediaPlayer;

class VideoItemErrorListener implements MediaPlayer.OnErrorListener {
    final VideoItemHolder holder;

    VideoItemErrorListener(VideoItemHolder holder) {
        this.holder = holder;
    }

    /**
     * Returning true marks every playback error as handled.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }
}
