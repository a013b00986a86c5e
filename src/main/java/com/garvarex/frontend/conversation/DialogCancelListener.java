/*
 * Cancels the dialog whose button was pressed, whichever button it was, and leaves the
 * conversation untouched.
 */
package com.garvarex.frontend.conversation;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

  final ConversationActivity activity;
  
  DialogCancelListener(ConversationActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
