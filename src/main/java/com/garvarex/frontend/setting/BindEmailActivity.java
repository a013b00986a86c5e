/*
 * Collects an email address to bind to the account. The input field reports edits to an
 * EmailInputWatcher, and both the keyboard action listener and the bind button are handed the same
 * field. submitEmail normalizes the text and shows an error in the hint line when validation
 * fails; otherwise it starts the bind request behind a loading dialog.
 */
package com.garvarex.frontend.setting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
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

public class BindEmailActivity extends Activity{

    /**
     * Created together with the activity, so it already exists when initViews attaches it to the
     * input.
     */
    TextWatcher emailWatcher =  new EmailInputWatcher(this);
    TextView hintView;
    Button bindButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_email_activity);
        initActionBar();
        initViews();
    }

    private void initActionBar() {
        final ActionBarView actionBar = (ActionBarView)findViewById(R.id.bind_email_ActionBar);
        actionBar.getTitleView().setText(R.string.bind_email);
        actionBar.getRightButton().setVisibility(View.INVISIBLE);
        actionBar.getLeftButton().setOnClickListener(new BindEmailCloseListener(this));
    }

    private void initViews(){
        final EditText insertEmail = (EditText)findViewById(R.id.insert_email);
        hintView = (TextView)findViewById(R.id.bind_email_hint);
        hintView.setText(R.string.bind_login_email);
        // The hint starts gray with the login prompt; submitEmail recolors and rewrites it on
        // invalid input.
        hintView.setTextColor(Color.GRAY);
        insertEmail.addTextChangedListener(emailWatcher);
        insertEmail.setOnEditorActionListener(new BindEmailEditorActionListener(this, insertEmail));
        bindButton = (Button) findViewById(R.id.binding);
        bindButton.setOnClickListener(new BindEmailSubmitListener(this,insertEmail));


    }

    final void submitEmail(EditText insertEmail) {
        String email = insertEmail.getText().toString().trim().toLowerCase();

        // The keyboard is collapsed on both paths, before the hint changes or the dialog appears.
        UIUtilities.collapseSoftKeyboard(this.getApplicationContext(), insertEmail);
        if (!DataUtils.isMailValid(this, email)) {
            hintView.setTextColor(this.getResources().getColor(R.color.setting_hint_text_color));
            hintView.setText(R.string.invalid_email);
        } else {
            LoadingDialog dialog = new LoadingDialog(this, R.style.GarvarexAnimationDialog);
            dialog.show();
            // SendCodeCallback receives this activity, the open dialog and the normalized email.
            AccountApi.getInstance().requestEmailBind(email, new SendCodeCallback(this, dialog, email));
        }
    }

}
