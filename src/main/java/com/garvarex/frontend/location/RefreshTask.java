/*
 * Runs the activity's status refresh for a PollingTask, which posts it to the UI thread.
 */
package com.garvarex.frontend.location;

class RefreshTask implements Runnable {
  RefreshTask(PollingTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.activity.refreshStatus();
  }

  final PollingTask task;
}
