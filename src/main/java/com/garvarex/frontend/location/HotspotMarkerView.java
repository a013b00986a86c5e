/*
 * An ImageView that shows the hotspot location drawable, made through createMarker as a square
 * placed by margins.
 */
package com.garvarex.frontend.location;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivarex.uniuni.R;

class HotspotMarkerView extends ImageView {

    HotspotMarkerView(Context context) {
        super(context);
    }

    /**
     * Returns a boxSize square marker with its top-left at (dstleft, dstop) in pixels, set as
     * FrameLayout margins, so the position takes effect only under a FrameLayout-style parent.
     * removeStaleMarkers drops every such view.
     */
    static HotspotMarkerView createMarker(
            Context context,
            int dstleft,
            int dstop,
            int boxSize
    ) {
        final HotspotMarkerView icon = new HotspotMarkerView(context);
        icon.setImageDrawable(context.getResources().getDrawable(R.drawable.hotspot_location));
        icon.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                boxSize,
                boxSize
        );
        lp.leftMargin = dstleft;
        lp.topMargin = dstop;
        icon.setLayoutParams(lp);
        return icon;
    }
}
