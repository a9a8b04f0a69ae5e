package com.mellalor.android.ui.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.mellalor.android.R;

/**
 * 视频列表Item
 *
 */
final class VideoItemHolder extends CardHolder {

	VideoView videoView;

	public VideoItemHolder(int type, Context context) {
		super(type, context);
	}

	/**
	 * Caches the video row's views and wires the play and error listeners once per inflated row.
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
		likeCommentTV = (TextView) convertView
				.findViewById(R.id.carditem_likecomment_tv);

		videoView = (VideoView) convertView.findViewById(R.id.carditem_video);

		// Suspends playback on the freshly found view before any listeners are attached.
		videoView.suspend();
		// The error listener returns true, so playback errors are treated as handled.
		videoView.setOnErrorListener(new VideoItemErrorListener(this));
		videoView.setOnTouchListener(new VideoItemTouchListener(this));

		return this;
	}
}
