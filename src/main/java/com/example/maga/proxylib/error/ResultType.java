package com.example.maga.proxylib.error;

/**
 * The request a ProxyError comes from.
 */
public enum ResultType {
    /**
     * FBServer.dispatchLikeError sends BIGIMG errors to OnGetBigIMGListeners and the rest to
     * OnLikeListeners.
     */
    LOGIN, LOGOUT, TIMELINE, DETAIL, LIKE, COMMENT, PUBLISH, RECENTLIST, MSGLIST, SENDMSG, BIGIMG
}
