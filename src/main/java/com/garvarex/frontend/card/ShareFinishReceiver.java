/*
 * Receiver that the profile activity registers for its share-finished local broadcast; it keeps a
 * reference to the activity and has an empty onReceive body.
 */
package com.garvarex.frontend.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ShareFinishReceiver extends BroadcastReceiver {
    final SignInUserProfileActivity activity;

    ShareFinishReceiver(SignInUserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
