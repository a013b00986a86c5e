/*
 * Runs the delayed back navigation that DelayedClickListener posts 200 ms after hiding the send
 * panels.
 */
package com.garvarex.frontend.conversation;

class DelayedRunnable implements Runnable {
  
  final DelayedClickListener clickListener;

  DelayedRunnable(DelayedClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void run() {
    clickListener.activity.goBack();
  }
}
