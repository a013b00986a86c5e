/*
 * Flips the hotspot activity's anonymous flag on each click. It then mirrors the new value in the
 * button's selected state and swaps the input field's hint, so all three agree after every click.
 */
package com.garvarex.frontend.location;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.mivarex.uniuni.R;

class AnonymousToggleListener implements View.OnClickListener {
    final HotspotActivity owner;
    final ImageButton anonymousButton;
    final EditText inputField;

    AnonymousToggleListener(HotspotActivity activity, ImageButton button, EditText editText) {
        owner = activity;
        anonymousButton = button;
        inputField = editText;
    }

    @Override
    public void onClick(View view) {
        // The flag lives on the activity so any code holding the activity reads the same value.
        // The button state and hint are derived from it afterwards.
        owner.anonymous = !owner.anonymous;
        anonymousButton.setSelected(owner.anonymous);

        if (owner.anonymous) {
            inputField.setHint(R.string.anonymous_hotspot_message);
        } else {
            inputField.setHint(R.string.hotspot_message);
        }
    }
}
