package com.mellalor.android.ui.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.maga.proxylib.model.TimeLineInfo;
import com.mellalor.android.ui.CardActionHandler;
import com.mellalor.android.ui.CardConfig;

/**
 * One card kind. It inflates its own row layout and binds a TimeLineInfo into the holder stored as
 * that row's tag.
 */
public abstract class CardItem {
	protected final int mViewType;
	/**
	 * Set through setContext, not the constructor. It must be set before inflating or filling,
	 * since both use it.
	 */
	protected Context mContext;

	public CardItem(int viewType) {
		mViewType = viewType;
	}

	public int getViewType() {
		return mViewType;
	}
	
	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Returns either convertView itself or a new row whose tag is a CardHolder.
	 */
	public abstract View inflating(LayoutInflater inflater, View convertView);

	public abstract void filling(CardHolder cardHolder, int position, TimeLineInfo info, CardActionHandler actionHandler, CardConfig config);

}
