/*
 * Closes the activity's popups whenever a list item is clicked; position and id are ignored, so
 * every item behaves the same.
 */
package com.garvarex.frontend.location;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
  ListItemClickListener(HotspotActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    activity.dismissPopups();
  }

  final HotspotActivity activity;
}
