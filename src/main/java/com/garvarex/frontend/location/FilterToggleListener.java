/*
 * Toggles the main filter button: it unselects the alternate filter button, flips its own
 * selection, and feeds the shared filter popup either fresh filter content or null.
 */
package com.garvarex.frontend.location;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

class FilterToggleListener implements View.OnClickListener {
  FilterToggleListener(HotspotActivity activity, ImageButton alt_filter,
                       EditText area_name) {
    this.activity = activity;
    this.altfilter = alt_filter;
    this.text = area_name;
  }

  @Override
  public void onClick(View v) {
    altfilter.setSelected(false);
    boolean selected = !v.isSelected();
    v.setSelected(selected);

    // Sampled before setContent so the popup is shown, anchored to the area-name field, only when
    // it was closed; an open popup just takes the new content.
    boolean active = activity.filterPopup.isShowing();
    // Deselecting sets null content, which closes the popup.
    activity.filterPopup.setContent(selected ? activity.createFilterContent() : null);
    if (!active) {
      activity.filterPopup.show(text, true);
    }
  }

  final HotspotActivity activity;
  final ImageButton altfilter;
  final EditText text;
}
