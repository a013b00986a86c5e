/*
 * Keeps the title view of a section heading row, stored as the row's tag.
 */
package com.garvarex.frontend.setting.adapter.row;

import android.widget.TextView;

public class SectionTitleHolder {
    TextView title;
}
