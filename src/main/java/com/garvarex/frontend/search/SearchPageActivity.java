/*
 * Shows paged search results for one query and result type, both read from the launching intent.
 * The adapter shares the results list; when it signals load-more, RefreshListener calls
 * loadNextPage, which requests 20 items at the current page with a callback matching the type.
 * That callback passes the response to appendResults, which parses each item into the type's model
 * and uses total_count to either advance page or show the no-more footer. Row taps index the same
 * list through the open methods.
 */
package com.garvarex.frontend.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.mivarex.uniuni.R;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.frontend.hot.DetailStoryActivity;
import com.garvarex.frontend.topic.TopicActivity;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.RSTTopic;
import com.garvarex.model.topic.StoryUtils;
import com.garvarex.model.topic.UNIUser;
import com.garvarex.model.utils.Json;
import com.garvarex.model.utils.UserCardUtils;
import com.garvarex.widget.ActionBarView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPageActivity extends Activity {

    final static String TAG = SearchPageActivity.class.getSimpleName();

    private ActionBarView actionBar;
    private ListView resultListView;
    /**
     * Next page number to request, starting at 1; advanced only when appendResults sees results
     * still left.
     */
    private int page;
    /**
     * Shared with the adapter by reference; appendResults adds to it and the open methods read it
     * by index.
     */
    ArrayList results = new ArrayList();
    SearchResultAdapter adapter;

    String searchContent;
    SearchResultType resultType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_page);
        // Paging starts at 1; nothing here requests a page, so results arrive only after the
        // adapter triggers load-more.
        page = 1;
        initActionBar();

        searchContent = getIntent().getStringExtra("com.garvarex.frontend.search.SearchPageActivity.SEARCH_CONTENT");
        resultType = (SearchResultType) getIntent().getSerializableExtra("com.garvarex.frontend.search.SearchPageActivity.SEARCH_RESULT_TYPE");
        // An empty or missing query leaves the default title.
        if (!TextUtils.isEmpty(searchContent)) {
            actionBar.getTitleView().setText(searchContent);
        }

        // Only topic searches get the create-topic button; any other or missing type hides it.
        if (resultType == SearchResultType.Topic) {
            actionBar.getRightButton().setText(getString(R.string.create_topic));
            actionBar.getRightButton().setOnClickListener(new CreateTopicClickListener(this));
        } else {
            actionBar.getRightButton().setVisibility(View.INVISIBLE);
        }

        initList();
    }

    private void initActionBar() {
        actionBar = (ActionBarView) findViewById(R.id.search_result_normal_action_bar);
        actionBar.getLeftButton().setOnClickListener(new BackClickListener(this));
    }

    private void initList() {
        resultListView = (ListView) findViewById(R.id.search_result_normal_list);
        adapter = new SearchResultAdapter(this, results);
        adapter.setAutoLoadEnabled(true);
        resultListView.setAdapter(adapter);
        adapter.setListener(new RefreshListener(this));
        resultListView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * Activity entrance
     */
    void openTopic(int pos) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Each opener casts the entry at pos to its type's model, so pos must be a valid index and
        // the entry must match resultType.
        bundle.putSerializable("com.garvarex.fronted.Topic.TopicActivity.EXTRA_TOPIC", (RSTTopic) results.get(pos));
        intent.putExtras(bundle);
        intent.setClass(this, TopicActivity.class);
        startActivity(intent);
    }

    final void openStory(int pos) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DetailStoryActivity.EXTRA_STROY", (RSTStory) results.get(pos));
        intent.putExtras(bundle);
        intent.setClass(this, DetailStoryActivity.class);
        startActivity(intent);
    }

    final void openUser(int pos) {
        UserCardUtils.showUserCard(this, (UNIUser)results.get(pos), false);
    }

    /**
     * Helpers
     */
    final void loadNextPage() {
        // A null or unmatched type sends no request; each request asks for 20 items at the current
        // page.
        if (resultType == SearchResultType.Topic) {
            StoryAPIClient.getInstance().searchTopics(searchContent, page, 20,
                    new TopicPageCallback(this));
        } else if (resultType == SearchResultType.User) {
            StoryAPIClient.getInstance().searchUsers(searchContent, page, 20,
                    new UserPageCallback(this));
        } else if (resultType == SearchResultType.Story) {
            StoryAPIClient.getInstance().searchStories(searchContent, page, 20,
                    new StoryPageCallback(this));
        }
    }

    void appendResults(JSONObject response) {
        JSONArray items = Json.getJSONArray(response, "items");
        for(int i = 0; i < items.length(); i++){
            JSONObject jsonItem = Json.getJSONObject(items, i);
            if (resultType == SearchResultType.Topic) {
                results.add(new RSTTopic(jsonItem));
            } else if (resultType == SearchResultType.User) {
                results.add(new UNIUser(jsonItem));
            } else {
                // Any type other than topic or user is parsed as a story.
                results.add(StoryUtils.parseStory(jsonItem));
            }
        }
        int totalCount = Json.getInteger(response, "total_count");
        // Counts results received so far as full earlier pages plus this one: with total_count 45,
        // page 1 with 20 items gives 45 > 20, so page becomes 2, while page 3 with 5 items gives
        // 45 > 45, false, so the no-more footer shows.
        if(totalCount > (page - 1) * 20 + items.length()){
            // Both branches end the load-more state; only this one advances page.
            adapter.finishLoadMore();
            page++;
        } else {
            adapter.finishLoadMore();
            adapter.showNoMoreFooter();
        }
    }

}
