package com.mellalor.android.ui.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Drag and fling: a finger's steps become drags once it has gone past the touch slop, and how
 * fast it went when it lifts becomes a fling. Of several fingers the first that stays down is
 * followed; when another one takes over, its position is only where the next step starts from,
 * so the image does not jump.
 */
public class CupcakeGestureDetector implements ImageGestureDetector {

    OnGestureListener mListener;
    private final float mSlop;
    private final float mMinFlingSpeed;
    private final VelocityTracker mTracker = VelocityTracker.obtain();
    private boolean mDragging;
    // The finger followed (its id) and where it was at its last step
    private int mFinger;
    private float mX, mY;

    public CupcakeGestureDetector(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        // The slop and minimum fling speed are in pixels scaled for this screen.
        mSlop = config.getScaledTouchSlop();
        mMinFlingSpeed = config.getScaledMinimumFlingVelocity();
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts clean: no velocity from the last one and no dragging.
            mTracker.clear();
            mDragging = false;
            mFinger = ev.getPointerId(0);
            mX = ev.getX();
            mY = ev.getY();
        }
        // Every event, the down included, goes to the tracker, so the velocity covers the whole
        // gesture.
        mTracker.addMovement(ev);
        // POINTER_UP is handled as a step so that the finger taking over is recorded before it
        // moves.
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_POINTER_UP) {
            step(ev);
        } else if (action == MotionEvent.ACTION_UP && mDragging) {
            fling(ev);
        }
        return true;
    }

    private void step(MotionEvent ev) {
        // A lifting finger is not followed: while the first one lifts, the second is.
        int index = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                && ev.getActionIndex() == 0 ? 1 : 0;
        // With fingers A at index 0 and B at index 1, A lifting makes B the one followed. B's
        // position then becomes the start of the next step.
        float x = ev.getX(index), y = ev.getY(index);
        if (ev.getPointerId(index) != mFinger) {
            // The first event of a new finger moves nothing.
            mFinger = ev.getPointerId(index);
        } else {
            float dx = x - mX, dy = y - mY;
            // The slop is checked only until dragging starts. With a slop of 8, a move of 3 and 4
            // (distance 5) does nothing.
            if (!mDragging && Math.hypot(dx, dy) < mSlop) {
                return; // within the slop the start stays put
            }
            mDragging = true;
            mListener.onDrag(dx, dy);
        }
        // The start stays put within the slop, so the first drag carries the whole distance from
        // the down point.
        mX = x;
        mY = y;
    }

    private void fling(MotionEvent ev) {
        // The last finger up is the one followed.
        mTracker.computeCurrentVelocity(1000);
        float vx = mTracker.getXVelocity(mFinger), vy = mTracker.getYVelocity(mFinger);
        // Either axis fast enough is a fling.
        if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinFlingSpeed) {
            // The scroller runs over the image's offset, the other way from the finger.
            mListener.onFling(ev.getX(), ev.getY(), -vx, -vy);
        }
    }
}
