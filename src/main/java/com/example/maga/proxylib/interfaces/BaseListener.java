package com.example.maga.proxylib.interfaces;

import com.example.maga.proxylib.error.ProxyError;

/**
 * Every listener below inherits this error callback with a ProxyError.
 */
public interface BaseListener {
    void onError(ProxyError e);
}
