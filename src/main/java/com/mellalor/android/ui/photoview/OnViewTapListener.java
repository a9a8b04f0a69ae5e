package com.mellalor.android.ui.photoview;

import android.view.View;

/**
 * A callback to be invoked when the view is tapped.
 */
public interface OnViewTapListener {
    /**
     * @param view - View the user tapped.
     * @param x - horizontal tap position.
     * @param y - vertical tap position.
     */
    void onViewTap(View view, float x, float y);
}
