/*
 * Single refresh callback; PullToRefreshAnimationListener calls it to load older data.
 */
package com.garvarex.widget;

public interface OnRefreshListener {
	public void onRefresh();
}
