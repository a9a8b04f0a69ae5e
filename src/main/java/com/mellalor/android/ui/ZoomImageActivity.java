package com.mellalor.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.interfaces.OnGetBigIMGListener;
import com.example.maga.proxylib.server.FBServer;
import com.mellalor.android.R;
import com.mellalor.android.application.ClientApplication;
import com.mellalor.android.ui.photoview.PhotoView;
import com.mellalor.android.util.ImageUtils;
import com.squareup.picasso.Picasso;

/**
 * Shows the image entry "IMG_URL" (LINK|SRC) zoomable: the full-size image of a photo page, or
 * SRC itself for a web entry.
 */
public class ZoomImageActivity extends Activity implements OnGetBigIMGListener {
    private FBServer server;
    private PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        photoView = (PhotoView) findViewById(R.id.zoom_image);
        server = ClientApplication.getInstance().getServer();
        // Registered before any request, so the big image's address reaches onGetBigIMG.
        server.addListener(this);
        String entry = getIntent().getStringExtra("IMG_URL");
        // A web entry needs no request: its SRC part is loaded directly.
        if (ImageUtils.isWebUrl(entry)) {
            onGetBigIMG(ImageUtils.getImageUrl(entry));
        } else {
            // Otherwise LINK, the part before '|', names the photo page. For example,
            // "/photo.php?fbid=201|SRC" asks for "/photo.php?fbid=201". The address comes back
            // through onGetBigIMG.
            server.getBigImg(entry.split("\\|")[0]);
        }
    }

    @Override
    public void onGetBigIMG(String url) {
        // When the drawable is set, PhotoView refits it to the view through its attacher.
        Picasso.with(ClientApplication.getInstance()).load(url).into(photoView);
    }

    @Override
    public void onError(ProxyError e) {
        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        server.removeListener(this);
        super.onDestroy();
    }
}
