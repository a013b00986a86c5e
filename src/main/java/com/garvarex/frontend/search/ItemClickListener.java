/*
 * Routes a tapped result row to the opener that matches the activity's result type.
 */
package com.garvarex.frontend.search;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final SearchPageActivity activity;

    ItemClickListener(SearchPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Positions are shifted down by one before indexing results; a shifted value equal to
        // results.size(), one past the last result, is ignored.
        if (pos - 1 != activity.results.size()) {
            if (activity.resultType == SearchResultType.Topic) {
                activity.openTopic(pos - 1);
            } else if (activity.resultType == SearchResultType.User) {
                activity.openUser(pos - 1);
            } else if (activity.resultType == SearchResultType.Story) {
                activity.openStory(pos - 1);
            }
        }
    }
}
