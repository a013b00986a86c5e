package com.garvarex.model.utils;

import android.provider.Settings;

import com.garvarex.model.service.AppContext;

public class CommonUtils {
    // Request codes must fit in the low 16 bits (FragmentActivity).
    private static int sNextRequestCode = 0x100;

    /**
     * The same ANDROID_ID that registration and the e-mail login send as device_id.
     */
    public static String getDeviceID() {
        return Settings.Secure.getString(AppContext.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * @return the object as T, or null when it is not a T.
     */
    public static <T> T safeCast(Class<T> cls, Object object) {
        return cls.isInstance(object) ? cls.cast(object) : null;
    }

    /**
     * Null-safe compare: null sorts before any string, two nulls are equal.
     */
    public static int compareString(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }

    public static synchronized int uniqueActivityRequestCode() {
        return sNextRequestCode++;
    }

    public static <T extends Enum<T>> T enumFromOdinal(Class<T> cls, int ordinal) {
        T[] values = cls.getEnumConstants();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
    }
}
