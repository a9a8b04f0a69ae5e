package com.mellalor.android.ui.photoview.gestures;

import android.view.MotionEvent;

/**
 * Common surface of the per-SDK touch detectors built by GestureDetectorFactory.
 */
public interface ImageGestureDetector {
    /**
     * True while a pinch scale is in progress.
     */
    public boolean isScaling();
    public boolean onTouchEvent(MotionEvent ev);
    public void setOnGestureListener(OnGestureListener listener);
}
