/*
 * Test screen for the pull-to-refresh list. One handler is shared by two listeners: the adapter's
 * DelayedRefreshListener finishes after one second and the list's LoadMoreListener after five, and
 * both finish by asking the adapter for more items.
 */
package com.garvarex.frontend.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.mivarex.uniuni.R;
import com.garvarex.widget.RefreshView.PullToRefreshListView;
import com.garvarex.widget.RefreshView.PullToRefreshSampleAdapter;

public class TestPullActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pull_activity);
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		PullToRefreshSampleAdapter adapter = new PullToRefreshSampleAdapter(this);
		Handler handler = new Handler();
		adapter.setListener(new DelayedRefreshListener(this, handler, adapter));
		pullToRefreshListView.setOnLoadMoreListener(new LoadMoreListener(this, handler, pullToRefreshListView, adapter));
		pullToRefreshListView.setAdapter(adapter);
	}
}
