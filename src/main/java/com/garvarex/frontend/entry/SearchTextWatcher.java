/*
 * Lets UserSetupActivity follow the search box while it is edited; the before and after hooks stay
 * empty, so only onTextChanged reaches the activity.
 */
package com.garvarex.frontend.entry;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands every change of the search box to UserSetupActivity.onSearchTextChanged.
 */
class SearchTextWatcher implements TextWatcher {
    final UserSetupActivity activity;

    SearchTextWatcher(UserSetupActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s already holds the new text, where count characters from start replaced before old
        // ones.
        activity.onSearchTextChanged(s, start, before, count);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
