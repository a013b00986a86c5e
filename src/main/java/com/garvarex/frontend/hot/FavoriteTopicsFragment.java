/*
 * Shows the user's followed topics in a list backed by TopicListAdapter. The view first fills the
 * shared topics list from the local favorites cache. Each resume then marks the cached topics as
 * read and requests fresh data, which FavoriteTopicsCallback writes back into topics, the cache
 * and the footer state. With no topics, a footer with an empty-state image and text takes the
 * place of rows.
 */
package com.garvarex.frontend.hot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.model.foundation.TopicLocalCache;
import com.garvarex.model.topic.RSTTopic;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTopicsFragment extends Fragment {
    final static String TAG = FavoriteTopicsFragment.class.getSimpleName();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_all_topics, null);

        listView = (ListView) v.findViewById(R.id.all_topic_list);

        // onCreateView can run more than once for one fragment instance while the topics field
        // persists, so the list is cleared first to avoid duplicate entries.
        topics.clear();
        for (RSTTopic topic : (List<RSTTopic>) TopicLocalCache.loadFavoritesTopics()) {
            topics.add(topic);
        }


        // The adapter is given this same topics list, so changes the callback makes to it show
        // once notifyDataSetChanged is called.
        adapter = new TopicListAdapter(getActivity(), topics);
        if (topics.size() == 0) {
            addEmptyFooter(listView);
        } else {
            listView.setAdapter(adapter);
        }

        listView.setOnItemClickListener(new TopicItemClickListener(this));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        for (RSTTopic topic : (List<RSTTopic>) TopicLocalCache.loadFavoritesTopics()) {
            adapter.markRead(topic);
        }
        fetchFavoriteTopics();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void fetchFavoriteTopics() {
        StoryAPIClient.getInstance().getFollowing(new FavoriteTopicsCallback(this));
    }

    ListView listView;
    TopicListAdapter adapter;
    ArrayList topics = new ArrayList();
    ViewGroup footerView;

    /**
     * The footer is added before setAdapter, the order older ListView versions require. footerView
     * is kept so that FavoriteTopicsCallback can remove it later, and the divider is hidden while
     * the footer shows.
     */
    final void addEmptyFooter(ListView listView) {
        footerView = (ViewGroup) getActivity().getLayoutInflater().inflate(
                R.layout.footerview_hot, null);
        ((ImageView) footerView.findViewById(R.id.remind_imageview))
                .setImageDrawable(getActivity().getResources().getDrawable(
                        R.drawable.exceptional_no_focus_topic_image));
        ((TextView) footerView.findViewById(R.id.remind_label))
                .setText(getResources().getText(
                        R.string.exceptional_no_focus_topic));
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
    }


}
