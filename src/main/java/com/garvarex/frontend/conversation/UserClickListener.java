/*
 * On click, opens the block confirmation for the shown user, but only when a user id was given and
 * that user is not already marked blocked in preferences.
 */
package com.garvarex.frontend.conversation;

import android.view.View;

import com.garvarex.model.preference.UserPreference;

class UserClickListener implements View.OnClickListener {
  
  final ConversationActivity activity;
  final Long userId;
  
  UserClickListener(ConversationActivity activity, Long userId) {
    this.activity = activity;
    this.userId = userId;
  }
  
  @Override
  public void onClick(View v) {
    if (this.userId != null && 
        !UserPreference.getUserBlocked(activity, userId))
      activity.showBlockConfirmDialog(this.userId);
  }
}
