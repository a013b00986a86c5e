/*
 * Handles the add-story button on a topic page by opening one of three screens. A user without
 * write permission gets the no-permission screen, and a user with an empty screen name gets the
 * name-change screen. Otherwise a story composer opens with the topic as a serialized extra: the
 * video composer for video topics, without a transition animation, and the plain add-story screen
 * for all others.
 */
package com.garvarex.frontend.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvarex.frontend.camera.NewVideoStoryActivity;
import com.garvarex.frontend.logout.LogoutUtils;
import com.garvarex.frontend.story.AddStoryActivity;
import com.garvarex.frontend.validate.NoWritePermissionActivity;
import com.garvarex.model.preference.UserPreference;

class AddStoryClickListener implements View.OnClickListener {

    final TopicActivity activity;

    AddStoryClickListener(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (UserPreference.haveWritePermission(this.activity)) {
            if (LogoutUtils.isScreenNameEmpty(this.activity)) {
                LogoutUtils.openChangeName(this.activity);
            } else {
                Intent intent = new Intent(this.activity, AddStoryActivity.class);
                // The intent built above is replaced, not changed, so only the video branch sets
                // the no-animation flag.
                if (this.activity.topic.isVideoTopic()) {
                    intent = new Intent(this.activity, NewVideoStoryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("com.garvarex.fronted.Topic.TopicActivity.EXTRA_TOPIC", this.activity.topic);
                intent.putExtras(bundle);
                this.activity.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this.activity, NoWritePermissionActivity.class);
            intent.putExtra("Extra_WriteType", 0);
            this.activity.startActivity(intent);
        }
    }
}
