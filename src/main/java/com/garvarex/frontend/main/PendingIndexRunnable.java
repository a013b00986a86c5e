/*
 * Runnable that holds a page index fixed at construction and, when run, asks the activity to open
 * the secondary page at that index.
 */
package com.garvarex.frontend.main;

class PendingIndexRunnable implements Runnable {
	private final MainActivity activity;
	private final int index;

	PendingIndexRunnable(MainActivity act, int idx){
		activity = act;
		index = idx;
	}
	
	@Override
	public void run() {
		activity.openSecondaryPage(index);			
	}

}
