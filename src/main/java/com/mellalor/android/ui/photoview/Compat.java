package com.mellalor.android.ui.photoview;

import android.os.Build;
import android.view.View;

class Compat {
	private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

	/**
	 * Runs the runnable at the next animation frame, or about one frame later before API 16.
	 */
	public static void postOnAnimation(View view, Runnable runnable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.postOnAnimation(runnable);
		} else {
			view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
		}
	}
}
