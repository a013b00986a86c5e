/*
 * Callbacks from the list: onRefresh after a pull-down, onLoadMore after a pull-up.
 */
package com.garvarex.widget.RefreshView;

public interface PullRefreshListener {

	public void onRefresh();

	public void onLoadMore();

}
