package com.mellalor.android.ui.card;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.example.maga.proxylib.model.TimeLineInfo;
import com.mellalor.android.R;
import com.mellalor.android.util.ResourceUtils;
import com.mellalor.android.ui.CardActionHandler;
import com.mellalor.android.ui.CardConfig;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Card for a timeline entry with HTML text and no images.
 */
public class TextCardItem extends CardItem {

	private float pix;
	private static final String TAG = TextCardItem.class.getName();

	public TextCardItem(int type) {
		super(type);
	}

	@Override
	public View inflating(LayoutInflater inflater, View convertView) {

		// The recycled view is reused only when its holder type matches mViewType. Otherwise
		// filling() would cast a foreign holder to TxtItemHolder.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.timeline_textlistitem_view, null);
			TxtItemHolder holder = new TxtItemHolder(mViewType, mContext);
			convertView.setTag(holder.createHolder(convertView));
		} else {
			CardHolder holder = (CardHolder) convertView.getTag();
			if (holder.type != mViewType) {
				convertView = inflater.inflate(
						R.layout.timeline_textlistitem_view, null);
				TxtItemHolder textHolder = new TxtItemHolder(mViewType,
						mContext);
				convertView.setTag(textHolder.createHolder(convertView));
			}
		}
		// 5 dp converted to pixels for this device, recomputed on every inflate.
		pix = ResourceUtils.dipToPx(mContext, 5.0F);

		return convertView;
	}

	@Override
	public void filling(CardHolder holder, int position, TimeLineInfo info,
			CardActionHandler handler, CardConfig config) {
		final TxtItemHolder textHolder = (TxtItemHolder) holder;
		textHolder.avatarIV.setVisibility(View.GONE);
		// Content is rendered as HTML, and inline images are fetched remotely by the getter.
		textHolder.contentTV.setHtmlFromString(info.getContent(),
				new HtmlTextView.RemoteImageGetter());
   		textHolder.timeTV.setText(info.getPublish_time());
		String text = info.getNickname().replace("\\n", "\n");
		textHolder.nicknameTV.setText(text);
		textHolder.nicknameTV.setTextColor(
				mContext.getResources().getColor(R.color.colorPrimaryDark)
		);
		textHolder.nicknameTV.setOnClickListener(new TextCardAvatarClickListener(this, info));
		// The comment button appears only for /story or /photo URLs. The number is appended only
		// when it is above zero.
		if (info.getUrl().startsWith("/story")
				|| info.getUrl().startsWith("/photo")) {
			textHolder.commentTV.setVisibility(View.VISIBLE);
			String commentVal = info.getComment() == 0 ?
					mContext.getString(R.string.comment) :
					mContext.getString(R.string.comment) + "   " + info.getComment();
			textHolder.commentTV.setText(commentVal);
		} else {
			textHolder.commentTV.setVisibility(View.GONE);
		}

		// Only likes == 1 selects the liked icon and colour. Bounds must be set before
		// setCompoundDrawables or the icon is not drawn.
		if (info.getLikes() == 1) {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.like_icon_h);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			textHolder.likeTV.setCompoundDrawables(drawable, null, null, null);
			textHolder.likeTV.setTextColor(mContext.getResources().getColor(
					R.color.like_color));
		} else {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.like_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			textHolder.likeTV.setCompoundDrawables(drawable, null, null, null);
			textHolder.likeTV.setTextColor(mContext.getResources().getColor(
					R.color.unlike_color));
		}

		String likeCommentVal = String.format(
				ResourceUtils.getString(R.string.like_comment),
				info.getLikes(),
				info.getComment()
		);
		textHolder.likeCommentTV.setText(likeCommentVal);
		textHolder.likeTV.setOnClickListener(new TextCardClientClickListener(this, info));
	}

}
