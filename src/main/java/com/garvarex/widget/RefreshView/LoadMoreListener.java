/*
 * Callback the adapter calls when its footer row is shown.
 */
package com.garvarex.widget.RefreshView;

public interface LoadMoreListener {

	public void onLoadMore();

}
