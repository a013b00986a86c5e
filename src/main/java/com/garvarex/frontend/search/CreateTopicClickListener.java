/*
 * Handles the create-topic button on the search page: users with write permission go to topic
 * creation, seeded with the current search text, and others go to a no-write-permission screen.
 */
package com.garvarex.frontend.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.garvarex.frontend.topic.createTopic.CreateTopicActivity;
import com.garvarex.frontend.validate.NoWritePermissionActivity;
import com.garvarex.model.preference.UserPreference;

class CreateTopicClickListener implements View.OnClickListener {

    final SearchPageActivity activity;

    CreateTopicClickListener(SearchPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(UserPreference.haveWritePermission(activity)) {
            Intent intent = new Intent(activity,CreateTopicActivity.class);
            // A null or empty search text is sent as an empty string, so the extra is never null.
            intent.putExtra(CreateTopicActivity.SEARCH_CONTENT,
                    TextUtils.isEmpty(activity.searchContent) ? "" : activity.searchContent);
            activity.startActivity(intent);
        } else{
            Intent i = new Intent(activity, NoWritePermissionActivity.class);
            i.putExtra("Extra_WriteType", 1);
            activity.startActivity(i);
        }
    }
}
