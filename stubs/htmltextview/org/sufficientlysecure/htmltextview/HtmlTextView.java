/*
 * Stand-in for the HtmlTextView library (org.sufficientlysecure.htmltextview), which no registry
 * serves here: a TextView that shows HTML, with a getter that downloads the <img> images.
 */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class HtmlTextView extends TextView {

    private CharSequence html;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtmlFromString(String html, Html.ImageGetter imageGetter) {
        if (imageGetter instanceof RemoteImageGetter) {
            ((RemoteImageGetter) imageGetter).view = this;
        }
        this.html = html;
        setText(Html.fromHtml(html == null ? "" : html, imageGetter, null));
    }

    /**
     * Returns an empty drawable at once and fills it when the image has been downloaded.
     */
    public static class RemoteImageGetter implements Html.ImageGetter {

        HtmlTextView view;

        @Override
        public Drawable getDrawable(final String source) {
            final LevelListDrawable drawable = new LevelListDrawable();
            final HtmlTextView target = view;
            final CharSequence html = target == null ? null : target.html;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL(source).openStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap == null || target == null) {
                            return;
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                drawable.addLevel(1, 1, new BitmapDrawable(target.getResources(), bitmap));
                                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                                drawable.setLevel(1);
                                if (html == target.html) {
                                    target.setText(target.getText());
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            return drawable;
        }
    }
}
