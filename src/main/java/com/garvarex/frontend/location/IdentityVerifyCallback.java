/*
 * Completes an identity-verification request. On success it dismisses the loading dialog, records
 * the result in user preferences, sets status 5, and broadcasts an inbox-update intent locally
 * with identity_verified set. It then opens the identity overlay with a scale animation centered
 * on the anchor view and removes the verification card from the map view. On failure it dismisses
 * the dialog, shows a toast and sets status 6.
 */
package com.garvarex.frontend.location;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.LoadingDialog;

import org.json.JSONObject;

class IdentityVerifyCallback implements ResponseCallback {
  IdentityVerifyCallback(HotspotActivity activity, LoadingDialog dialog, View view) {
    this.activity = activity;
    this.dialog = dialog;
    this.anchorView = view;
  }

  @Override
  public void onSuccess(JSONObject response) {
    if (activity.isFinishing()) {
      return;
    }

    dialog.dismiss();
    UserPreference.luckyMeSurvived(activity);

    // change status: verify done
    activity.statusManager.setStatus(activity, 5);

    // notify the inbox to refresh
    Intent notification = new Intent(
            "com.garvarex.frontend.validate.INBOX_UPDATED_NOTIFICATION");
    notification.putExtra("identity_verified", true);
    LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(notification);

    // show the identity overlay, growing from the anchor view
    FrameLayout layout = (FrameLayout)activity.findViewById(R.id.hotspot_layout);
    View overlay = activity.addIdentityOverlay(layout);

    // The pivot is the anchor's center in its parent's coordinates, shifted by the map view's
    // content offset; width and height are halved with integer division.
    float open_x = anchorView.getLeft() + anchorView.getWidth() / 2
            - activity.mapView.getContentOffset().x;
    float open_y = anchorView.getTop() + anchorView.getHeight() / 2
            - activity.mapView.getContentOffset().y;
    // Scales from almost zero to full size around that pivot over 400 ms; fill-after keeps the
    // overlay at full scale afterwards, and the listener gets this callback and the overlay.
    ScaleAnimation animation = new ScaleAnimation(0.001f, 1.0f, 0.001f, 1.0f,
            Animation.ABSOLUTE, open_x, Animation.ABSOLUTE, open_y);
    animation.setDuration(400);
    animation.setFillAfter(true);
    animation.setAnimationListener(new IdentityOverlayAnimationListener(this, overlay));
    overlay.startAnimation(animation);

    // clear the identity verify card
    activity.mapView.removeView(activity.identityCard);
    activity.identityCard = null;
  }

  @Override
  public void onFailure(JSONObject error) {
    if (activity.isFinishing()) {
      return;
    }

    dialog.dismiss();
    UIUtilities.showToast(activity,
            R.string.identity_verify_failed);

    // change status: verify failed
    activity.statusManager.setStatus(activity, 6);
  }

  final HotspotActivity activity;
  final LoadingDialog dialog;
  final View anchorView;
}
