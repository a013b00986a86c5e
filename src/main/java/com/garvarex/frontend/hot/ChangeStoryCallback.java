/*
 * Receives the server's answer to a story title edit sent from ChangeTitleOkListener. Both
 * outcomes reach the activity through the listener chain and do no UI work once the activity is
 * finishing. Otherwise each closes the loading dialog the listener opened. Success swaps in the
 * story the server returned, and failure shows a network error bar and logs the error body.
 */
package com.garvarex.frontend.hot;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.model.topic.StoryUtils;
import com.garvarex.widget.LoadingDialog;
import com.garvarex.widget.NetWorkStatus;

import org.json.JSONObject;

class ChangeStoryCallback implements ResponseCallback {
    final ChangeTitleOkListener changeTitleListener;
    final LoadingDialog dialog;

    ChangeStoryCallback(ChangeTitleOkListener changeTitleListener, LoadingDialog dialog) {
        this.changeTitleListener = changeTitleListener;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject response) {
        final DetailStoryActivity mActivity = changeTitleListener.storyActionListener.activity;
        if (!mActivity.isFinishing()) {
            dialog.dismiss();
            // The response is parsed as a whole story and replaces the activity's copy. The
            // adapter then gets that same object, so the list shows the edited title.
            mActivity.story = StoryUtils.parseStory(response);
            mActivity.commentAdapter.setStory(mActivity.story);
        }
    }

    @Override
    public void onFailure(JSONObject errorResponse) {
        final DetailStoryActivity mActivity = changeTitleListener.storyActionListener.activity;
        if (!mActivity.isFinishing()) {
            dialog.dismiss();
            mActivity.actionBar.showNetError(mActivity.getString(R.string.net_error),
                    NetWorkStatus.NetWorkStatus_Failure);
            android.util.Log.e(DetailStoryActivity.TAG, "change video story content failed: " + errorResponse);
        }
    }
}
