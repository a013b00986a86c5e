/*
 * Confirms a block: any button press sends a block request for the stored user id, and the server
 * reply goes to BlockUserCallback.
 */
package com.garvarex.frontend.conversation;

import android.content.DialogInterface;

import com.garvarex.api.StoryAPIClient;

class BlockConfirmListener implements DialogInterface.OnClickListener {
  
  final ConversationActivity activity;
  final long userId;
  
  BlockConfirmListener(ConversationActivity activity, long userId) {
    this.activity = activity;
    this.userId = userId;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    // whichButton is not read, so every button wired to this listener triggers the block.
    StoryAPIClient.getInstance().blockUser(userId, new BlockUserCallback(this));
  }
}
