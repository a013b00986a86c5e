/*
 * Dispatches the create-topic button by the integer tag that the activity and its callbacks store
 * on it. Tag 1 validates and proposes the trimmed name, 2 looks the name up and opens the found
 * topic, and 3 closes the screen.
 */
package com.garvarex.frontend.topic.createTopic;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

class CreateButtonClickListener implements View.OnClickListener {

    final CreateTopicActivity  activity;
    final Button button;
    final EditText editText;

    CreateButtonClickListener(CreateTopicActivity  activity, Button button, EditText editText) {
        this.activity = activity;
        this.button = button;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer; any value other than 1 to 3 makes the click do nothing.
        int action = ((Integer) this.button.getTag()).intValue();
        if (action == 1) {
            this.activity.validateTopicName(this.editText.getText().toString().trim());
        } else if (action == 2) {
            this.activity.createTopic(this.editText.getText().toString().trim());
        } else if (action == 3) {
            this.activity.finish();
        }
    }
}
