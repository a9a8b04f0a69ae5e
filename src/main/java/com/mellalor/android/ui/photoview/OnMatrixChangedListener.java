package com.mellalor.android.ui.photoview;

import android.graphics.RectF;

/**
 * Callback invoked when the display matrix changes.
 */
public interface OnMatrixChangedListener {
    /**
     * @param rect - the display rectangle.
     */
    void onMatrixChanged(RectF rect);
}
