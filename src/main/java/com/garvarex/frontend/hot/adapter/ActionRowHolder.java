/*
 * Holds the title and row views of an action row, stored as that row's tag.
 */
package com.garvarex.frontend.hot.adapter;

import android.view.View;
import android.widget.TextView;

public final class ActionRowHolder {
    TextView titleView;
    View rowView;
}
