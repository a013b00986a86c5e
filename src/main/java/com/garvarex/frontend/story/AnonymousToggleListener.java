/*
 * Click handler for the anonymity toggle. It uses the ImageView's selected state as the flag,
 * switching the shown name between the user's screen name and the anonymous hint, and the icon
 * between the normal and selected drawables.
 */
package com.garvarex.frontend.story;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.model.preference.UserPreference;

class AnonymousToggleListener implements View.OnClickListener {
	final AddStoryActivity activity;
	final ImageView anonymousImage;
	final TextView userNameView;
	AnonymousToggleListener(AddStoryActivity activity,ImageView anonymousImage, TextView userNameView) {
		this.activity = activity;
		this.anonymousImage = anonymousImage;
		this.userNameView = userNameView;
	}

	@Override
	public void onClick(View v) {
		if(anonymousImage.isSelected()){
			userNameView.setText(UserPreference.getScreenName(activity));
			anonymousImage.setImageResource(R.drawable.anonymous_normal);
		}else{
			userNameView.setText(activity.getString(R.string.anonymous_hint));
			anonymousImage.setImageResource(R.drawable.anonymous_selected);
		}
		// Flipped after the branch, which tested the old state.
		anonymousImage.setSelected(!anonymousImage.isSelected());
	}
}
