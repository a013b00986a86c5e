/*
 * Finishes sharing a link once its web page has been captured. On success it dismisses the
 * progress dialog, saves a thumbnail, and opens MSShareLinkActivity with the page title, the link
 * and, if saved, the thumbnail path. On failure it dismisses the dialog and shows the message as a
 * toast. Neither path runs while the activity is finishing.
 */
package com.garvarex.frontend.conversation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.garvarex.frontend.activity.MSShareLinkActivity;
import com.garvarex.model.utils.ImageUtil;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.model.utils.WebViewCapture;

class ShareLinkCaptureCallback implements WebViewCapture.Callback {
	
	final ConversationActivity activity;
	final ProgressDialog progressDialog;
	final String link;
	
	ShareLinkCaptureCallback(ConversationActivity activity,
			ProgressDialog progressDialog, String link) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.link = link;
	}
	
	@Override
	public void onSuccess(WebView view, Bitmap cap) {
		if (!activity.isFinishing()) {
			progressDialog.dismiss();
			String capPath = activity.saveBitmapToTempFile(
					ImageUtil.createShareLinkThumbnailBitmap(cap));
			
			Intent intent = new Intent(activity, MSShareLinkActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", view.getTitle());
			bundle.putString("link", link);
			// When saveBitmapToTempFile returns null, the image_file extra is left out rather than
			// sent empty.
			if (capPath != null) {
				bundle.putString("image_file", capPath);
			}
			intent.putExtras(bundle);
			// The result returns to ConversationActivity under request code 109.
			activity.startActivityForResult(intent, 109);
		}
	}

	@Override
	public void onFailure(WebView view, int code, String msg) {
		if (!activity.isFinishing()) {
			progressDialog.dismiss();
			UIUtilities.showToast(activity, msg);
		}
	}
}
