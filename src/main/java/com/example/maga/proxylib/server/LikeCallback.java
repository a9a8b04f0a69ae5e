package com.example.maga.proxylib.server;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import com.example.maga.proxylib.error.ProxyError;
import com.example.maga.proxylib.error.ResultType;

/**
 * Like callback: the liked post's id is taken from the ft_ent_identifier query parameter.
 */
class LikeCallback implements Callback {

    final FBServer server;
    final Request request;

    LikeCallback(FBServer server, Request request) {
        this.server = server;
        this.request = request;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        server.dispatchLikeError(new ProxyError(ResultType.LIKE, request, e));
        e.printStackTrace();
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (!response.isSuccessful()) {
            server.dispatchLikeError(new ProxyError(ResultType.LIKE, request, new Exception("Unexpected code " + response)));
            response.body().close();
            throw new IOException("Unexpected code " + response);
        }

        // the liked post's id is read from the final request URL
        if (response != null && response.request() != null && response.request().url() != null) {
            String url = response.request().url().toString();
            // For example, "...?ft_ent_identifier=123&x=1" gives "123". A URL without the
            // parameter falls through to the error below.
            String[] parts = url.split("ft_ent_identifier=");

            if (parts.length > 1) {
                String[] params = parts[1].split("&");

                if (params != null && params.length > 0) {
                    server.dispatchLike(params[0]);

                    return;
                }
            }
        }
        server.dispatchLikeError(new ProxyError(ResultType.LIKE, request, new Exception("Unexpected code " + response)));
    }
}
