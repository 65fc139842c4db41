package com.melnolio.utils;

import android.os.Handler;
import android.os.Looper;

public class AndroidUtilities {
    /** Posts the runnable to the main thread, from any thread. */
    public static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
