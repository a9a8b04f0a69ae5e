package com.mellalor.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mellalor.android.application.ClientApplication;

import java.net.URI;

/**
 * Shows the page of "web_url", a link relative to the site.
 */
public class HomeWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a WebViewClient set, links open inside this view, not in another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String site = ClientApplication.getInstance().getServer().getSite();
        // Resolved as a URI: a path like "/story.php?id=1" replaces the site's path, and an
        // absolute web_url is used as it is.
        webView.loadUrl(URI.create(site).resolve(getIntent().getStringExtra("web_url")).toString());
    }
}
