package com.mellalor.android.ui.photoview.gestures;

import android.content.Context;
import android.os.Build;

public final class GestureDetectorFactory {
	public static ImageGestureDetector create(Context context,
                                              OnGestureListener listener) {
		// Pick the gesture detector based on SDK
		ImageGestureDetector detector;
		int sdkVersion = Build.VERSION.SDK_INT;
		// Below ECLAIR the Cupcake detector is used, below FROYO the Eclair one, and from FROYO on
		// the Froyo one with pinch support.
		if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
			detector = new CupcakeGestureDetector(context);
		} else if (sdkVersion < Build.VERSION_CODES.FROYO) {
			detector = new EclairGestureDetector(context);
		} else {
			detector = new FroyoGestureDetector(context);
		}
		// The listener is attached after construction, whichever variant was chosen.
		detector.setOnGestureListener(listener);
		return detector;
	}
}
