package com.garvarex.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

/**
 * Link drawn without an underline. A tap is broadcast locally as "URLSpanWithoutUnderLine.URLClick"
 * with the url in the extra "url", so a screen that listens opens it its own way; where nothing
 * listens the link opens as a plain URLSpan would.
 */
public class URLSpanWithoutUnderLine extends URLSpan {
    private Context context;

    public URLSpanWithoutUnderLine(String url, Context ctx) {
        super(url);
        context = ctx;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent("URLSpanWithoutUnderLine.URLClick");
        intent.putExtra("url", getURL());
        if (!LocalBroadcastManager.getInstance(context).sendBroadcast(intent)) {
            super.onClick(widget);
        }
    }
}
