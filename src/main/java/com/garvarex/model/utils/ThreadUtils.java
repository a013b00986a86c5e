/*
 * Lazily creates one Handler on the main looper and hands the same instance to every caller.
 */
package com.garvarex.model.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static Handler sMainHandler;

    /**
     * Synchronized, so concurrent first calls cannot create two handlers.
     */
    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
