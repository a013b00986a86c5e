/*
 * Inflates a single-button row tagged with a holder, and binds a ButtonSettingItem's text, color,
 * background and click listener onto that button.
 */
package com.garvarex.frontend.setting.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.setting.item.ButtonSettingItem;

public class SimpleButtonRow {
    public static void bindSimpleButtonRow(View view, SimpleButtonHolder holder, ButtonSettingItem item) {
        holder.button.setText(item.getText());
        holder.button.setTextColor(item.getTextColor());
        // The item's resource replaces the button's layout background on each bind.
        holder.button.setBackgroundResource(item.getBackgroundResource());
        // The listener goes on the button, not the row, so taps elsewhere on the row do not reach
        // it.
        holder.button.setOnClickListener(item.getOnClickListener());
    }

    public static View createSimpleButtonRow(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.row_simple_button, null);
        SimpleButtonHolder holder = new SimpleButtonHolder();
        holder.button = (Button)view.findViewById(R.id.row_simple_button);
        view.setTag(holder);
        return view;
    }
}
