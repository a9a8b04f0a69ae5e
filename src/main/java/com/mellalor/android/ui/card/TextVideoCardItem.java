package com.mellalor.android.ui.card;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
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

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Card for a timeline entry with HTML text and a video. The entry's image, when present, becomes
 * the video view's background.
 */
public class TextVideoCardItem extends CardItem{
    private static final String TAG = TextVideoCardItem.class.getName();

    public TextVideoCardItem(int type) { super(type); }

    @Override
    public View inflating(LayoutInflater inflater, View convertView) {
        // The recycled view is reused only when its holder type matches. Otherwise filling() would
        // fail to cast to TxtVideoItemHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.timeline_textvideolistitem_view, null);
            TxtVideoItemHolder holder = new TxtVideoItemHolder(mViewType, mContext);
            convertView.setTag(holder.createHolder(convertView));
        } else {
            CardHolder holder = (CardHolder) convertView.getTag();
            if (holder.type != mViewType) {
                convertView = inflater.inflate(R.layout.timeline_textvideolistitem_view, null);
                TxtVideoItemHolder txtVideoHolder = new TxtVideoItemHolder(mViewType, mContext);
                convertView.setTag(txtVideoHolder.createHolder(convertView));
            }
        }
        return convertView;
    }

    /**
     * Picasso keeps only a weak reference to a Target. This set holds each VideoTarget strongly
     * until its load succeeds or fails, and the target then removes itself.
     */
    final Set mProtectedFromGarbageCollectorTargets = new HashSet();

    @Override
    public void filling(CardHolder holder, int position, TimeLineInfo info, CardActionHandler handler, CardConfig config) {
        TxtVideoItemHolder txtVideoHolder = (TxtVideoItemHolder) holder;
        txtVideoHolder.avatarIV.setVisibility(View.GONE);
        txtVideoHolder.contentTV.setHtmlFromString(info.getContent(), new HtmlTextView.RemoteImageGetter());
        txtVideoHolder.timeTV.setText(info.getPublish_time());
        String text = info.getNickname().replace("\\n", "\n");
        txtVideoHolder.nicknameTV.setText(text);
        String likeCommentVal = String.format(
                ResourceUtils.getString(R.string.like_comment), info.getLikes(), info.getComment()
        );
        txtVideoHolder.likeCommentTV.setText(likeCommentVal);
        // A null result means the size string was missing or unusable, and the image is then
        // loaded without resizing.
        int[] imgSizes = parseImageSize(info.getImg_size());
        VideoTarget target = new VideoTarget(this, txtVideoHolder.videoView);
        txtVideoHolder.videoView.setTag(info.getImg());
        txtVideoHolder.nicknameTV.setTextColor(
                mContext.getResources().getColor(R.color.colorPrimaryDark)
        );
        txtVideoHolder.nicknameTV.setOnClickListener(new TextVideoCardAvatarClickListener(this, info));
        // The image request is skipped when image loading is turned off or the entry has no image.
        if (ClientApplication.getInstance().getBoolean("imageLoad", true) && !StringUtils.isEmpty(info.getImg())) {
            // The target is added before the request starts, so it cannot be collected while the
            // load is in flight.
            mProtectedFromGarbageCollectorTargets.add(target);
            if (imgSizes != null) {
                Picasso.with(ClientApplication.getInstance())
                        .load(info.getImg())
                        .tag(ClientApplication.getInstance())
                        .resize(imgSizes[0], imgSizes[1])
                        .centerCrop()
                        .into(target);
            } else {
                Picasso.with(ClientApplication.getInstance())
                        .load(info.getImg())
                        .tag(ClientApplication.getInstance())
                        .into(target);
            }
        }
        txtVideoHolder.videoView.setVideoURI(Uri.parse(info.getVideo_link()));

        txtVideoHolder.likeTV.setOnClickListener(new TextVideoCardClientClickListener(this, info));
        // The comment button appears only for /story or /photo URLs. The number is appended only
        // when above zero.
        if (info.getUrl().startsWith("/story") || info.getUrl().startsWith("/photo")) {
            txtVideoHolder.commentTV.setVisibility(View.VISIBLE);
            String commentVal = info.getComment() == 0 ?
                    mContext.getString(R.string.comment) :
                    mContext.getString(R.string.comment) + "   " + info.getComment();
            txtVideoHolder.commentTV.setText(commentVal);
        } else {
            txtVideoHolder.commentTV.setVisibility(View.GONE);
        }

        // Only likes == 1 counts as liked. Bounds are needed for setCompoundDrawables to draw the
        // icon.
        if (info.getLikes() == 1) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.like_icon_h);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            txtVideoHolder.likeTV.setCompoundDrawables(drawable, null, null, null);
            txtVideoHolder.likeTV.setTextColor(mContext.getResources().getColor(
                    R.color.like_color));
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.like_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            txtVideoHolder.likeTV.setCompoundDrawables(drawable, null, null, null);
            txtVideoHolder.likeTV.setTextColor(mContext.getResources().getColor(
                    R.color.unlike_color));
        }
    }

    /**
     * Parses "WIDTHxHEIGHT" and returns null for null input, a missing "x", non-numeric parts or
     * non-positive values. Any parts after the second are ignored.
     */
    private int[] parseImageSize(String imgSize) {
        if (imgSize == null) {
            return null;
        }
        String[] parts = imgSize.split("x");
        if (parts.length < 2) {
            return null;
        }
        int width;
        int height;
        try {
            width = Integer.parseInt(parts[0].trim());
            height = Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int max = Math.max(dm.widthPixels, dm.heightPixels);
        // Sizes larger than the longest screen side are scaled down, keeping the aspect ratio.
        // With a longest side of 2340, "4000x3000" gives a scale of 0.585 and a result of
        // 2340x1755.
        if (max > 0 && (width > max || height > max)) {
            double scale = (double) max / Math.max(width, height);
            // The value is clamped to at least 1, so a very thin image never scales to 0.
            width = Math.max(1, (int) (width * scale));
            height = Math.max(1, (int) (height * scale));
        }
        return new int[]{width, height};
    }
}
