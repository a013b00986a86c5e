/*
 * Dispatches taps on the card's operation rows using the same position mapping as CardOpsAdapter.
 * It switches on the item id rather than the list position, so header and footer rows do not shift
 * the cases. Most choices finish the profile activity with an operation code for the caller.
 * Invite code may instead open the validation screen directly, and share opens the share dialog.
 */
package com.garvarex.frontend.card;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.validate.ValidateActivity;
import com.garvarex.model.preference.UserPreference;

class CardOpsItemClickListener implements AdapterView.OnItemClickListener {
    final SignInUserProfileActivity activity;

    CardOpsItemClickListener(SignInUserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch ((int) id) {
            case 0: {
                activity.finishWithResult(SignInUserProfileActivity.CARD_OPEN_PUBLISHED_STORY);
            }
            break;
            case 1: {
                if (UserPreference.hotspotCheck(activity)) {

                    // If the help was shown before, or while the indicator flag is set, this
                    // clears the flag and opens the validation screen here. Otherwise it finishes
                    // so that the caller handles the first visit. Either way the help is then
                    // marked as shown, so a second tap goes straight to validation.
                    if (UserPreference.haveShownInviteCodeHelp(activity) || UserPreference.haveShownInviteCodeIndicator(activity)) {
                        UserPreference.saveHaveShownInviteCodeIndicator(activity, false);
                        Intent intent = new Intent(activity, ValidateActivity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_screen_right_in, 0);

                    } else {
                        activity.finishWithResult(SignInUserProfileActivity.CARD_OPEN_INVITE_CODE_ACTIVITY);
                    }
                    UserPreference.saveHaveShownInviteCodeHelp(activity, true);
                } else {
                    activity.finishWithResult(SignInUserProfileActivity.CARD_OPEN_SETTINGS);
                }
            }
            break;
            case 2: {
                if (UserPreference.hotspotCheck(activity)) {
                    activity.finishWithResult(SignInUserProfileActivity.CARD_OPEN_SETTINGS);
                } else {
                    activity.showShareDialog();
                }
            }
            break;
            case 3: {
                activity.showShareDialog();
            }
            break;
        }
    }
}
