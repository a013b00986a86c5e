/*
 * Re-evaluates the action button on each edit of the topic name. A name already in the remembered
 * set switches the button to enter-topic mode. Any other name resets it to create mode, and the
 * button is marked selected once the name has at least MIN_TOPIC_NAME_LENGTH chars.
 */
package com.garvarex.frontend.topic.createTopic;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

class TopicNameWatcher implements TextWatcher {

    final CreateTopicActivity  activity;
    final Button  button;
    final TextView hintView;

    TopicNameWatcher(CreateTopicActivity activity, Button button, TextView hintView) {
        this.activity = activity;
        this.button = button;
        this.hintView = hintView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is compared untrimmed, so a trailing space makes a remembered name count as
        // new.
        if(!this.activity.isExistingTopic(s.toString())) {
            this.activity.updateCreateButton(this.button, this.hintView, false);
            if(!TextUtils.isEmpty(s)) {
                if(s.length() >= CreateTopicActivity.MIN_TOPIC_NAME_LENGTH)
                    this.button.setSelected(true);
            }
        } else {
            this.activity.updateCreateButton(this.button, this.hintView, true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
