/*
 * Caches a row's icon, label and indicator views so that recycled rows skip the view lookups.
 */
package com.garvarex.frontend.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CardOpsViewHolder {
    ImageView icon;
    TextView label;
    View indicator;
}
