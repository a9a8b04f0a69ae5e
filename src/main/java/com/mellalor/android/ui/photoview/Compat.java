package com.mellalor.android.ui.photoview;

import android.view.View;

/**
 * The frame scheduling FlingRunnable and AnimatedZoomRunner step their animations with.
 */
class Compat {
	/**
	 * Posts runnable to run when the view next draws a frame.
	 */
	static void postOnAnimation(View view, Runnable runnable) {
		// Running once per drawn frame keeps each animation step in time with the display.
		view.postOnAnimation(runnable);
	}
}
