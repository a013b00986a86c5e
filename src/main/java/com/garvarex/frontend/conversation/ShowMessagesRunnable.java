/*
 * Shows a loaded batch after LoadMessagesCallback's delay. It resets the list header, then adds a
 * new list copy of the messages with both flags false.
 */
package com.garvarex.frontend.conversation;

import java.util.ArrayList;
import java.util.List;

class ShowMessagesRunnable implements Runnable {

  final LoadMessagesCallback callback;
  final List messages;
  
  ShowMessagesRunnable(LoadMessagesCallback callback, List messages) {
    this.callback = callback;
    this.messages = messages;
  }
  
  @Override
  public void run() {
    callback.listView.resetHeader();
    callback.listView.addMessages(new ArrayList(this.messages), false, false);
  }
}
