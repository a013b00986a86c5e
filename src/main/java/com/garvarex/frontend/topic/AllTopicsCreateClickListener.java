/*
 * Opens topic creation when the user may write. Otherwise it opens NoWritePermissionActivity with
 * write type 1, where a topic tap in write mode sends 0.
 */
package com.garvarex.frontend.topic;

import android.content.Intent;
import android.view.View;

import com.garvarex.frontend.topic.createTopic.CreateTopicActivity;
import com.garvarex.frontend.validate.NoWritePermissionActivity;
import com.garvarex.model.preference.UserPreference;

 class AllTopicsCreateClickListener implements View.OnClickListener {
    final AllTopicsActivity activity;

    AllTopicsCreateClickListener(AllTopicsActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Permission is checked on every click, so a change in the stored preference applies at
        // once.
        if(UserPreference.haveWritePermission(activity)){
            Intent intent = new Intent(activity, CreateTopicActivity.class);
            activity.startActivity(intent);
        }else{
            Intent intent = new Intent(activity, NoWritePermissionActivity.class);
            intent.putExtra("Extra_WriteType", 1);
            activity.startActivity(intent);
        }
    }
}
