package com.mellalor.android.ui.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellalor.android.R;
import com.mellalor.android.ui.view.MyGridView;

/**
 * Holds the views of the image and text-image card layouts. createHolder must run once per
 * inflated view, before filling() reads any field.
 */
final class ImgItemHolder extends CardHolder {

	LinearLayout fbImageLinearLayout;
	
	public ImgItemHolder(int type, Context context) {
		super(type, context);
	}

	/**
	 * Every field is looked up in the given view. The holder also keeps that view in mConvertView
	 * so the card-level click can be attached later.
	 */
	@Override
	public CardHolder createHolder(View convertView) {
		timeTV = (TextView) convertView.findViewById(R.id.time_tv);
		avatarIV = (ImageView) convertView.findViewById(R.id.carditem_avatar_iv);
		nicknameTV = (TextView) convertView.findViewById(R.id.carditem_nickname_tv);
		likeTV = (TextView) convertView.findViewById(R.id.carditem_like_tv);
		commentTV = (TextView) convertView.findViewById(R.id.carditem_comment_tv);
		likeCommentTV = (TextView) convertView.findViewById(R.id.carditem_likecomment_tv);
		fbImageLinearLayout = (LinearLayout) convertView.findViewById(R.id.carditem_images_layout);
		mMyGridView = (MyGridView) convertView
				.findViewById(R.id.my_grid_view);
		mLinearLayout = (LinearLayout) convertView
				.findViewById(R.id.framelayout_imgs);
		textURL = (TextView) convertView
				.findViewById(R.id.text_url);
		mTwoImgLin = (LinearLayout) convertView
				.findViewById(R.id.timeline_two_lin);
		mTwoImgFst = (ImageView) convertView
				.findViewById(R.id.timeline_two_img1);
		mTwoImgSnd = (ImageView) convertView
				.findViewById(R.id.timeline_two_img2);
		mOneImg = (ImageView) convertView
				.findViewById(R.id.timeline_one_img);
		mConvertView = convertView;
		return this;
	}

}
