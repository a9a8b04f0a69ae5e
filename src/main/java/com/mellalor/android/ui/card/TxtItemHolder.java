package com.mellalor.android.ui.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellalor.android.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * 文本列表Item
 *
 */
final class TxtItemHolder extends CardHolder {

	HtmlTextView contentTV;

	/**
	 * The type is kept so inflating can reject a recycled row that belongs to a different layout.
	 */
	public TxtItemHolder(int type, Context context) {
		super(type, context);
	}

	/**
	 * Caches the text row's views once per inflated row and returns this, so the result can be set
	 * directly as the row's tag.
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

		// Keeps the row view so it can be reached later through the holder.
		mConvertView = convertView;
		return this;
	}
}
