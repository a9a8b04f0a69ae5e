package com.mellalor.android.ui.widget;

/**
 * Clears the pressed overlay. MaskImageView posts it on release or cancel, and a new press removes
 * it.
 */
class PressResetRunnable implements Runnable {
	final MaskImageView view;

	PressResetRunnable(MaskImageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.setPressed(false);
		view.invalidate();
	}
}
