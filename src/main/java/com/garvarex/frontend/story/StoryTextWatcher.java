/*
 * Watches the story editor. After each edit it trims the text and gives the send button the active
 * or disabled color depending on whether anything remains. It warns with a dialog once the trimmed
 * length reaches 1000, and saves the trimmed text as the draft.
 */
package com.garvarex.frontend.story;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

import com.mivarex.uniuni.R;
import com.garvarex.model.preference.UserPreference;

class StoryTextWatcher implements TextWatcher {
	final AddStoryActivity activity;

	StoryTextWatcher(AddStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().trim();
		if (text.length() > 0) {
			// The check runs on every edit, so each further change at or above 1000 trimmed
			// characters opens another dialog.
			if (text.length() >= 1000) {
				new AlertDialog.Builder(activity, R.style.GarvarexAlertDialog)
				.setTitle(null)
				.setMessage(activity.getString(R.string.story_max_length_minus_1k))
				.setPositiveButton(activity.getString(R.string.ok), new MaxLengthDialogListener(this)).create().show();
			}

			activity.actionBar.getRightButton().setTextColor(activity.getResources().getColorStateList(R.color.addstory_btn_right_text_color_normal));
		} else {
			activity.actionBar.getRightButton().setTextColor(activity.getResources().getColorStateList(R.color.title_disabled_text_color));
		}
		// The trimmed text is what gets saved, so leading and trailing whitespace is not restored
		// from the draft.
		UserPreference.saveStoryDraft(activity, text);
	}

}
