package com.mellalor.android.ui.photoview.gestures;

import android.content.Context;

/**
 * The base FroyoGestureDetector adds pinch scaling to. CupcakeGestureDetector already follows
 * the fingers by their ids (minSdkVersion 21 has every call it makes), so nothing is added here.
 */
public class EclairGestureDetector extends CupcakeGestureDetector {

    public EclairGestureDetector(Context context) {
        // Only passes the context on; drag and fling are handled by CupcakeGestureDetector.
        super(context);
    }
}
