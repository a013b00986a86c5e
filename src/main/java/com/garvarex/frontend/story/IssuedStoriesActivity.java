/*
 * Lists the stories the current user has published. onCreate binds a StoryListAdapter to listData,
 * turns off pull-to-refresh, starts the asynchronous fetch through StoryAPIClient.getMyStories
 * with an IssuedStoriesCallback, and registers two local receivers; onDestroy unregisters both.
 * StoryUpdateReceiver reaches back through the package-private listData and adapter, editing the
 * list in place and then notifying the adapter.
 */
package com.garvarex.frontend.story;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.mivarex.uniuni.R;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.frontend.story.image.StoryListAdapter;
import com.garvarex.widget.ActionBarView;
import com.garvarex.widget.RefreshView.PullToRefreshListView;

import java.util.ArrayList;

public class IssuedStoriesActivity extends Activity {
	
	StoryListAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Passed to the adapter by reference; StoryUpdateReceiver casts its entries to RSTStory.
	 */
	ArrayList listData = new ArrayList();
	/**
	 * Created once per activity, so the instances unregistered in onDestroy are the same ones
	 * registered in onCreate.
	 */
	private BroadcastReceiver storyUpdateReceiver = new StoryUpdateReceiver(this);
	private BroadcastReceiver reportReceiver = new StoryResultReceiver(this);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issued_stories);
		
		adapter = new StoryListAdapter(this, listData);

		listView = (PullToRefreshListView) findViewById(R.id.issued_stories_list);
		listView.setAdapter(adapter);
		listView.setDisablePullToRefresh(true);
		this.initActionBar();
		this.loadStories(listView);
		
		// register receivers
		LocalBroadcastManager localMgr = LocalBroadcastManager.getInstance(this);
		localMgr.registerReceiver(reportReceiver, new IntentFilter("DetailStoryActivity.REPORT.MOSAIC"));
		localMgr.registerReceiver(storyUpdateReceiver, new IntentFilter("DetailStoryActivity.STORY_UPDATE_ATTRIBUTES_NOTIFICATION"));
	}
	
	@Override
	protected void onDestroy() {
		// unregister receiver
		LocalBroadcastManager.getInstance(this).unregisterReceiver(reportReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(storyUpdateReceiver);
		super.onDestroy();
	}
	
	private void initActionBar(){
		ActionBarView actionBar = (ActionBarView)findViewById(R.id.issued_stories_action_bar);
		actionBar.getTitleView().setText(this.getResources().getString(R.string.published_story));
		actionBar.getRightButton().setVisibility(View.INVISIBLE);
		actionBar.getLeftButton().setOnClickListener(new FinishClickListener(this));
		
	}
	
	private void loadStories(PullToRefreshListView listView){
		StoryAPIClient.getInstance().getMyStories(new IssuedStoriesCallback(this));
	}
	
	final static String TAG = IssuedStoriesActivity.class.getSimpleName();
}
