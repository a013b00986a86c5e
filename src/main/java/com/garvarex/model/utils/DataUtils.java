/*
 * Small data helpers: an e-mail format check on the trimmed text, and the signed-in user's id read
 * from preferences.
 */
package com.garvarex.model.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.service.AppContext;

public class DataUtils {

    public static boolean isMailValid(Context context, String mail) {
        // Emptiness is checked before trimming, so whitespace-only input reaches the matcher and
        // fails there.
        return !TextUtils.isEmpty(mail) && Patterns.EMAIL_ADDRESS.matcher(mail.trim()).matches();
    }

    /**
     * The signed-in user.
     */
    public static class Me {
        public static long uid() {
            return UserPreference.getUserId(AppContext.getContext());
        }
    }
}
