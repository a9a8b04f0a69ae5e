package com.mellalor.android.ui.card;

import android.media.MediaPlayer;

class TxtVideoItemErrorListener implements MediaPlayer.OnErrorListener {
    final TxtVideoItemHolder holder;

    TxtVideoItemErrorListener(TxtVideoItemHolder holder) {
        this.holder = holder;
    }

    /**
     * Returning true marks every playback error as handled, whatever its codes.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }
}
