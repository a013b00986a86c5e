/*
 * Collects an email address and asks AccountApi to send a login code to it. The text watcher,
 * editor action listener and send button listener are each built with this activity.
 * requestLoginCode normalises and validates the address. If it is invalid, it writes an error into
 * the hint line. Otherwise it shows a loading dialog and hands the dialog and the address to
 * EmailCodeCallback for the asynchronous reply.
 */
package com.garvarex.frontend.entry;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.api.AccountApi;
import com.garvarex.model.utils.DataUtils;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.ActionBarView;
import com.garvarex.widget.LoadingDialog;

public class EmailLoginActivity extends Activity {
    private EditText emailInput;
    Button getCodeButton;
    TextView hintView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_login_activity);

        initActionBar();
        initViews();
    }

    private void initActionBar() {
        ActionBarView actionBar = (ActionBarView) findViewById(R.id.email_login_ActionBar);

        actionBar.getTitleView().setText(R.string.login);
        actionBar.getRightButton().setVisibility(View.INVISIBLE);
        actionBar.getLeftButton().setOnClickListener(new CloseEmailClickListener(EmailLoginActivity.this));
    }

    private void initViews() {
        hintView = (TextView) findViewById(R.id.email_login_hint);
        hintView.setTextColor(Color.GRAY);
        emailInput = (EditText) findViewById(R.id.insert_login_email);
        emailInput.addTextChangedListener(new EmailTextWatcher(EmailLoginActivity.this));
        emailInput.setOnEditorActionListener(new EmailEditorActionListener(EmailLoginActivity.this));
        getCodeButton = (Button) findViewById(R.id.get_login_code);
        getCodeButton.setOnClickListener(new EmailSendClickListener(EmailLoginActivity.this));
    }


    final void requestLoginCode() {
        String email = emailInput.getText().toString().trim().toLowerCase();
        // The keyboard is collapsed in both branches, before the outcome is shown.
        UIUtilities.collapseSoftKeyboard(getApplicationContext(), emailInput);

        if (!DataUtils.isMailValid(this, email)) {
            hintView.setTextColor(getResources().getColor(R.color.setting_hint_text_color));
            hintView.setText(R.string.invalid_email);

        } else {
            // The dialog is handed to the callback and is not dismissed here, so closing it after
            // the reply is up to EmailCodeCallback.
            LoadingDialog dialog = new LoadingDialog(EmailLoginActivity.this, R.style.GarvarexAnimationDialog);
            dialog.show();
            AccountApi.getInstance().requestEmailLogin(email,
                    new EmailCodeCallback(EmailLoginActivity.this, dialog, email));
        }
    }

}
