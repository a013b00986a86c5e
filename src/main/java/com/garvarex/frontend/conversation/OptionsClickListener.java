/*
 * Runs the item-menu choice for one list row. The pressed index picks a string from options, and
 * that string is compared with the five action labels to call delete, copy, forward, retry or
 * collect on the list at the stored position.
 */
package com.garvarex.frontend.conversation;

import android.content.DialogInterface;

class OptionsClickListener implements DialogInterface.OnClickListener {
  
  final ConversationListView listView;
  final String[] options;
  final String removeLabel;
  final String copyLabel;
  final String forwardLabel;
  final String resendLabel;
  final String collectLabel;
  final int position;
  
  OptionsClickListener(ConversationListView listView, String[] options,
                        String removeLabel, int position, String copyLabel, String forwardLabel,
                        String resendLabel, String collectLabel) {
    this.listView = listView;
    this.options = options;
    this.removeLabel = removeLabel;
    this.position = position;
    this.copyLabel = copyLabel;
    this.forwardLabel = forwardLabel;
    this.resendLabel = resendLabel;
    this.collectLabel = collectLabel;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Drops indexes outside the array, such as the negative ids of dialog buttons, which would
    // otherwise throw on the lookup below.
    if (which < 0 || which >= options.length)
      return;
    String option = options[which];
    // Labels are matched by text in this order, so if two labels were equal the earlier branch
    // wins. An option matching no label does nothing.
    if (option.equals(removeLabel))
      listView.deleteMessage(position);
    else if (option.equals(copyLabel))
      listView.copyMessage(position);
    else if (option.equals(forwardLabel))
      listView.forwardMessage(position);
    else if (option.equals(resendLabel))
      listView.retryMessage(position);
    else if (option.equals(collectLabel))
      listView.collectMessage(position);
  }
}
