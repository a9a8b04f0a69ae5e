package com.mellalor.android.ui.view;

import android.widget.ImageView;

/**
 * Caches the row's ImageView lookup. It is stored as the row view's tag.
 */
class ViewHolder{
		final ImageGridAdapter adapter;
		ViewHolder(ImageGridAdapter adapter){
			super();
			this.adapter = adapter;
		}
        ImageView imageView;
    }
