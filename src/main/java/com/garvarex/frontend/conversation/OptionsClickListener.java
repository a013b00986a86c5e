package com.garvarex.frontend.conversation;

import android.content.DialogInterface;

/**
 * Maps the chosen entry to an action by comparing its label text, so the options array can hold
 * any subset of labels in any order.
 */
class OptionsClickListener implements DialogInterface.OnClickListener {
  
  final ConversationListView listView;
  final String[] options;
  final String option0;
  final String option1;
  final String option2;
  final String option3;
  final String option4;
  final int position;
  
  OptionsClickListener(ConversationListView listView, String[] options,
                        String option0, int position, String option1, String option2,
                        String option3, String option4) {
    this.listView = listView;
    this.options = options;
    this.option0 = option0;
    this.position = position;
    this.option1 = option1;
    this.option2 = option2;
    this.option3 = option3;
    this.option4 = option4;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Indices outside the array are ignored, including negative button codes.
    if (which < 0 || which >= options.length)
      return;
    String option = options[which];
    // If two labels are equal, the first matching branch wins.
    if (option.equals(option0))
      listView.deleteMessage(position);
    else if (option.equals(option1))
      listView.copyMessage(position);
    else if (option.equals(option2))
      listView.forwardMessage(position);
    else if (option.equals(option3))
      listView.retryMessage(position);
    else if (option.equals(option4))
      listView.collectMessage(position);
  }
}
