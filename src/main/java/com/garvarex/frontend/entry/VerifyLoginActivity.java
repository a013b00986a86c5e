/*
 * Screen where the user types the login code mailed to the given address. Resending is disabled
 * while a countdown runs. The address comes from an intent extra and is shown in the second hint
 * line. The code watcher is created as a field with this activity. onCreate builds countDownTimer
 * before startCountDown uses it, and onDestroy cancels it so it stops once the screen is gone.
 */
package com.garvarex.frontend.entry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.widget.ActionBarView;

public class VerifyLoginActivity extends Activity {
    EditText codeInput;
    TextWatcher codeWatcher = new CodeTextWatcher(VerifyLoginActivity.this);
    ActionBarView actionBar;
    TextView hintA;
    TextView hintB;
    String email;
    /**
     * Passed to ResendCountDownTimer as the total duration, with a 1000 ms interval: 61 s in all.
     */
    private static int RESEND_DELAY = 61000;
    ResendCountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_login_activity);
        Intent incomingIntent = getIntent();
        // email stays null when the extra is absent. When the key exists but maps to null, email
        // becomes "".
        if (incomingIntent != null && incomingIntent.hasExtra("com.garvarex.fronted.entry.VerifyActivity.EXTRA_EMAIL")) {
            email = incomingIntent.getExtras().getString("com.garvarex.fronted.entry.VerifyActivity.EXTRA_EMAIL") != null ?
                    incomingIntent.getExtras().getString("com.garvarex.fronted.entry.VerifyActivity.EXTRA_EMAIL") :
                    "";
        }

        initActionBar();
        initViews();
        countDownTimer = new ResendCountDownTimer(VerifyLoginActivity.this, RESEND_DELAY, 1000L);
        startCountDown();
    }

    private void initActionBar() {
        actionBar = (ActionBarView) findViewById(R.id.verify_login_ActionBar);
        actionBar.getTitleView().setText(R.string.insert_code);
        actionBar.getRightButton().setText(R.string.resend_code);
        actionBar.getLeftButton().setOnClickListener(new CloseVerifyClickListener(VerifyLoginActivity.this));
    }

    private void initViews() {
        codeInput = (EditText) findViewById(R.id.verify_login_code);
        codeInput.addTextChangedListener(codeWatcher);
        hintA = (TextView) findViewById(R.id.verify_login_hintA);
        hintA.setTextColor(Color.GRAY);
        hintA.setText(R.string.already_send_code);
        hintB = (TextView) findViewById(R.id.verify_login_hintB);
        hintB.setTextColor(Color.GRAY);
        hintB.setText(email);
    }

    /**
     * Disables the resend action and gives it the disabled colour before starting the timer.
     * Nothing here enables it again.
     */
    final void startCountDown() {
        actionBar.getRightButton().setEnabled(false);
        actionBar.getRightButton().setTextColor(getResources().getColorStateList(R.color.title_disabled_text_color));
        actionBar.getRightButton().setTextHighlightColor(getResources().getColorStateList(R.color.title_disabled_text_color));
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before super.onDestroy.
        countDownTimer.cancel();
        super.onDestroy();
    }

}
