package com.garvarex.frontend.entry;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Updates the name hint and the submit state of CreateNameActivity as the name is typed.
 */
class NameTextWatcher implements TextWatcher {
    final CreateNameActivity activity;

    NameTextWatcher(CreateNameActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateNameHint(s.toString());
    }
}
