/*
 * Demo adapter showing numbered rows, starting at 30 and growing by 10 per loadMoreItems call. It
 * uses the base adapter's built-in footer and gives footer and data rows the same type, 1, so two
 * view types are reported.
 */
package com.garvarex.widget.RefreshView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.model.service.AppContext;

public class PullToRefreshSampleAdapter extends PullToRefreshBaseAdapter {

	private int				itemCount	= 30;

	public PullToRefreshSampleAdapter(Context context) {
		super(context);
	}

	public void loadMoreItems() {
		itemCount += 10;
		notifyDataSetChanged();
	}

	@Override
	public int getDataCount() {
		return itemCount;
	}

	@Override
	public long getDataItemId(int position) {
		return position;
	}

	@Override
	public Object getDataItem(int position) {
		// Every position returns the same string.
		return "aaaaaaaaa";
	}

	@Override
	public int getFooterViewType() {
		return 1;
	}

	@Override
	public int getDataViewType(int position) {
		return 1;
	}

	@Override
	public View getFooterView(View convertView) {
		return null;
	}

	@Override
	public View getDataView(int position, View convertView, ViewGroup parent) {
		// Footer and data rows share type 1, so a recycled footer can arrive here; the id check
		// inflates a fresh row in that case.
		if (convertView == null || convertView.getId() != R.id.pull_to_refresh_adapter_container) {
			convertView = LayoutInflater.from(AppContext.getContext()).inflate(
					R.layout.pull_to_refresh_adapter_view, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.pull_to_refresh_adpter_text_view);
		textView.setText(position + "");
		textView.setGravity(Gravity.CENTER);
		// Row 0 is green and all others are yellow.
		if(position == 0){
			textView.setTextColor(Color.GREEN);
		}else{
			textView.setTextColor(Color.YELLOW);
		}
		return convertView;
	}

	@Override
	public void setListener(LoadMoreListener listener) {
		super.setListener(listener);
	}

}
