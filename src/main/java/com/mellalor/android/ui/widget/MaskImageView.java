package com.mellalor.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView OnTouch事件处理
 * 
 */
public class MaskImageView extends ImageView {

	private int overlayAlpha = 90;
	private int overlayRed = 0;
	private int overlayGreen = 0;
	private int overlayBlue = 0;
	private Handler handler;
	private Runnable resetRunnable;
	/**
	 * Off by default, because init() disables it. MaskTouchListener passes every event through
	 * until setTouchEnabled(true) is called.
	 */
	boolean touchEnabled = true; // 是否处理触摸事件

	/**
	 * 
	 * Instantiates a new mask image view.
	 * 
	 * @param context
	 *            the context
	 */
	public MaskImageView(final Context context) {
		super(context);
		init();
	}

	/**
	 * Instantiates a new mask image view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public MaskImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		handler = new Handler();
		resetRunnable = new PressResetRunnable(this);
		super.setOnTouchListener(new MaskTouchListener(this));
		// Starts with no touch handling and no click or long-click handling.
		setTouchEnabled(false);
		setClickable(false);
		setLongClickable(false);
	}

	public boolean handleTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setPressed(true);
			v.invalidate();
			// A new press cancels a pending reset, so the overlay from an earlier release doesn't
			// flicker off.
			handler.removeCallbacks(resetRunnable);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The reset is posted rather than run here, so it happens after the current event is
			// processed.
			handler.post(resetRunnable);
			break;
		}
		// While clickable, the event is left unconsumed so the view's own click handling still
		// runs. Otherwise the whole gesture is consumed here.
		if (isClickable() || isLongClickable()) {
			return false;// 返回false表示还要去处理单击事件
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isPressed()) {
			// Alpha 90 of 255 is drawn over the image only while pressed.
			canvas.drawARGB(overlayAlpha, overlayRed, overlayGreen, overlayBlue);
		}
	}

	public void setTouchEnabled(boolean enabled) {
		this.touchEnabled = enabled;
	}
}
