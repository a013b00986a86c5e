package com.garvarex.model.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.util.Patterns;

public class URLUtils {

    /**
     * The text on the clipboard, trimmed, or null when there is none.
     */
    public static String getUrlFromClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard != null ? clipboard.getPrimaryClip() : null;
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        return clip.getItemAt(0).getText().toString().trim();
    }

    public static boolean isValidUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    /**
     * The url trimmed and with "http://" added when it has no scheme; null when it is not a url.
     */
    public static String transformUrl(String url) {
        if (!isValidUrl(url)) {
            return null;
        }
        url = url.trim();
        String scheme = Uri.parse(url).getScheme();
        return scheme == null || !url.startsWith(scheme + "://") ? "http://" + url : url;
    }
}
