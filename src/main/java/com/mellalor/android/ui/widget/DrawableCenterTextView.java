package com.mellalor.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mellalor.android.util.ResourceUtils;

/**
 * TextView Drawable居中显示
 * 
 */
public class DrawableCenterTextView extends TextView {

	private Context context;
	
	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null) {
			// The drawable and text block is centred in the width minus this 25 dp offset. For
			// example, a width of 300, a body of 200 and an offset of 50 give a shift of 25.
			float offset = ResourceUtils.dipToPx(context, 25);
			// getCompoundDrawables returns left, top, right and bottom. Only the left drawable
			// takes part in centring.
			Drawable drawableLeft = drawables[0];
			if (drawableLeft != null) {
				float textWidth = getPaint().measureText(this.getText().toString());
				float bodyWidth = drawableLeft.getIntrinsicWidth() + textWidth
						+ this.getCompoundDrawablePadding();
				canvas.translate((this.getWidth() - bodyWidth - offset) / 2,
						0);
			}
		}
		super.onDraw(canvas);
	}
}
