/*
 * Handles the server's answer to a topic proposal. Success dismisses the loading dialog and turns
 * the screen into a confirmation. The theme image is selected, the name field and hint are hidden,
 * the promote text shows the examine-and-verify string, and the button becomes a Back button with
 * tag 3. A failure with code 400 is treated as the name already existing: the name is remembered
 * and the button switches to enter-topic mode. Other failures are only logged.
 */
package com.garvarex.frontend.topic.createTopic;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.ResponseHelper;
import com.garvarex.widget.LoadingDialog;

import org.json.JSONObject;

class CreateTopicCallback implements ResponseCallback {

    final CreateTopicActivity  activity;
    final LoadingDialog progressDialog;
    final ImageView themeView;
    final TextView hintView;
    final EditText nameEditText;
    final TextView promoteView;
    final Button createButton;
    final String topicName;

    /**
     * Holds the views the activity looked up, so the callback can edit them directly; topicName is
     * the trimmed name that was proposed.
     */
    CreateTopicCallback(CreateTopicActivity  activity, LoadingDialog progressDialog, ImageView themeView, TextView hintView, EditText nameEditText,
                        TextView promoteView, Button createButton, String topicName) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.themeView = themeView;
        this.hintView = hintView;
        this.nameEditText = nameEditText;
        this.promoteView = promoteView;
        this.createButton = createButton;
        this.topicName = topicName;
    }

    @Override
    public void onSuccess(JSONObject responseObject) {
        if (!this.activity.isFinishing()) {
            this.progressDialog.dismiss();
            themeView.setSelected(true);
            hintView.setVisibility(View.GONE);
            nameEditText.setVisibility(View.GONE);
            promoteView.setText(R.string.topic_examine_and_verify);
            createButton.setText(R.string.back);
            createButton.setSelected(true);
            createButton.setTag(Integer.valueOf(3));
        }
    }

    @Override
    public void onFailure(JSONObject responseObject) {
        if (!activity.isFinishing()) {
            this.progressDialog.dismiss();
            if (ResponseHelper.getCode(responseObject) == 400) {
                // Checking before adding keeps each name in the list once, so proposing the same
                // taken name twice still leaves one entry.
                if(!this.activity.isExistingTopic(topicName) && !TextUtils.isEmpty(topicName)) {
                    activity.existingTopicNames.add(topicName);
                }
                this.activity.updateCreateButton(this.createButton, this.hintView, true);
            } else
                Log.e(CreateTopicActivity.TAG, "create topic failed: " + responseObject);
        }
    }
}
