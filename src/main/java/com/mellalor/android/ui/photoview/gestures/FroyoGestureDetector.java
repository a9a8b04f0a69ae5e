package com.mellalor.android.ui.photoview.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Adds pinch scaling through the platform ScaleGestureDetector (API 8) on top of the Eclair
 * detector's drag and fling handling.
 */
@TargetApi(8)
public class FroyoGestureDetector extends EclairGestureDetector {

    protected final ScaleGestureDetector mDetector;

    public FroyoGestureDetector(Context context) {
        super(context);

        mDetector = new ScaleGestureDetector(context, new ScaleListener(this));
    }

    @Override
    public boolean isScaling() {
        return mDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event first. The return value still comes from the
        // parent's drag and fling handling.
        mDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

}
