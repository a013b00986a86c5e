/*
 * Keeps the button of a button row, stored as the row's tag for binding.
 */
package com.garvarex.frontend.setting.adapter.row;

import android.widget.Button;

public class SimpleButtonHolder {
    Button button;
}
