package com.mellalor.android.ui.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.mellalor.android.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * 文本,视频列表Item
 *
 */
final class TxtVideoItemHolder extends CardHolder {

	HtmlTextView contentTV;

	VideoView videoView;

	public TxtVideoItemHolder(int type, Context context) {
		super(type, context);
	}

	/**
	 * Caches the text-and-video row's views and wires the video's listeners once per inflated row.
	 * Returns this for use as the row's tag.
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

		videoView = (VideoView) convertView.findViewById(R.id.carditem_video);

		// Suspends playback on the freshly found view before any listeners are attached.
		videoView.suspend();
		// The error listener returns true, so playback errors count as handled by this row.
		videoView.setOnErrorListener(new TxtVideoItemErrorListener(this));
		videoView.setOnTouchListener(new TxtVideoItemTouchListener(this));

		return this;
	}
}
