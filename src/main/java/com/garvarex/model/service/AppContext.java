package com.garvarex.model.service;

import android.content.Context;

import com.garvarex.model.application.GarvarexApplication;

/**
 * Process-wide holder of the application context. Set by GarvarexApplication.onCreate; until then
 * (or after onTerminate) the application instance itself is returned.
 */
public class AppContext {
    private static Context sContext;

    public static Context getContext() {
        return sContext != null ? sContext : GarvarexApplication.getInstance();
    }

    public static void setContext(Context context) {
        sContext = context;
    }
}
