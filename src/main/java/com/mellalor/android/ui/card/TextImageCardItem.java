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

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Card for a timeline entry with HTML text plus images. The image handling matches the image-only
 * card.
 */
public class TextImageCardItem extends CardItem {
    private static final String TAG = TextImageCardItem.class.getName();

    public TextImageCardItem(int type) {
        super(type);
    }

    @Override
    public View inflating(LayoutInflater inflater, View convertView) {

        // The recycled view is reused only when its holder's type matches. A mismatched holder
        // would break the TxtImgItemHolder cast in filling().
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.timeline_textimglistitem_view, null);
            TxtImgItemHolder holder = new TxtImgItemHolder(mViewType, mContext);
            convertView.setTag(holder.createHolder(convertView));
        } else {
            CardHolder holder = (CardHolder) convertView.getTag();
            if (holder.type != mViewType) {
                convertView = inflater.inflate(
                        R.layout.timeline_textimglistitem_view, null);
                TxtImgItemHolder textimageHolder = new TxtImgItemHolder(mViewType, mContext);
                convertView.setTag(textimageHolder.createHolder(convertView));
            }
        }
        return convertView;
    }

    @Override
    public void filling(CardHolder holder, int position, TimeLineInfo info, CardActionHandler handler, CardConfig config) {
        TxtImgItemHolder txtImgHolder = (TxtImgItemHolder) holder;
        txtImgHolder.avatarIV.setVisibility(View.GONE);
        txtImgHolder.contentTV.setHtmlFromString(info.getContent(), new HtmlTextView.RemoteImageGetter());
        txtImgHolder.timeTV.setText(info.getPublish_time());
        String text = info.getNickname().replace("\\n", "\n");
        txtImgHolder.nicknameTV.setText(text);
        String likeCommentVal = String.format(
                ResourceUtils.getString(R.string.like_comment), info.getLikes(), info.getComment()
        );
        txtImgHolder.likeCommentTV.setText(likeCommentVal);
        txtImgHolder.nicknameTV.setTextColor(
                mContext.getResources().getColor(R.color.colorPrimaryDark)
        );
        txtImgHolder.nicknameTV.setOnClickListener(new TextImageCardAvatarClickListener(this, info));
        ArrayList<String> urlList = ImageUtils.parseImageList(info.getImg());
        // When the list is null or empty, the image views are hidden. When the first
        // path is a web URL, the list shrinks to that single entry.
        if (urlList != null && urlList.size() > 0) {
            String imagePath = urlList.get(0);
            if (ImageUtils.isWebUrl(imagePath)) {
                urlList = new ArrayList<String>();
                urlList.add(imagePath);
            }
            setFrameLayoutBg(txtImgHolder, imagePath);
            setImgs(info, txtImgHolder, urlList);
        } else {
            setFrameLayoutBg(txtImgHolder, null);
            setImgs(info, txtImgHolder, new ArrayList<String>());
        }

        txtImgHolder.likeTV.setOnClickListener(new TextImageCardClientClickListener(this, info));
        // The comment count is shown only for /story or /photo URLs, and only when non-zero.
        if (info.getUrl().startsWith("/story")
                || info.getUrl().startsWith("/photo")) {
            txtImgHolder.commentTV.setVisibility(View.VISIBLE);
            String commentVal = info.getComment() == 0 ?
                    mContext.getString(R.string.comment) :
                    mContext.getString(R.string.comment) + "   " + info.getComment();
            txtImgHolder.commentTV.setText(commentVal);
        } else
            txtImgHolder.commentTV.setVisibility(View.GONE);
        // Exactly 1 means liked, and any other value shows unliked. The bounds let
        // setCompoundDrawables draw the icon.
        if (info.getLikes() == 1) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.like_icon_h);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            txtImgHolder.likeTV.setCompoundDrawables(drawable, null, null, null);
            txtImgHolder.likeTV.setTextColor(mContext.getResources().getColor(
                    R.color.like_color));
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.like_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            txtImgHolder.likeTV.setCompoundDrawables(drawable, null, null, null);
            txtImgHolder.likeTV.setTextColor(mContext.getResources().getColor(
                    R.color.unlike_color));
        }


    }

    private void setFrameLayoutBg(TxtImgItemHolder holder, String url) {
        // Every field is reset in both branches, so a recycled view carries nothing over from a
        // previous entry.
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
     * imageCount is the number of images in the row. On a 1080-pixel-wide screen, one image is
     * requested at 1080x360 and two images at 360x360 each.
     */
    private void setImg(String url, ImageView iv, int imageCount) {
        int size = ImageUtils.getScreenWidth(mContext);
        // With image loading off or an empty resolved URL, nothing is loaded and the view drops its
        // earlier load, image and click listener.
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
            iv.setOnClickListener(new TextImageCardImageClickListener(this, url));
        } else {
            Picasso.with(ClientApplication.getInstance()).load((String) null).into(iv);
            iv.setOnClickListener(null);
        }
    }

    /**
     * 设置图片
     */
    private void setImgs(TimeLineInfo info, TxtImgItemHolder holder, ArrayList<String> urlList) {
        // At most one of the three image containers stays visible. Three or more URLs use the
        // grid.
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
            default:
                holder.mOneImg.setVisibility(View.GONE);
                holder.mTwoImgLin.setVisibility(View.GONE);
                holder.mMyGridView.setVisibility(View.VISIBLE);
                holder.mMyGridView.setAdapter(new ImageGridAdapter(mContext, urlList));
                break;
        }
        // Tapping the card itself opens this entry's detail view.
        holder.mConvertView.setOnClickListener(new TextImageCardDetailClickListener(this, info));

    }
}
