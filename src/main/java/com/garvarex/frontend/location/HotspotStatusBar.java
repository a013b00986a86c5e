/*
 * Builds a two-line status strip over the bottom of a FrameLayout and picks its text from two
 * resource tables. setStatus chooses a main message by index 0 to 6. setLocationStatus chooses a
 * location suffix by index 0 to 3, shown after the main text only while the status is 1.
 * Out-of-range indexes are ignored and leave the text unchanged.
 */
package com.garvarex.frontend.location;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.model.service.AppContext;

class HotspotStatusBar {
    /**
     * Index into statusStrings; 1 is the only status that appends the location text.
     */
    private int status = 0;
    private int[] statusStrings = new int[] { 
            R.string.hotspot_loading, R.string.hotspot_info, R.string.hotspot_none, R.string.hotspot_need_verify,
            R.string.hotspot_cannot_verify, R.string.hotspot_verify_success, R.string.hotspot_verify_failed };
    /**
     * Kept up to date even while the status is not 1, so a later switch to status 1 shows the
     * latest location.
     */
    private int locationIndex = 0;
    private int[] locationStrings = new int[] { R.string.hotspot_location_none, R.string.hotspot_no_location,
            R.string.hotspot_alone, R.string.hotspot_location_on_hotspot };
    private View barView;
    private TextView statusText;
    
    public HotspotStatusBar(Context context, FrameLayout container, int width, int height) {
        initViews(context, container, width, height);
    }
    
    private void initViews(Context context, FrameLayout container, int width, int height) {
        Context appContext = AppContext.getContext();
        // Sizes are dp scaled by density: at 2.0, padding is 20 px and the bar is 100 px high.
        float scale = appContext.getResources().getDisplayMetrics().density;
        int padding = (int)(10 * scale);
        int barHeight = (int)(50 * scale);
        
        int baseColor = context.getResources().getColor(R.color.hotspot_message_bar_bg_color);
        barView = new View(context);
        // Keeps the colour's RGB but sets alpha to 0x99, about 60% opaque, so the content behind
        // shows through.
        int alphaColor = Color.argb(0x99, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
        barView.setBackgroundColor(alphaColor);
        container.addView(barView);

        // Pins the bar to the bottom: the top margin is the container height minus the bar height,
        // for example 800 - 100 = 700.
        int topMargin = height - barHeight;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, barHeight);
        params.leftMargin = 0;
        params.topMargin = topMargin;
        barView.setLayoutParams(params);
        
        statusText = new TextView(context);
        statusText.setTextColor(Color.WHITE);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        statusText.setLines(2);
        statusText.setGravity(Gravity.CENTER_VERTICAL);
        // The text view is added after the bar, so the frame draws it above the bar.
        container.addView(statusText);
        // Inset by the padding on each side, with the same height and top as the bar, so the
        // centred text sits inside it.
        params = new FrameLayout.LayoutParams(width - padding * 2, barHeight);
        params.leftMargin = padding;
        params.topMargin = topMargin;
        statusText.setLayoutParams(params);
    }
    
    public void setBarVisibility(int visibility) {
        // The bar and the text are separate children of the container, so both must be toggled
        // together.
        barView.setVisibility(visibility);
        statusText.setVisibility(visibility);
    }
    
    public void setStatus(Context context, int newStatus) {
        // The range matches the seven entries of statusStrings.
        if(newStatus >= 0 && newStatus <= 6) {
            status = newStatus;
            // Status 1 with location index 2 shows the hotspot_info text, a space, then the
            // hotspot_alone text.
            if(status == 1) statusText.setText(String.format("%s %s", context.getString(statusStrings[status]), context.getString(locationStrings[locationIndex])));
            else statusText.setText(statusStrings[status]);
        }
    }
    
    public void setLocationStatus(Context context, int newLocationIndex) {
        // The range matches the four entries of locationStrings.
        if(newLocationIndex >= 0 && newLocationIndex <= 3) {
            locationIndex = newLocationIndex;
            // Updates the text only while the combined line is on screen; otherwise the new index
            // waits for the next setStatus call with status 1.
            if(status == 1) statusText.setText(String.format("%s %s", context.getString(statusStrings[status]), context.getString(locationStrings[locationIndex])));
        }
    }
}
