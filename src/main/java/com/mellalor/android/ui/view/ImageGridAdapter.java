package com.mellalor.android.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mellalor.android.R;
import com.mellalor.android.application.ClientApplication;
import com.mellalor.android.util.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 图片网格 适配器
 * 
 */
public class ImageGridAdapter extends BaseAdapter {

	/**
	 * Untyped list. getView casts every element to a String URL.
	 */
	private ArrayList items;
	Context context;

	public ImageGridAdapter(Context context, ArrayList data) {
		this.context = context;
		this.items = data;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when no list was given.
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder(this);

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mygridview, null, false);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.my_grid_view_img);

			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}

		// Without data, the inflated row is returned blank.
		if (items == null) {
			return convertView;
		}

		String url = (String) items.get(position);
		// Rows whose URL converts to an empty string, or any row while image loading is off, get no
		// image and no click listener; a recycled row drops its earlier load, image and listener.
		if (null == holder.imageView || TextUtils.isEmpty(ImageUtils.getImageUrl(url))
				|| !ClientApplication.getInstance().getBoolean("imageLoad", true)) {
			if (null != holder.imageView) {
				Picasso.with(context).load((String) null).into(holder.imageView);
				holder.imageView.setOnClickListener(null);
			}
			return convertView;
		}

		// Both size arguments are a third of the screen width. On a 1080 px screen that is 360.
		int screenWidth = ImageUtils.getScreenWidth(context);
		Picasso.with(context)
				.load(ImageUtils
						.getImageUrl(url))
				.resize(screenWidth / 3, screenWidth / 3).centerCrop()
				.into(holder.imageView);
		// A new listener on each bind, so a recycled row opens its current URL.
		holder.imageView.setOnClickListener(new ImageClickListener(this, url));

		return convertView;
	}

}
