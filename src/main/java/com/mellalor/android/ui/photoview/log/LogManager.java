package com.mellalor.android.ui.photoview.log;

/**
 * 日志管理器
 */
public final class LogManager {

    /**
     * 日志器实例
     */
    private static Logger logger = new LoggerDefault();

    /**
     * A single shared logger, set at class load. The shown code never replaces it, so this does
     * not return null.
     */
    public static Logger getLogger() {
        return logger;
    }

}
