package com.mellalor.android.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellalor.android.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class LoadingView extends RelativeLayout {
	/**
	 * State codes match the loading, empty and hidden codes used by AdapterEmptyView and
	 * ListFooterView.
	 */
	static final int SHOW_LOADING = 0;
	static final int SHOW_REFRESH = 1;
	static final int PREPARED = 2;
	FrameLayout container;
	ImageView refreshIcon;
	private int state = PREPARED;
	private AnimationListener animationListener = new LAnimationListener(this);
	private ObjectAnimator animator;
	boolean attached;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	final void stopAnimation() {
		// Listeners are removed before cancel so that cancelling fires no callbacks. The null
		// field lets createAnimator build a new animator next time.
		if (animator != null) {
			animator.removeAllListeners();
			animator.removeAllUpdateListeners();
			animator.cancel();
			animator = null;
		}
	}

	private void createAnimator() {
		if (animator == null) {
			animator = ObjectAnimator.ofFloat(refreshIcon, "rotation",
					new float[] { 2, 8, 12, 21, 38, 63, 100, 149, 205, 255, 292, 318,
							336, 348, 356, 360 });
			// One full spin per second. A repeat count of -1 repeats forever.
			animator.setDuration(1000);
			animator.setRepeatCount(-1);
			animator.setRepeatMode(ObjectAnimator.RESTART);
			animator.addListener(animationListener);
		}
	}

	private void initViews() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.view_loading, this,
				true);
		container = (FrameLayout) v.findViewById(R.id.refresh_container);
		refreshIcon = (ImageView) v.findViewById(R.id.refresh_ic);
	}

	private void updateState() {
		// States set while detached are stored and applied by onAttachedToWindow.
		if (!attached) {
			return;
		}
		// Created before the switch because both SHOW_ cases use the animator. PREPARED discards
		// it right away.
		createAnimator();
		switch (state) {
		case SHOW_LOADING:
			refreshIcon
					.setImageResource(R.drawable.ic_pull_to_refresh_loading);
			animator.setRepeatCount(-1);
			animator.start();
			setVisibility(View.VISIBLE);
			break;
		case SHOW_REFRESH:
			refreshIcon
					.setImageResource(R.drawable.ic_pull_to_refresh_loading);
			// Only the repeat count is set, and start() is not called.
			animator.setRepeatCount(0);
			setVisibility(View.VISIBLE);
			break;
		case PREPARED:
			stopAnimation();
			setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		updateState();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		// Stopping here keeps an endless animator from running for a view that is off screen.
		stopAnimation();
		super.onDetachedFromWindow();
	}

	public void setLoadingBackground(Drawable background) {
		container.setBackgroundDrawable(background);
	}

	public void setState(int state) {
		this.state = state;
		updateState();
	}

	class LAnimationListener extends AnimationListener {
		final LoadingView mLoadingView;

		LAnimationListener(LoadingView mLoadingView) {
			super();
			this.mLoadingView = mLoadingView;
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
			// Ends the endless rotation at the next cycle boundary once the view is detached or no
			// longer VISIBLE.
			if (!LoadingView.this.attached || LoadingView.this.getVisibility() != View.VISIBLE) {
				LoadingView.this.stopAnimation();
			}
		}
	}
}
