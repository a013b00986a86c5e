/*
 * Switches the area-name view and the delete button between visible and invisible depending on
 * whether the search field currently holds text.
 */
package com.garvarex.frontend.location;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

class SearchTextWatcher implements TextWatcher {
  SearchTextWatcher(HotspotActivity activity, TextView areaname, ImageButton delbtn) {
    this.activity = activity;
    this.textView = areaname;
    this.delBtn = delbtn;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Keeps the latest text so afterTextChanged can branch on its length; for each edit,
    // TextWatcher calls onTextChanged before afterTextChanged.
    latest = s;
  }

  @Override
  public void afterTextChanged(Editable s) {
    // The two views always get opposite visibility, and INVISIBLE is used rather than GONE, so
    // each keeps its layout space while hidden.
    if (latest.length() > 0) {
      textView.setVisibility(View.VISIBLE);
      delBtn.setVisibility(View.INVISIBLE);
    } else {
      textView.setVisibility(View.INVISIBLE);
      delBtn.setVisibility(View.VISIBLE);
    }
  }

  final HotspotActivity activity;
  final TextView textView;
  final ImageButton delBtn;
  private CharSequence latest;
}
