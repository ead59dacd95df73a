/* Stand-in for OpenCV Android's OpenCVLoader: loads the native library of the served
   org.openpnp:opencv build (nu.pattern.OpenCV) instead of the Android .so or OpenCV Manager. */
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class OpenCVLoader {

    public static final String OPENCV_VERSION_3_2_0 = "3.2.0";

    private static boolean loaded;

    /** Loads the bundled native library; false if it can't be loaded on this host. */
    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable t) {
                Log.e("OpenCVLoader", "can't load OpenCV", t);
            }
        }
        return loaded;
    }

    /** Loads the library (any version asks for the served one) and reports to callback. */
    public static boolean initAsync(String version, Context appContext, BaseLoaderCallback callback) {
        callback.onManagerConnected(initDebug() ? BaseLoaderCallback.SUCCESS : BaseLoaderCallback.INIT_FAILED);
        return true;
    }
}
