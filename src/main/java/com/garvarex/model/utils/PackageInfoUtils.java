/*
 * Reads the running app's own package entry through the AppContext context's PackageManager. If
 * the lookup fails, it returns an empty version name or false.
 */
package com.garvarex.model.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.garvarex.model.service.AppContext;

public class PackageInfoUtils {
    public static String appVersionName() {
        String versionName = "";
        try {
            versionName = AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return versionName;
    }

    public static boolean debuggable() {
        boolean debuggable = false;
        try {
            // Tests the FLAG_DEBUGGABLE bit in the application flags with a bitwise AND; any
            // nonzero result means debuggable.
            debuggable = (AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0).applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0;
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        return debuggable;
    }
}
