/*
 * Holds a composite image row's child views, stored as the row's tag for binding.
 */
package com.garvarex.frontend.setting.adapter.row;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CompositeImageHolder {
    View disclosure;
    ImageView image;
    TextView title;
    TextView detail;
}
