/*
 * Adapter that appends one footer row after the subclass's data rows, so position getDataCount()
 * is always the footer. Subclasses supply data and view types through the abstract methods. The
 * footer comes from getFooterView or, if that returns null, from a built-in layout. Showing the
 * footer asks the listener for more data once, and loadingMore blocks repeat requests until
 * finishLoadMore. showNoMoreFooter stops these requests and swaps the spinner for the completion
 * alert.
 */
package com.garvarex.widget.RefreshView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivarex.uniuni.R;

public abstract class PullToRefreshBaseAdapter extends BaseAdapter {

	private Context context;

	private LoadMoreListener	listener;

	private boolean				loadingMore			= false;

	private boolean				showingNoMore		= false;

	private boolean				autoLoadEnabled		= true;

	private boolean				showCompletionAlert	= true;

	public boolean isShowCompletionAlert() {
		return showCompletionAlert;
	}

	public PullToRefreshBaseAdapter(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setListener(LoadMoreListener listener) {
		this.listener = listener;
	}
	public void setAutoLoadEnabled(boolean enabled){
		this.autoLoadEnabled = enabled;
	}

	public void setShowCompletionAlert(boolean showCompletionAlert) {
		this.showCompletionAlert = showCompletionAlert;
	}

	/**
	 * Redraws the list; if the footer is still on screen when it rebinds, the next load request
	 * can fire at once.
	 */
	public void finishLoadMore() {
		loadingMore = false;
		notifyDataSetChanged();
	}

	public void showNoMoreFooter() {
		showingNoMore = true;
		notifyDataSetChanged();
	}

	public void hideNoMoreFooter() {
		showingNoMore = false;
		notifyDataSetChanged();
	}

	public boolean isShowingNoMore() {
		return showingNoMore;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		// One extra row for the footer: 30 data rows give 31, and no data gives only the footer,
		// at position 0.
		return getDataCount() + 1;
	}

	@Override
	public long getItemId(int position) {
		// The footer's id equals getDataCount, for example 30.
		return position == getDataCount() ? getDataCount() : getDataItemId(position);
	}

	@Override
	public Object getItem(int position) {
		return position == getDataCount() ? "" : getDataItem(position);
	}

	@Override
	public int getItemViewType(int position) {
		return position == getDataCount() ? getFooterViewType() : getDataViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// The count is the footer type plus one, so every data view type must lie between 0 and
		// the footer type, and the footer type must be the highest.
		return getFooterViewType() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == getDataCount()) {
			View footerView = getFooterView(convertView);
			if (footerView == null) {
				// Reuses convertView only when it is the built-in footer, because a recycled data
				// row has a different id.
				if (convertView == null || convertView.getId() != R.id.pull_to_refresh_footer_container) {
					convertView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, null);
				}
				bindFooterView(convertView);
			} else {
				convertView = footerView;
			}
			// At most one request fires per load. loadingMore stays true until finishLoadMore, so
			// rebinding the footer in the meantime asks for nothing. With no listener the flag is
			// never set.
			if (!showingNoMore && !loadingMore && listener != null && autoLoadEnabled) {
				loadingMore = true;
				listener.onLoadMore();
			}
		} else {
			convertView = getDataView(position, convertView, parent);
		}
		return convertView;
	}

	private void bindFooterView(View footer) {
		// showingNoMore false shows the spinner. true hides the spinner and may show the alert.
		if (!showingNoMore) {
			footer.findViewById(R.id.pull_to_refresh_footer_progress).setVisibility(View.VISIBLE);
			footer.findViewById(R.id.pull_to_refresh_completion_alert).setVisibility(View.INVISIBLE);
		} else {
			footer.findViewById(R.id.pull_to_refresh_footer_progress).setVisibility(View.INVISIBLE);
			if (showCompletionAlert) {
				footer.findViewById(R.id.pull_to_refresh_completion_alert).setVisibility(View.VISIBLE);
			}
		}
	}

	public abstract int getFooterViewType();

	public abstract int getDataCount();

	public abstract long getDataItemId(int position);

	public abstract Object getDataItem(int position);

	public abstract View getFooterView(View convertView);

	public abstract int getDataViewType(int position);

	public abstract View getDataView(int position, View convertView, ViewGroup parent);

}
