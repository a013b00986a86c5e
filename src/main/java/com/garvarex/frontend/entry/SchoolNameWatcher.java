/*
 * Text watcher on the new-school name field. It keeps the latest text from onTextChanged, then
 * after each edit enables the request button only when the owning activity's isInputValid accepts
 * that text.
 */
package com.garvarex.frontend.entry;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.mivarex.uniuni.R;

class SchoolNameWatcher implements TextWatcher {
    private CharSequence text;
    final RequestCreateNewSchoolActivity activity;

    SchoolNameWatcher(RequestCreateNewSchoolActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cached so afterTextChanged validates the whole current text rather than the Editable
        // passed to it.
        text = (s);
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.e("temp", String.valueOf(text));
        activity.findViewById(R.id.request_open_school).setEnabled(activity.isInputValid(text));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

}
