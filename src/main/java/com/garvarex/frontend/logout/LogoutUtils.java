/*
 * Static helpers for logout and user identity. logout shows a loading dialog and hands it, with
 * the activity, to a LogoutCallback, which later calls redirectToSetup. redirectToSetup always
 * clears stored user preferences and starts setup only when the activity is not finishing.
 * generateUserId and isValidUserId share the device prefix, so an id only validates on the device
 * that made it.
 */
package com.garvarex.frontend.logout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.mivarex.uniuni.R;
import com.garvarex.api.AccountApi;
import com.garvarex.frontend.entry.CreateNameActivity;
import com.garvarex.frontend.entry.UserSetupActivity;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.service.AppContext;
import com.garvarex.widget.LoadingDialog;

import java.util.UUID;

public class LogoutUtils {

    public static void logout(Activity context) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.GarvarexAnimationDialog, R.string.is_exiting);
        dialog.show();
        AccountApi.getInstance().logout(new LogoutCallback(context, dialog));
    }

    public static void redirectToSetup(Activity context) {
        if (!context.isFinishing()) {
            UserPreference.clear(context);
            Intent intent = new Intent(context, UserSetupActivity.class);
            // CLEAR_TASK together with NEW_TASK removes the existing back stack, so the setup
            // screen becomes the only activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } else {
            // A finishing activity cannot start the screen, so only the preferences are cleared,
            // through the application context.
            UserPreference.clear(AppContext.getContext());
        }
    }

    private static String getDeviceIdPrefix(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "__";
    }

    // User ids have the form "<android id>__<random UUID>".
    public static String generateUserId(Context context) {
        String prefix = getDeviceIdPrefix(context);
        String uid = UUID.randomUUID().toString();
        return prefix + uid;
    }

    public static boolean isValidUserId(Context context, String id) {
        String prefix = getDeviceIdPrefix(context);
        // A null id, or one carrying another device's prefix, fails before any parsing.
        if (id != null && id.startsWith(prefix)) {
            try {
                // The text after the prefix must parse as a UUID, and any exception from parsing
                // gives false.
                UUID.fromString(id.substring(prefix.length()));
                return true;
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    public static boolean isScreenNameEmpty(Context context) {
        return TextUtils.isEmpty(UserPreference.getScreenName(context));
    }

    public static void openChangeName(Activity activity) {
        Intent intent = new Intent(activity, CreateNameActivity.class);
        intent.putExtra("isChangeName", true);
        activity.startActivity(intent);
    }
}
