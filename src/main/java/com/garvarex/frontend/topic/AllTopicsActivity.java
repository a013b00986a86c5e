/*
 * Lists all topics. It first shows them from the local cache, then replaces them with the server's
 * list once AllTopicsCallback answers. Intent extras choose write mode, where tapping a topic
 * starts a new story in it, and whether the video topic is shown. The topics list is shared by
 * reference with TopicListAdapter and the callback, so they change it in place and then refresh
 * the adapter.
 */
package com.garvarex.frontend.topic;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mivarex.uniuni.R;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.model.foundation.TopicLocalCache;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.topic.RSTTopic;
import com.garvarex.widget.ActionBarView;

import java.util.ArrayList;
import java.util.List;

public class AllTopicsActivity extends Activity {

    static final String TAG = AllTopicsActivity.class.getSimpleName();

    /**
     * Same list object the adapter displays; AllTopicsCallback clears and refills it.
     */
    ArrayList topics = new ArrayList();

    TopicListAdapter adapter;

    private ActionBarView actionBar;

    /**
     * When true, a tap picks a topic for a new story instead of opening it, and the create button
     * is hidden.
     */
    boolean writeMode;

    /**
     * When false, the topic whose id UserPreference stores as the video topic is left out.
     */
    boolean showVideoTopic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        writeMode = getIntent().getBooleanExtra("com.mivarex.uniuni.EXTRA_WRITE_MODE", false);
        showVideoTopic = getIntent().getBooleanExtra("com.mivarex.uniuni.EXTRA_SHOW_VIDEO_TOPIC", false);
        setContentView(R.layout.activity_all_topics);

        setupActionBar();
        ListView listView = (ListView)findViewById(R.id.all_topic_list);

        if (!showVideoTopic) {
            // show topics as usual, without the video topic
            long videoTopicId = UserPreference.getVideoTopic(this);
            List<RSTTopic> allTopics = TopicLocalCache.loadTopicsAll();

            for (RSTTopic topic : allTopics) {
                if (videoTopicId != topic.getTopicId()) {
                    topics.add(topic);
                }
            }

        } else {
            // show all of the topics
            topics.addAll(TopicLocalCache.loadTopicsAll());
        }

        // The server list later replaces the cached entries filled in above.
        StoryAPIClient.getInstance().getAllTopics(new AllTopicsCallback(this));
        adapter = new TopicListAdapter(this, topics);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AllTopicsItemClickListener(this));

    }

    private void setupActionBar(){
        //get action bar view from activity layout
        actionBar = (ActionBarView) findViewById(R.id.storiesActionBar);
        actionBar.setVisibility(View.VISIBLE);
        //set Action bar Title
        if(writeMode){
            actionBar.getTitleView().setText(R.string.select_topic);
            actionBar.getRightButton().setVisibility(View.INVISIBLE);
        }else{
            actionBar.getTitleView().setText(R.string.all_topics);
            actionBar.getRightButton().setVisibility(View.VISIBLE);
        }


        actionBar.getLeftButton().setOnClickListener(new AllTopicsBackClickListener(this));

        actionBar.getRightButton().setButtonTextColor(Color.WHITE);
        actionBar.getRightButton().setText(R.string.create_topic);
        actionBar.getRightButton().setOnClickListener(new AllTopicsCreateClickListener(this));

    }


}
