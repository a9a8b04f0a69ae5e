package com.mellalor.android.ui.photoview.gestures;

/**
 * Callbacks for drag deltas, fling velocities and scale steps, as reported by the detectors.
 */
public interface OnGestureListener {

    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * scaleFactor is a ratio to apply to the current scale, where 1 means no change.
     */
    public void onScale(float scaleFactor, float focusX, float focusY);
}
