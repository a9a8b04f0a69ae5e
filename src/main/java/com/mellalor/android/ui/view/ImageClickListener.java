package com.mellalor.android.ui.view;

import android.content.Intent;
import android.view.View;

import com.mellalor.android.ui.ZoomImageActivity;

/**
 * 图片点击事件
 * 
 */
class ImageClickListener implements View.OnClickListener {
	final ImageGridAdapter adapter;
	final String url;

	ImageClickListener(ImageGridAdapter adapter, String url) {
		this.adapter = adapter;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// Passes the raw URL, not the one converted by ImageUtils, under the IMG_URL key.
		Intent intent = new Intent(adapter.context,
				ZoomImageActivity.class);
		intent.putExtra("IMG_URL", url);
		adapter.context.startActivity(intent);
	}
}
