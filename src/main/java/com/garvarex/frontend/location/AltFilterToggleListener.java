/*
 * Toggles the alternate filter button: it clears the main filter button, flips its own selection,
 * and fills the shared filter popup with alternate-filter content or null.
 */
package com.garvarex.frontend.location;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

class AltFilterToggleListener implements View.OnClickListener {
  AltFilterToggleListener(HotspotActivity activity, ImageButton filter, EditText area_name) {
    this.activity = activity;
    this.filter = filter;
    this.text = area_name;
  }

  @Override
  public void onClick(View v) {
    filter.setSelected(false);
    boolean selected = !v.isSelected();
    v.setSelected(selected);
    // Read before setContent, so the popup is shown under the area-name field only when it was
    // closed; an open popup just takes the new content.
    boolean active = activity.filterPopup.isShowing();
    activity.filterPopup.setContent(selected ? activity.createAltFilterContent() : null);
    if (!active) {
      activity.filterPopup.show(text, true);
    }
  }

  final HotspotActivity activity;
  final ImageButton filter;
  final EditText text;
}
