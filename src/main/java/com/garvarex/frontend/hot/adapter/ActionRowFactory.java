/*
 * Builds and fills a one-title action row whose holder is kept in the view's tag. A recycled view
 * is reused only when its id is R.id.action_adapter, so a view from another layout is inflated
 * fresh.
 */
package com.garvarex.frontend.hot.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivarex.uniuni.R;

public class ActionRowFactory {
    public static View inflateActionRow(Context context, View convertView) {

        if (convertView != null && convertView.getId() == R.id.action_adapter) {
            return convertView;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.action_adapter, null);

        ActionRowHolder holder = new ActionRowHolder();
        holder.titleView = (TextView) convertView
                .findViewById(R.id.action_adapter_title);
        holder.rowView = convertView.findViewById(R.id.action_adapter);

        convertView.setTag(holder);
        return convertView;
    }

    public static void bindActionRow(ActionRowHolder holder, String title, View.OnClickListener click) {
        holder.titleView.setText(title);
        holder.rowView.setBackgroundColor(Color.WHITE);
        // A null listener leaves any click listener from an earlier bind on a recycled view.
        if (click != null) {
            holder.titleView.setOnClickListener(click);
        }
    }
}
