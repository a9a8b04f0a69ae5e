package com.mellalor.android.ui.photoview;

import android.widget.ImageView;

/**
 * One animation frame of a zoom toward a target scale around a fixed focal point. It reposts
 * itself until the eased fraction reaches 1.
 */
class AnimatedZoomRunner implements Runnable {
	final PhotoViewAttacher attacher;
	private final float focalX, focalY;
	private final long startTime;
	private final float startScale;
	private final float endScale;

	public AnimatedZoomRunner(PhotoViewAttacher attacher, final float currentScale,
			final float targetScale, final float focalX, final float focalY) {
		super();
		this.attacher = attacher;
		this.focalX = focalX;
		this.focalY = focalY;
		startTime = System.currentTimeMillis();
		startScale = currentScale;
		endScale = targetScale;
	}

	/**
	 * Fraction of ZOOM_DURATION elapsed, clamped to 1 and then eased by the shared interpolator.
	 * It uses wall-clock time, so a delayed frame jumps ahead instead of slowing down.
	 */
	private float interpolate() {
		float t = 1f * (System.currentTimeMillis() - startTime)
				/ attacher.ZOOM_DURATION;
		t = Math.min(1f, t);
		t = PhotoViewAttacher.sInterpolator.getInterpolation(t);
		return t;
	}

	@Override
	public void run() {
		ImageView imageView = attacher.getImageView();
		// Stops quietly once the image view is gone, so no further frames are posted.
		if (imageView == null) {
			return;
		}

		float t = interpolate();
		float scale = startScale + (endScale - startScale) * t;
		// postScale multiplies the current scale, so the step is the ratio between the wanted and
		// the current scale. For example, wanting 2.0 at a current 1.5 gives 1.333.
		float deltaScale = scale / attacher.getScale();

		attacher.mSuppMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
		attacher.checkAndDisplayMatrix();

		// We haven't hit our target scale yet, so post ourselves again
		if (t < 1f) {
			Compat.postOnAnimation(imageView, this);
		}
	}
}
