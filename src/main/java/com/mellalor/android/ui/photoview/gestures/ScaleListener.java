package com.mellalor.android.ui.photoview.gestures;

import android.view.ScaleGestureDetector;

/**
 * Passes valid scale steps from the platform detector to the owning detector's gesture listener.
 */
class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
	final FroyoGestureDetector detector;
	ScaleListener(FroyoGestureDetector detector){
		this.detector = detector;
	}
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// The parameter shadows the field, so this.detector is used for the owner.
		float scaleFactor = detector.getScaleFactor();

		// A NaN or infinite factor is not forwarded. Returning false leaves the event unconsumed,
		// so the platform detector keeps accumulating from the previous span.
		if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
			return false;

		this.detector.mListener.onScale(scaleFactor, detector.getFocusX(),
				detector.getFocusY());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Must return true, or the platform detector ignores the rest of the gesture.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// Do nothing
	}
}
