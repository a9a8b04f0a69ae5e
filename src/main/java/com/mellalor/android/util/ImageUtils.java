package com.mellalor.android.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * An image entry is "LINK|SRC": LINK the page the image leads to, SRC the thumbnail's address.
 */
public class ImageUtils {

    /**
     * Entries are joined by one space; null or empty gives an empty list.
     */
    public static ArrayList<String> parseImageList(String img) {
        ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(img)) {
            // Trimming and splitting on runs of spaces avoids empty entries: "a|b  c|d " gives
            // "a|b" and "c|d".
            list.addAll(Arrays.asList(img.trim().split(" +")));
        }
        return list;
    }

    /**
     * True when the entry leads to an outside web page, not to a photo page of the site.
     */
    public static boolean isWebUrl(String entry) {
        // The "http" prefix also matches "https". Site entries start with "/" instead.
        return entry != null && entry.startsWith("http");
    }

    /**
     * The SRC part of an entry (the entry itself when it has no LINK).
     */
    public static String getImageUrl(String entry) {
        // Without '|', indexOf gives -1 and substring(0) returns the whole entry.
        return entry == null ? "" : entry.substring(entry.indexOf('|') + 1);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
