/*
 * Unless the activity is finishing, posts a RefreshTask through runOnUiThread so the status
 * refresh runs on the UI thread whatever thread runs this task.
 */
package com.garvarex.frontend.location;

class PollingTask implements Runnable {
  PollingTask(HotspotActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity.isFinishing()){
      return;
    }
    // update status on the UI thread
    activity.runOnUiThread(new RefreshTask(this));
  }

  final HotspotActivity activity;
}
