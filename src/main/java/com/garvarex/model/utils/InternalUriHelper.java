package com.garvarex.model.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.Spannable;

public class InternalUriHelper {

    /**
     * Links the app's own URIs in the text. The app registers no URI scheme of its own, so web
     * links (added by Linkify before this) are all there is.
     */
    public static void addInternalUriLinks(Spannable spannable) {
    }

    /**
     * Opens the url in the browser; a url without a scheme gets "http://", as RichTextUtils does.
     */
    public static void openUrlInBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        context.startActivity(intent);
    }
}
