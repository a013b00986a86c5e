/*
 * Sends the dialog's text when the keyboard's Done action fires: it hides the soft keyboard,
 * cancels the dialog, then passes the text to onSendText.
 */
package com.garvarex.frontend.conversation;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garvarex.model.utils.UIUtilities;

class SendOnEnterListener implements TextView.OnEditorActionListener {
	
	final ConversationActivity activity;
	final EditText input;
	final AlertDialog dialog;
	
	SendOnEnterListener(ConversationActivity activity, EditText input, AlertDialog dialog) {
		this.activity = activity;
		this.input = input;
		this.dialog = dialog;
	}
	
	public boolean onEditorAction(TextView view, int id, KeyEvent key) {
		if (id == EditorInfo.IME_ACTION_DONE) {
			UIUtilities.collapseSoftKeyboard(activity, input);
			dialog.cancel();
			activity.onSendText(input.getText().toString());
		}
		// Returns false for every action, Done included, so the editor still applies its default
		// handling.
		return false;
	}
}
