package com.mellalor.android.ui.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Forwards a long press to the attacher's long-click listener, if one is set, passing the
 * attacher's image view.
 */
class LongPressListener extends GestureDetector.SimpleOnGestureListener {
	final PhotoViewAttacher attacher;
	LongPressListener(PhotoViewAttacher attacher){
		super();
		this.attacher = attacher;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		// The listener may be null, and then the long press is ignored.
		if (attacher.mLongClickListener != null) {
			attacher.mLongClickListener.onLongClick(attacher.getImageView());
		}
	}
}
