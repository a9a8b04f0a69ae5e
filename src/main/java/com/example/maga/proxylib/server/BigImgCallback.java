package com.example.maga.proxylib.server;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.error.ResultType;

/**
 * Handles the page that links to the full-size image and forwards that link for download.
 */
class BigImgCallback implements Callback {

    final FBServer server;

    BigImgCallback(FBServer server) {
        this.server = server;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        server.dispatchLikeError(new ProxyError(ResultType.BIGIMG, request, e));

        e.printStackTrace();
    }

    @Override
    public void onResponse(Response response) throws IOException {

        // A non-success status reports the error to the image listeners and then rethrows to the
        // HTTP client.
        if (!response.isSuccessful()) {
            server.dispatchLikeError(new ProxyError(ResultType.BIGIMG, server.bigImgRequest, new Exception("Unexpected code " + response)));
            response.body().close();
            throw new IOException("Unexpected code " + response);
        }
        String html = "";
        // An out-of-memory error while reading the body ends the callback silently, with no error
        // dispatched.
        try {
            html = response.body().string();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            return;
        }

        Document doc = Jsoup.parse(html);

        Elements elements = doc.select("a.sec");

        if (elements != null) {

            String bigimgurl = "";

            // The first matching anchor is used; with no match the image request is posted with an
            // empty URL.
            Element element = elements.first();
            if (element != null) {
                bigimgurl = element.attr("href");
            }


            server.postImageRequest(bigimgurl);

        } else {
            server.dispatchLikeError(new ProxyError(ResultType.BIGIMG, server.bigImgRequest, new Exception("Unexpected code " + response)));
        }

    }
}
