/*
 * Base clickable span for message text. Taps do nothing here and subclasses override onClick.
 * updateDrawState colours the span by style type and removes the default link underline.
 */
package com.garvarex.frontend.location;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mivarex.uniuni.R;
import com.garvarex.model.hotspotmessage.HotspotMessage;

class MessageSpan extends ClickableSpan {
    /**
     * 0 marks a name span and 1 a message body; any other value keeps the paint's current colour.
     */
    private int styleType;
    final HotspotMessageAdapter adapter;
    private HotspotMessage message;

    public MessageSpan(HotspotMessageAdapter adapter, HotspotMessage message, int styleType) {
        super();
        this.adapter = adapter;
        this.message = message;
        this.styleType = styleType;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        if (styleType == 0) {
            textPaint.setColor(adapter.context.getResources().getColor(R.color.hotspot_message_name_text_color));
        } else if (styleType == 1) {
            // The user's own message bodies get a separate colour, matched on user name rather
            // than on the display name used for bolding.
            if (TextUtils.equals(adapter.screenName, message.getUserName())) {
                textPaint.setColor(adapter.context.getResources().getColor(R.color.hotspot_message_content_self_text_color));
            } else {
                textPaint.setColor(adapter.context.getResources().getColor(R.color.hotspot_message_content_other_text_color));
            }
        }

        // Applies to every type, so clickable text never looks like a link.
        textPaint.setUnderlineText(false);
    }
}
