package com.mellalor.android.ui.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellalor.android.R;
import com.mellalor.android.ui.view.MyGridView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * 文本,图片列表Item
 *
 */
final class TxtImgItemHolder extends CardHolder {

	HtmlTextView contentTV;

	LinearLayout fbImageLinearLayout;

	/**
	 * The type is stored on the holder so that inflating can tell whether a recycled row was built
	 * for the same card layout.
	 */
	public TxtImgItemHolder(int type, Context context) {
		super(type, context);
	}

	/**
	 * Looks up every view of the text-and-image row once and caches it here, so filling never has
	 * to search the row again. Returns this so the caller can store the result as the row's tag in
	 * one expression.
	 */
	public CardHolder createHolder(View convertView) {
		timeTV = (TextView) convertView.findViewById(R.id.time_tv);
		avatarIV = (ImageView) convertView
				.findViewById(R.id.carditem_avatar_iv);
		nicknameTV = (TextView) convertView
				.findViewById(R.id.carditem_nickname_tv);
		likeTV = (TextView) convertView.findViewById(R.id.carditem_like_tv);
		commentTV = (TextView) convertView
				.findViewById(R.id.carditem_comment_tv);
		contentTV = (HtmlTextView) convertView.findViewById(R.id.content_tv);
		likeCommentTV = (TextView) convertView
				.findViewById(R.id.carditem_likecomment_tv);
		fbImageLinearLayout = (LinearLayout) convertView
				.findViewById(R.id.carditem_images_layout);

		// The grid, the two-image row, the single image and the image frame are all looked up
		// here, so one holder can serve any image layout the filling code picks.
		mMyGridView = (MyGridView) convertView
				.findViewById(R.id.my_grid_view);
		mTwoImgLin = (LinearLayout) convertView.findViewById(R.id.timeline_two_lin);
		mTwoImgFst = (ImageView) convertView.findViewById(R.id.timeline_two_img1);
		mTwoImgSnd = (ImageView) convertView.findViewById(R.id.timeline_two_img2);
		mOneImg = (ImageView) convertView.findViewById(R.id.timeline_one_img);
		mLinearLayout = (LinearLayout) convertView.findViewById(R.id.framelayout_imgs);
		textURL = (TextView)convertView.findViewById(R.id.text_url);
		// Keeping the row view lets later code reach the whole row through the holder.
		mConvertView = convertView;
		return this;
	}
}
