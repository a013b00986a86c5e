/*
 * Keeps a text row's title, detail, disclosure and progress views, stored as the row's tag.
 */
package com.garvarex.frontend.setting.adapter.row;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SimpleTextHolder {
    TextView title;
    TextView detail;
    View disclosure;
    ProgressBar progress;
}
