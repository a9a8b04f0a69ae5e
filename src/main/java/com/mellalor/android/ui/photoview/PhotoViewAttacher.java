package com.mellalor.android.ui.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.mellalor.android.ui.photoview.gestures.GestureDetectorFactory;
import com.mellalor.android.ui.photoview.gestures.ImageGestureDetector;
import com.mellalor.android.ui.photoview.gestures.OnGestureListener;

/**
 * Makes an ImageView (scale type MATRIX) zoomable: pinch, double-tap zoom, drag, fling and long
 * press. The image is fitted to the view by a base matrix; the user's zoom and pan are kept in
 * mSuppMatrix.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {
	static final boolean DEBUG = false;
	static final Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
	/**
	 * Scales are relative to the fitted image: 1 fits the view, 3 is three times that.
	 */
	static final float MIN_SCALE = 1f, MID_SCALE = 2f, MAX_SCALE = 3f;
	final int ZOOM_DURATION = 200;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	final Matrix mSuppMatrix = new Matrix();
	/**
	 * Reused by getScale, so reading the scale allocates nothing.
	 */
	private final float[] mMatrixValues = new float[9];
	private final GestureDetector mGestureDetector;
	private final ImageGestureDetector mScaleDragDetector;
	private FlingRunnable mCurrentFlingRunnable;
	boolean isOnDoubleTap;
	View.OnLongClickListener mLongClickListener;
	private OnMatrixChangedListener mMatrixChangeListener;
	private OnPhotoTapListener mPhotoTapListener;
	private OnViewTapListener mViewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		Context context = imageView.getContext();
		// The attacher takes the view's touch listener. Since onTouch always returns true, the
		// view's own click handling never sees an event.
		imageView.setOnTouchListener(this);
		mScaleDragDetector = GestureDetectorFactory.create(context, this);
		mGestureDetector = new GestureDetector(context, new DoubleTapAwareListener(this) {
			// Only a scale above 1.01 counts as zoomed in, so float drift just around 1 still
			// zooms in.
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Zooms in when at the fitted scale, else back to it.
				float target = getScale() > MIN_SCALE + 0.01f ? MIN_SCALE : MID_SCALE;
				// Posting runs the zoom after this event. It is centred on the tapped point.
				mImageView.post(new AnimatedZoomRunner(PhotoViewAttacher.this, getScale(),
						target, e.getX(), e.getY()));
				return super.onDoubleTap(e);
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				// Taps on the empty bars beside a fitted image give no photo tap. Inside the
				// image, the fractions run from 0 to 1: with rect.left 100, width 400 and a tap at
				// x 300, the result is 0.5.
				if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					// The position on the photo, as fractions of its displayed width and height.
					mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
							(e.getY() - rect.top) / rect.height());
				}
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		mLongClickListener = listener;
	}

	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		mMatrixChangeListener = listener;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	/**
	 * The user's zoom: 1 when the image just fits the view.
	 */
	public float getScale() {
		// Only the x scale is read; onScale scales x and y alike.
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Where the image is drawn in the view, or null without a drawable.
	 */
	public RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(rect);
		return rect;
	}

	Matrix getDrawMatrix() {
		// The base fit comes first and the user's matrix after it, so zoom and pan act in view
		// pixels. For example, base scale 0.5 followed by user scale 2 draws the image at its
		// intrinsic size.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	void setImageViewMatrix(Matrix matrix) {
		mImageView.setImageMatrix(matrix);
		if (mMatrixChangeListener != null) {
			mMatrixChangeListener.onMatrixChanged(getDisplayRect());
		}
	}

	/**
	 * Moves the image back into the view (centred on an axis where it is smaller than the view, no
	 * gap at an edge where it is larger) and shows it.
	 */
	void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		// The shift is applied to mSuppMatrix, so the base fit stays untouched.
		mSuppMatrix.postTranslate(fix(rect.left, rect.right, viewWidth()),
				fix(rect.top, rect.bottom, viewHeight()));
		setImageViewMatrix(getDrawMatrix());
	}

	private static float fix(float start, float end, float size) {
		if (end - start <= size) {
			// Centres an image smaller than the view. With left 10, right 110 and size 300, the
			// shift is (300-110-10)/2 = 90, giving left 100 and right 200.
			return (size - end - start) / 2;
		}
		// A larger image only closes a gap. Left 20 shifts by -20; with left -300, right 200 and
		// size 300, it shifts by 100; with no gap it stays.
		return start > 0 ? -start : end < size ? size - end : 0;
	}

	private int viewWidth() {
		// ImageView draws inside its padding, so widths and heights here are of the content area.
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int viewHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

	/**
	 * Fits the drawable into the view (like FIT_CENTER) and drops the user's zoom. Called when the
	 * drawable or the view's size changes.
	 */
	void update() {
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		Drawable d = mImageView.getDrawable();
		if (d != null) {
			// Before the first layout the view is 0 by 0. onLayout calls update again once the
			// size is known.
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewWidth(), viewHeight()), Matrix.ScaleToFit.CENTER);
		}
		setImageViewMatrix(getDrawMatrix());
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A new gesture stops the fling, and a long press counts again after a double tap.
			isOnDoubleTap = false;
			if (mCurrentFlingRunnable != null) {
				mCurrentFlingRunnable.cancelFling();
				mCurrentFlingRunnable = null;
			}
		}
		// Both detectors see every event. Taps and double taps go to the first; drag, pinch and
		// fling go to the second.
		mGestureDetector.onTouchEvent(ev);
		mScaleDragDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// While pinching only the scale applies.
		if (mScaleDragDetector.isScaling()) {
			return;
		}
		// Dragging past an edge is pulled straight back by checkAndDisplayMatrix, so the image
		// stops at its edges.
		mSuppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		// Each fling gets a new runnable. The next ACTION_DOWN cancels this one.
		mCurrentFlingRunnable = new FlingRunnable(this, mImageView.getContext());
		mCurrentFlingRunnable.fling(viewWidth(), viewHeight(), (int) velocityX, (int) velocityY);
		mImageView.post(mCurrentFlingRunnable);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// The step is cut so that the scale stays between MIN_SCALE and MAX_SCALE.
		float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * scaleFactor));
		// The step is taken from the clamped scale. At 2.8 with factor 1.2, 3.36 is clamped to 3
		// and the delta is 3/2.8 ≈ 1.07. At the limit, the delta is 1.
		float delta = scale / getScale();
		// Scaling around the focus keeps the point between the fingers in place.
		mSuppMatrix.postScale(delta, delta, focusX, focusY);
		checkAndDisplayMatrix();
	}
}
