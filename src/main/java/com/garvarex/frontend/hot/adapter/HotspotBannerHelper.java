/*
 * Builds a hotspot banner row. Either it shows a static "no hotspot" icon and text, or it puts a
 * blinking HotspotBlinkView over the hidden icon and previews up to two hotspot messages.
 * createBannerView reuses any non-null convertView without checking its id. bindBanner first
 * removes the blink view left from the previous bind, so a recycled row holds at most one.
 */
package com.garvarex.frontend.hot.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.location.HotspotBlinkView;
import com.garvarex.model.hotspotmessage.HotspotMessage;
import com.garvarex.model.service.AppContext;

import java.util.List;

public class HotspotBannerHelper {
    public static View createBannerView(Context context, View convertView) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.hotspot_banner_item, null);
            HotspotBannerHolder holder = new HotspotBannerHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.hotspot_imageview);
            holder.localLabel = (TextView) convertView.findViewById(R.id.local_label);
            holder.hotLabel = (TextView) convertView.findViewById(R.id.hot_speak_label);
            holder.secondHotLabel = (TextView) convertView.findViewById(R.id.sec_hot_speak_label);
            convertView.setTag(holder);
        }

        return convertView;
    }

    public static void bindBanner(Context context, HotspotBannerHolder holder, List hotspots, boolean hasHotspot) {
        FrameLayout root;
        // The icon's parent must be a FrameLayout; the blink view is added to it and centred
        // there.
        root = (FrameLayout) holder.icon.getParent();

        if (holder.blinkView != null) {
            // Repeat blinking is stopped before removal, and the field is cleared so the check
            // above stays accurate on the next bind.
            holder.blinkView.setRepeatBlink(false);
            root.removeView(holder.blinkView);
            holder.blinkView = null;
        }

        if (!hasHotspot) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.hotspot_no_exist));
            holder.localLabel.setText(context.getResources().getString(R.string.hotspot_depopulated_zone));
            holder.hotLabel.setText(context.getResources().getString(R.string.no_hotspot_remind));
            holder.secondHotLabel.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.GONE);

            final float density = AppContext.getContext().getResources().getDisplayMetrics().density;
            // 50 dp converted to pixels. Example: density 2.0 gives 100 px for the side, and half
            // of that, 50, is passed as the radius.
            final float outerDia = 50 * density;

            holder.blinkView = new HotspotBlinkView(context, 0.1, 0.1, "b90b3b7fe4d0444e8f1201908d835820", outerDia / 2.0);
            holder.blinkView.setClickable(false);
            root.addView(holder.blinkView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (outerDia), (int) (outerDia));
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            holder.blinkView.setLayoutParams(params);
            holder.blinkView.setRepeatBlink(true);
            holder.blinkView.advance(0.1);

            holder.localLabel.setText(context.getResources().getString(R.string.hotspot_exist));
            // A null or empty list shows the no-message text and hides the second line.
            if (hotspots == null || hotspots.size() <= 0) {
                holder.hotLabel.setText(context.getResources().getString(R.string.no_hotspot_message));
                holder.secondHotLabel.setVisibility(View.GONE);
            } else {
                // Each preview reads "@name: message". The second line shows only when there are
                // at least two messages.
                holder.hotLabel.setText("@" + ((HotspotMessage) hotspots.get(0)).getUserName() + ": " + messagePreview(context, (HotspotMessage) hotspots.get(0)));
                if (hotspots.size() > 1) {
                    holder.secondHotLabel.setVisibility(View.VISIBLE);
                    holder.secondHotLabel.setText("@" + ((HotspotMessage) hotspots.get(1)).getUserName() + ": " + messagePreview(context, (HotspotMessage) hotspots.get(1)));
                } else {
                    holder.secondHotLabel.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns the message text, or the picture label when the text is empty and the message has an
     * image. A message with neither throws NullPointerException, which propagates out of
     * bindBanner.
     */
    private static String messagePreview(Context context, HotspotMessage msg) {
        String preview;
        if (!TextUtils.isEmpty(msg.getMessage())) {
            preview = msg.getMessage();
        } else if (msg.hasImage()) {
            preview = context.getString(R.string.picture_message);
        } else {
            throw new NullPointerException();
        }

        return preview;
    }
}
