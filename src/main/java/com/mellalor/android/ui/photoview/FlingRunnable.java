package com.mellalor.android.ui.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.widget.ImageView;

import com.mellalor.android.ui.photoview.log.LogManager;
import com.mellalor.android.ui.photoview.scrollerproxy.ScrollerProxy;

/**
 * Drives a fling by feeding scroller positions into the attacher's supplementary matrix, one frame
 * per post.
 */
class FlingRunnable implements Runnable {
	final PhotoViewAttacher attacher;
	private final ScrollerProxy scroller;
	private int lastX;
	private int lastY;

	public FlingRunnable(PhotoViewAttacher attacher, Context context) {
		super();
		this.attacher = attacher;
		scroller = ScrollerProxy.getScroller(context);
	}

	public void cancelFling() {
		if (PhotoViewAttacher.DEBUG) {
			LogManager.getLogger().d("PhotoViewAttacher",
					"Cancel Fling");
		}
		// Once the scroller is marked finished, any run already posted returns at its first check.
		scroller.forceFinished(true);
	}

	public void fling(int viewWidth, int viewHeight, int velocityX,
			int velocityY) {
		final RectF rect = attacher.getDisplayRect();
		if (rect == null) {
			return;
		}

		// Scroller coordinates are the negated offset of the displayed rect. An image whose left
		// edge sits at -300 starts at x = 300.
		final int startX = Math.round(-rect.left);
		final int minX, maxX, minY, maxY;

		// When the image is wider than the view, the scroll range is 0 to the overflow. A 2000 px
		// image in a 1080 px view gives 0..920. Otherwise the axis is pinned at its start.
		if (viewWidth < rect.width()) {
			minX = 0;
			maxX = Math.round(rect.width() - viewWidth);
		} else {
			minX = maxX = startX;
		}

		final int startY = Math.round(-rect.top);
		if (viewHeight < rect.height()) {
			minY = 0;
			maxY = Math.round(rect.height() - viewHeight);
		} else {
			minY = maxY = startY;
		}

		// Reset before each fling so the first frame's delta is measured from the new start, not
		// from a previous fling.
		lastX = startX;
		lastY = startY;

		// If we actually can move, fling the scroller
		if (startX != maxX || startY != maxY) {
			scroller.fling(startX, startY, velocityX, velocityY, minX, maxX,
					minY, maxY, 0, 0);
		}
	}

	@Override
	public void run() {
		// A finished scroller means the fling ended or was cancelled.
		if (scroller.isFinished()) {
			return; // remaining post that should not be handled
		}

		ImageView imageView = attacher.getImageView();
		if (imageView != null && scroller.computeScrollOffset()) {

			final int newX = scroller.getCurrX();
			final int newY = scroller.getCurrY();

			// The scroller value grows as the image moves toward negative x and y, so the matrix
			// is translated by last minus new.
			attacher.mSuppMatrix.postTranslate(lastX - newX, lastY - newY);
			attacher.setImageViewMatrix(attacher.getDrawMatrix());

			lastX = newX;
			lastY = newY;

			// Post On animation
			Compat.postOnAnimation(imageView, this);
		}
	}
}
