/*
 * On click, closes the message input panels, then leaves the conversation 200 ms later through
 * DelayedRunnable.
 */
package com.garvarex.frontend.conversation;

import android.os.Handler;
import android.view.View;

class DelayedClickListener implements View.OnClickListener {
  
  final ConversationActivity activity;
  
  DelayedClickListener(ConversationActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    activity.messageSendView.hidePanels();
    // Handler() binds to the looper of the thread handling the click, so goBack runs on that same
    // thread.
    new Handler().postDelayed(new DelayedRunnable(this), 200);
  }
}
