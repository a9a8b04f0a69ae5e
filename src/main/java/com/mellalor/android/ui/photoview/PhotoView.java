package com.mellalor.android.ui.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that zooms and pans its image through a PhotoViewAttacher.
 */
public class PhotoView extends ImageView {
	private final PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attacher draws through setImageMatrix, which only takes effect with scale type
		// MATRIX.
		setScaleType(ScaleType.MATRIX);
		mAttacher = new PhotoViewAttacher(this);
	}

	PhotoViewAttacher getAttacher() {
		return mAttacher;
	}

	/**
	 * The attacher takes every touch, so a long click reaches the listener through it.
	 */
	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		mAttacher.setOnLongClickListener(l);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor may set android:src before the attacher exists.
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only a size change refits, because update also drops the user's zoom and pan.
		if (changed) {
			mAttacher.update();
		}
	}
}
