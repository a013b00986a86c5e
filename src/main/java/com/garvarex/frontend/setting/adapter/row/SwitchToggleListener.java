/*
 * Callback told which switch changed and the list position of its row.
 */
package com.garvarex.frontend.setting.adapter.row;

import android.widget.Switch;

public interface SwitchToggleListener {
  void onToggled(Switch switchView, int position);
}
