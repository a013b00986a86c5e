/*
 * A view click handler that finishes the story detail activity, closing that screen.
 */
package com.garvarex.frontend.hot;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
    final DetailStoryActivity activity;

    FinishActivityClickListener(DetailStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
