package com.example.maga.proxylib.error;

import com.squareup.okhttp.Request;

/**
 * A failed request: which call it was, the request and the cause.
 */
public class ProxyError {

    private final ResultType type;
    private final Request request;
    private final Exception exception;

    /**
     * No argument is checked for null; FBServer.dispatchLikeError routes the error by its type.
     */
    public ProxyError(ResultType type, Request request, Exception exception) {
        this.type = type;
        this.request = request;
        this.exception = exception;
    }

    public ResultType getType() {
        return type;
    }

    public Request getRequest() {
        return request;
    }

    public Exception getException() {
        return exception;
    }
}
