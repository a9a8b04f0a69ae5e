package com.mellalor.android.ui.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that suppresses the long-click callback once a double tap has been seen.
 */
class DoubleTapAwareListener extends GestureDetector.SimpleOnGestureListener {
	final PhotoViewAttacher attacher;

	DoubleTapAwareListener(PhotoViewAttacher attacher) {
		super();
		this.attacher = attacher;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Consumes the double tap and records it. This class never clears the flag, so long
		// presses stay suppressed until something else resets it.
		attacher.isOnDoubleTap = true;
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
		// A long press that follows a double tap must not also fire the long-click listener.
		if (!attacher.isOnDoubleTap && attacher.mLongClickListener != null) {
			attacher.mLongClickListener.onLongClick(attacher.getImageView());
		}
	}
}
