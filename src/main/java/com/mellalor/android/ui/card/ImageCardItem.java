package com.mellalor.android.ui.card;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.example.maga.proxylib.model.TimeLineInfo;
import com.mellalor.android.R;
import com.mellalor.android.util.ImageUtils;
import com.mellalor.android.util.ResourceUtils;
import com.mellalor.android.application.ClientApplication;
import com.mellalor.android.ui.CardActionHandler;
import com.mellalor.android.ui.CardConfig;
import com.mellalor.android.ui.view.ImageGridAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Card for a timeline entry whose body is images only. The image area shows one view, two side by
 * side, or a grid, depending on how many image URLs the entry carries.
 */
public class ImageCardItem extends CardItem {

    private static final String TAG = ImageCardItem.class.getName();

    public ImageCardItem(int type) {
        super(type);
    }

    @Override
    public void filling(CardHolder cardHolder, int position, TimeLineInfo info,
                        CardActionHandler handler, CardConfig config) {
        // The holder comes from inflating(), which always tags the view with an ImgItemHolder for
        // this view type. That makes the cast hold.
        ImgItemHolder holder = (ImgItemHolder) cardHolder;
        if (holder != null) {
            holder.avatarIV.setVisibility(View.GONE);
            holder.timeTV.setText(info.getPublish_time());
            String text = info.getNickname().replace("\\n", "\n");
            holder.nicknameTV.setText(text);
            String likeCommentVal = String.format(
                    ResourceUtils.getString(R.string.like_comment), info.getLikes(), info.getComment()
            );
            holder.likeCommentTV.setText(likeCommentVal);
            holder.likeTV.setOnClickListener(new ImageCardClientClickListener(this, info));
            holder.nicknameTV.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            holder.nicknameTV.setOnClickListener(new ImageCardAvatarClickListener(this, info));
            ArrayList<String> urlList = ImageUtils.parseImageList(info.getImg());
            // When the image list is null or empty, the image views are hidden.
            if (urlList != null && urlList.size() > 0) {
                String imagePath = urlList.get(0);
                // If the first path is a web URL, only that one entry is shown, and any other
                // paths are dropped.
                if (ImageUtils.isWebUrl(imagePath)) {
                    urlList = new ArrayList<String>();
                    urlList.add(imagePath);
                }
                setFrameLayoutBg(holder, imagePath);
                setImgs(info, holder, urlList);
            } else {
                setFrameLayoutBg(holder, null);
                setImgs(info, holder, new ArrayList<String>());
            }

            // Only a likes value of exactly 1 shows the liked state. Any other value, including
            // counts above 1, shows the unliked icon and colour.
            if (info.getLikes() == 1) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.like_icon_h);
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // first. Without them the icon would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                holder.likeTV.setCompoundDrawables(drawable, null, null, null);
                holder.likeTV.setTextColor(mContext.getResources().getColor(
                        R.color.like_color));
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.like_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                holder.likeTV.setCompoundDrawables(drawable, null, null, null);
                holder.likeTV.setTextColor(mContext.getResources().getColor(
                        R.color.unlike_color));
            }

            // The comment button is shown only for entries whose URL starts with /story or /photo.
            // The count is added only when it is non-zero, so a count of 3 gives the comment
            // label, three spaces, then 3.
            if (info.getUrl().startsWith("/story")
                    || info.getUrl().startsWith("/photo")) {
                holder.commentTV.setVisibility(View.VISIBLE);
                String commentVal = info.getComment() == 0 ?
                        mContext.getString(R.string.comment) :
                        mContext.getString(R.string.comment) + "   " + info.getComment();
                holder.commentTV.setText(commentVal);
            } else
                holder.commentTV.setVisibility(View.GONE);
        }
    }

    @Override
    public View inflating(LayoutInflater inflater, View convertView) {

        // A recycled view is reused only when its holder has this card's view type. Otherwise a
        // fresh layout is inflated, because filling() casts the tag to ImgItemHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.timeline_imagelistitem_view, null);
            ImgItemHolder holder = new ImgItemHolder(mViewType, mContext);
            convertView.setTag(holder.createHolder(convertView));
        } else {
            CardHolder holder = (CardHolder) convertView.getTag();
            if (holder.type != mViewType) {
                convertView = inflater.inflate(R.layout.timeline_imagelistitem_view, null);
                ImgItemHolder imageHolder = new ImgItemHolder(mViewType, mContext);
                convertView.setTag(imageHolder.createHolder(convertView));
            }
        }
        return convertView;
    }

    private void setFrameLayoutBg(ImgItemHolder holder, String url) {
        // Both branches set visibility, background and text. A recycled view must not keep the
        // web-link look from an earlier entry.
        if (ImageUtils.isWebUrl(url) && ClientApplication.getInstance().getBoolean("imageLoad", true)) {
            holder.textURL.setVisibility(View.VISIBLE);
            holder.mLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.timeline_web_color));
            holder.textURL.setText(mContext.getString(R.string.tip_click_img));
        } else {
            holder.textURL.setVisibility(View.GONE);
            holder.mLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.textURL.setText("");
        }
    }


    /**
     * imageCount is the number of images in the row. With a screen width of 1080, a single image is
     * requested at 1080x360 and each of two images at 360x360.
     */
    private void setImg(String url, ImageView iv, int imageCount) {
        int size = ImageUtils.getScreenWidth(mContext);
        // No image request and no click listener are set when image loading is turned off or the
        // resolved URL is empty, and the view drops its earlier load, image and click listener.
        if (ClientApplication.getInstance().getBoolean("imageLoad", true)
                && !TextUtils.isEmpty(ImageUtils.getImageUrl(url))) {
            // a single image keeps the full width, two images are square
            int height;
            if (imageCount == 1) {
                height = size / 3;
            } else {
                height = size / 3;
                size = height;
            }
            Picasso.with(ClientApplication.getInstance()).load(ImageUtils.getImageUrl(url)).resize(size, height).centerCrop().into(iv);
            iv.setOnClickListener(new ImageCardImageClickListener(this, url));
        } else {
            Picasso.with(ClientApplication.getInstance()).load((String) null).into(iv);
            iv.setOnClickListener(null);
        }
    }

    /**
     * 设置图片
     */
    private void setImgs(TimeLineInfo info, ImgItemHolder holder, ArrayList<String> urlList) {
        if (holder != null) {
            // At most one of the single view, the two-image row and the grid is left visible.
            switch (urlList.size()) {
                case 0:
                    holder.mTwoImgLin.setVisibility(View.GONE);
                    holder.mOneImg.setVisibility(View.GONE);
                    holder.mMyGridView.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.mOneImg.setVisibility(View.VISIBLE);
                    holder.mTwoImgLin.setVisibility(View.GONE);
                    holder.mMyGridView.setVisibility(View.GONE);
                    setImg(urlList.get(0), holder.mOneImg, 1);
                    break;
                case 2:
                    //哪一个在前面哪一个在后面
                    holder.mOneImg.setVisibility(View.GONE);
                    holder.mTwoImgLin.setVisibility(View.VISIBLE);
                    holder.mMyGridView.setVisibility(View.GONE);
                    setImg(urlList.get(0), holder.mTwoImgFst, 2);
                    setImg(urlList.get(1), holder.mTwoImgSnd, 2);
                    break;
                // Three or more images go into the grid, and a new adapter is built on every fill.
                default:
                    holder.mOneImg.setVisibility(View.GONE);
                    holder.mTwoImgLin.setVisibility(View.GONE);
                    holder.mMyGridView.setVisibility(View.VISIBLE);
                    holder.mMyGridView.setAdapter(new ImageGridAdapter(mContext, urlList));
                    break;
            }
            // A tap anywhere on the card opens the detail view for this entry.
            holder.mConvertView.setOnClickListener(new ImageCardDetailClickListener(this, info));
        }
    }

}
