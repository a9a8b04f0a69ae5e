package com.mellalor.android.ui.photoview;

import android.view.View;

/**
 * A callback to be invoked when the Photo is tapped.
 */
public interface OnPhotoTapListener {
    /**
     * @param view - View the user tapped.
     * @param x - horizontal tap position on the Photo.
     * @param y - vertical tap position on the Photo.
     */
    void onPhotoTap(View view, float x, float y);
}
