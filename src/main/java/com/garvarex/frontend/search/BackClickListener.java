/*
 * Closes the search page when its action-bar back button is tapped, by finishing the activity.
 */
package com.garvarex.frontend.search;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final SearchPageActivity activity;
    BackClickListener(SearchPageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
