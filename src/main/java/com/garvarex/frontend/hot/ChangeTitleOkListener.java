/*
 * Handles the OK button of the video story title dialog. It reads the typed title, shows a loading
 * dialog and asks the story API to edit the story. ChangeStoryCallback later closes the dialog and
 * applies the result.
 */
package com.garvarex.frontend.hot;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mivarex.uniuni.R;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.widget.LoadingDialog;

class ChangeTitleOkListener implements DialogInterface.OnClickListener {
    final StoryActionListener storyActionListener;
    final EditText titleInput;
    final RSTStory story;

    ChangeTitleOkListener(StoryActionListener storyActionListener, EditText titleInput, RSTStory story) {
        this.storyActionListener = storyActionListener;
        this.titleInput = titleInput;
        this.story = story;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String newTitle = titleInput.getText().toString().trim();
        // A title that is empty after trimming, such as three spaces, sends no request and opens
        // no loading dialog.
        if (newTitle.length() == 0) {
            return;
        }

        LoadingDialog dialog = new LoadingDialog(storyActionListener.activity,
                R.style.GarvarexAnimationDialog,
                storyActionListener.activity.getString(R.string.changing));
        dialog.show();

        // The loading dialog goes to the callback so it can be dismissed however the request ends.
        StoryAPIClient.getInstance().editStory(
                story.getTopic().getTopicId(),
                story.getStoryId(),
                newTitle,
                new ChangeStoryCallback(this, dialog)
        );
    }
}
