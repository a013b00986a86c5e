/*
 * Handles the reply to a request for a new school. On success it dismisses the loading dialog and
 * shows an alert with the server's message, or a default one when that message is empty. On
 * failure it puts a gray failure hint on the request screen.
 */
package com.garvarex.frontend.entry;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.model.utils.Json;
import com.garvarex.widget.LoadingDialog;

import org.json.JSONObject;

class SchoolRequestCallback implements ResponseCallback  {
	final SchoolRequestClickListener listener;
	final LoadingDialog dialog;
	
	SchoolRequestCallback(final SchoolRequestClickListener listener, final LoadingDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(JSONObject response) {
		if (!listener.activity.isFinishing()) {
			dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(listener.activity);
			String message = Json.getString(response, "message");
			builder.setMessage(TextUtils.isEmpty(message) ? listener.activity.getString(R.string.request_succeed) : message);
			// Not cancelable, so the user must tap the button; its null listener means the tap
			// only closes the dialog.
			builder.setCancelable(false);
			builder.setPositiveButton(listener.activity.getString(R.string.iknow_iknow), null);
			builder.create().show();
		}
	}

	@Override
	public void onFailure(JSONObject error) {
		if (!listener.activity.isFinishing()) {
			dialog.dismiss();
			listener.activity.hintView.setTextColor(Color.GRAY);
			listener.activity.hintView.setText(R.string.request_failed);	
		}		
	}
}
