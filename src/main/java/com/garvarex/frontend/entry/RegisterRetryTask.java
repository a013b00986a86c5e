/*
 * Runs selectSchool again with the school stored in the RegisterCallback that posted it.
 */
package com.garvarex.frontend.entry;

class RegisterRetryTask implements Runnable {
	final RegisterCallback callback;
	
	RegisterRetryTask(final RegisterCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.activity.selectSchool(callback.school);
	}
}
