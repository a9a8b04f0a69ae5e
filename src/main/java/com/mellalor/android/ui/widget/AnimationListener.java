package com.mellalor.android.ui.widget;

import com.nineoldandroids.animation.Animator;

/**
 * Animator listener with empty callbacks
 */
public class AnimationListener implements Animator.AnimatorListener {

	/**
	 * These empty callbacks let subclasses override only the events they need.
	 */
	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {

	}
}
