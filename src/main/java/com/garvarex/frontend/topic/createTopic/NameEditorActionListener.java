/*
 * Lets the keyboard's Done key run the same validation as the action button in validate mode. It
 * consumes the event only when the field is non-empty; other actions, or an empty field, fall
 * through to default handling.
 */
package com.garvarex.frontend.topic.createTopic;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

class NameEditorActionListener implements TextView.OnEditorActionListener {

    final CreateTopicActivity  activity;
    final EditText editText;

    NameEditorActionListener(CreateTopicActivity  activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if(!TextUtils.isEmpty(v.getText())) {
                this.activity.validateTopicName(this.editText.getText().toString().trim());
                return true;
            }
        }
        return false;
    }
}
