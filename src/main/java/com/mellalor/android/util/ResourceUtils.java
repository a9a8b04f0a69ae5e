package com.mellalor.android.util;

import android.content.Context;

import com.mellalor.android.application.ClientApplication;

public class ResourceUtils {

    public static String getString(int resId) {
        // Needs the ClientApplication instance to exist already.
        return ClientApplication.getInstance().getString(resId);
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
