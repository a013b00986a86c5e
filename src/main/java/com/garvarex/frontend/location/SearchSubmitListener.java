/*
 * Submits the trimmed search text. Only when the activity accepts it is the field cleared and
 * search mode turned on, so a rejected query stays in the field.
 */
package com.garvarex.frontend.location;

import android.view.View;
import android.widget.EditText;

class SearchSubmitListener implements View.OnClickListener {
  SearchSubmitListener(HotspotActivity activity, EditText textView) {
    this.activity = activity;
    this.text = textView;
  }

  @Override
  public void onClick(View v) {
    if (activity.searchArea(text.getText().toString().trim())) {
      text.setText("");
      activity.setSearchMode(true);
    }
  }

  final HotspotActivity activity;
  final EditText text;
}
