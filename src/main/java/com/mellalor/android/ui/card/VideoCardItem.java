package com.mellalor.android.ui.card;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.example.maga.proxylib.model.TimeLineInfo;
import com.example.maga.proxylib.utils.StringUtils;
import com.mellalor.android.R;
import com.mellalor.android.util.ResourceUtils;
import com.mellalor.android.application.ClientApplication;
import com.mellalor.android.ui.CardActionHandler;
import com.mellalor.android.ui.CardConfig;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Set;

/**
 * Fills a video card: it sets the header, the like state, the video URI and, when image loading is
 * enabled, a preview bitmap.
 */
public class VideoCardItem extends CardItem {
    @SuppressWarnings("unused")
	private static final String TAG = VideoCardItem.class.getName();
    /**
     * Picasso holds its targets only weakly. This set keeps each VideoTarget reachable until its
     * load finishes or fails, and the target then removes itself.
     */
    final Set mProtectedFromGarbageCollectorTargets = new HashSet();

    public VideoCardItem(int type) {
        super(type);
    }

    @Override
    public void filling(CardHolder holder, int position, TimeLineInfo info, CardActionHandler actionHandler, CardConfig config) {
        VideoItemHolder videoItemHolder = (VideoItemHolder)holder;
        videoItemHolder.avatarIV.setVisibility(View.GONE);
        videoItemHolder.timeTV.setText(info.getPublish_time());
        // Replaces each literal backslash-n pair with a line break, so "a\nb" shows on two lines.
        String nickname = info.getNickname().replace("\\n", "\n");
        videoItemHolder.nicknameTV.setText(nickname);
        videoItemHolder.likeCommentTV.setText(String.format(ResourceUtils.getString(R.string.like_comment), info.getLikes(), info.getComment()));

        // img_size must look like "640x480", which gives {"640", "480"}. Fewer than two parts, or
        // parts that are not numbers, throw below when the image is requested.
        String[] imgSize = info.getImg_size().split("x");

        // A new target is made on every fill. It is added to the set before the load starts, so it
        // cannot be collected while waiting.
        VideoTarget videoTarget = new VideoTarget(this, videoItemHolder.videoView);
        videoItemHolder.videoView.setTag(info.getImg());

        videoItemHolder.nicknameTV.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
        videoItemHolder.nicknameTV.setOnClickListener(new VideoCardAvatarClickListener(this, info));
        // The image is fetched only when the "imageLoad" setting is on (the default is true) and
        // an image URL exists.
        if(ClientApplication.getInstance().getBoolean("imageLoad", true) && !StringUtils.isEmpty(info.getImg())) {
			mProtectedFromGarbageCollectorTargets.add(videoTarget);
			Picasso.with(ClientApplication.getInstance())
					.load(info.getImg())
					.tag(ClientApplication.getInstance())
					.resize(Integer.parseInt(imgSize[0]),
							Integer.parseInt(imgSize[1])).centerCrop()
					.into(videoTarget);
		}
        videoItemHolder.videoView.setVideoURI(Uri.parse(info.getVideo_link()));

        videoItemHolder.likeTV.setOnClickListener(new VideoCardClientClickListener(this, info));
        // A likes value of exactly 1 draws the highlighted icon and color. Any other count, zero
        // included, draws the plain style.
        if(info.getLikes() == 1) {
			Drawable drawableLike = mContext.getResources().getDrawable(R.drawable.like_icon_h);
			// setCompoundDrawables needs explicit bounds, so they are set to the drawable's
			// minimum size.
			drawableLike.setBounds(0, 0, drawableLike.getMinimumWidth(), drawableLike.getMinimumHeight());
			videoItemHolder.likeTV.setCompoundDrawables(drawableLike, null, null, null);
			videoItemHolder.likeTV.setTextColor(mContext.getResources().getColor(R.color.like_color));
		} else {
			Drawable drawableLike = mContext.getResources().getDrawable(R.drawable.like_icon);
			drawableLike.setBounds(0, 0, drawableLike.getMinimumWidth(), drawableLike.getMinimumHeight());
			videoItemHolder.likeTV.setCompoundDrawables(drawableLike, null, null, null);
			videoItemHolder.likeTV.setTextColor(mContext.getResources().getColor(R.color.unlike_color));
		}
    }

    @Override
    public View inflating(LayoutInflater inflater, View convertView) {
        // A recycled row is reused only when its holder's type matches this card. Otherwise a new
        // row is inflated and tagged with a fresh holder.
        if(convertView == null || ((CardHolder)convertView.getTag()).type != mViewType) {
            convertView = inflater.inflate(R.layout.timeline_videolistitem_view, null);
            convertView.setTag(new VideoItemHolder(mViewType, mContext).createHolder(convertView));
        }
        return convertView;
    }


}
