/*
 * Handles the followed-topics response for FavoriteTopicsFragment. On success, while the activity
 * is live, it shows or hides the empty-state footer depending on whether the "data" array has
 * entries. It then rebuilds both the fragment's topics list and the local favorites cache from
 * that array, and gives each topic that is new to the adapter a read timestamp. Failure only logs.
 */
package com.garvarex.frontend.hot;

import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.foundation.TopicLocalCache;
import com.garvarex.model.topic.RSTTopic;
import com.garvarex.model.utils.Json;

import org.json.JSONArray;
import org.json.JSONObject;

class FavoriteTopicsCallback implements ResponseCallback {
    final FavoriteTopicsFragment owner;

    FavoriteTopicsCallback(FavoriteTopicsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (owner.getActivity() == null || owner.getActivity().isFinishing())
            return;

        JSONArray array = Json.getJSONArray(response, "data");
        // A non-empty result removes the footer and restores a divider height of 1, undoing the 0
        // set by addEmptyFooter. An empty result adds the footer only if none is present, so
        // repeated empty responses do not stack footers.
        if (array.length() != 0) {
            if (owner.listView.getFooterViewsCount() > 0) {
                owner.listView
                        .removeFooterView(owner.footerView);
                owner.listView.setDividerHeight(1);
            }
        } else {
            if (owner.listView.getFooterViewsCount() == 0) {
                owner.listView.setAdapter(null);
                owner.addEmptyFooter(owner.listView);
            }
        }

        owner.topics.clear();
        TopicLocalCache.removeAllFavoritesTopics();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = Json.getJSONObject(array, i);
            RSTTopic topic = new RSTTopic(json);
            owner.topics.add(topic);
            TopicLocalCache.appendFavoritesTopic(topic);
            owner.adapter.markReadIfAbsent(topic);
        }

        owner.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(JSONObject response) {
        Log.d(FavoriteTopicsFragment.TAG, "fetch favorite topics failed: "
                + response);
    }
}
