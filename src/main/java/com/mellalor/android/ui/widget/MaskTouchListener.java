package com.mellalor.android.ui.widget;

import android.view.MotionEvent;
import android.view.View;

class MaskTouchListener implements View.OnTouchListener {
	final MaskImageView view;

	MaskTouchListener(MaskImageView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While disabled, the event is passed on unconsumed to the view's own handling.
		if (!view.touchEnabled) {
			return false;
		}
		return view.handleTouch(v, event);
	}
}
