/*
 * Keeps a switch row's title view and switch, stored as the row's tag.
 */
package com.garvarex.frontend.setting.adapter.row;

import android.widget.Switch;
import android.widget.TextView;

public class SwitchRowHolder {
    TextView title;
    Switch toggle;
}
