package com.mellalor.android.ui.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellalor.android.ui.view.MyGridView;

/**
 * Caches a row's views and stores the row's view type. Fields a layout lacks stay null.
 */
public class CardHolder {
	public int type;

	public long cardItemId;

	public Context context;

	public TextView timeTV;
	public ImageView avatarIV;
	public TextView nicknameTV;

	public TextView likeTV;
	public TextView commentTV;
	public TextView likeCommentTV;
	
	public MyGridView mMyGridView;
	
	public LinearLayout mLinearLayout;
	
	public LinearLayout mTwoImgLin;
	
	public ImageView mOneImg;
	
	public ImageView mTwoImgFst;
	
	public ImageView mTwoImgSnd;

	public View mConvertView;
	
	public TextView textURL;

	/**
	 * cardItemId is 0 when the two-argument constructor is used.
	 */
	public CardHolder(int type, long cardItemId, Context context) {
		this.type = type;
		this.cardItemId = cardItemId;

		this.context = context;
	}

	public CardHolder(int type, Context context) {
		this(type, 0L, context);
	}

	public int getViewType() {
		return type;
	}

	/**
	 * Looks up the row's views in convertView; each card layout's holder overrides it.
	 */
	public CardHolder createHolder(View convertView) {
		mConvertView = convertView;
		return this;
	}
}
