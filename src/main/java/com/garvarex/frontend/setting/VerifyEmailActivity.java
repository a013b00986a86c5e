/*
 * Shows the screen for entering an emailed verification code. The target email comes from the
 * launching intent and is shown under the sent notice. Code edits go to CodeInputWatcher, and a
 * resend countdown starts at once, disabling the action bar's right button. openMain rebuilds the
 * task as the main screen with settings on top, and showLogoutDialog shows a warning dialog whose
 * two buttons go to their own listeners.
 */
package com.garvarex.frontend.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.main.MainActivity;
import com.garvarex.widget.ActionBarView;

public class VerifyEmailActivity extends Activity {

    TextView sentHint;
    TextView emailHint;
    EditText codeInput;
    ActionBarView actionBar;
    private ResendCountdownTimer countdownTimer;
    String email;
    /**
     * 61 seconds in total, with ticks every 1000 ms as passed in onCreate.
     */
    private static int countdownMillis = 61 * 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_email_activity);
        Intent intent = getIntent();

        // If the extra is absent, email stays null; if it is present but null, email becomes an
        // empty string.
        if (intent != null && intent.hasExtra("com.garvarex.fronted.setting.VerifyEmailActivity.EXTRA_EMAIL")) {
            email = intent.getExtras().getString("com.garvarex.fronted.setting.VerifyEmailActivity.EXTRA_EMAIL") != null ?
                    intent.getExtras().getString("com.garvarex.fronted.setting.VerifyEmailActivity.EXTRA_EMAIL") : "";
        }
        initActionBar();
        initViews();
        // Created after initActionBar and before startCountdown, which uses both the action bar
        // and this timer.
        countdownTimer = new ResendCountdownTimer(this, countdownMillis, 1000L);
        startCountdown();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the countdown from running after the screen is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initActionBar() {
        actionBar = (ActionBarView) findViewById(R.id.verify_email_ActionBar);
        actionBar.getTitleView().setText(R.string.insert_code);
        actionBar.getLeftButton().setOnClickListener(new VerifyEmailCloseListener(this));
    }

    private void initViews(){
        sentHint = (TextView)findViewById(R.id.verify_email_hintA);
        sentHint.setTextColor(Color.GRAY);
        sentHint.setText(R.string.already_send_code);
        emailHint = (TextView)findViewById(R.id.verify_email_hintB);
        emailHint.setTextColor(Color.GRAY);
        emailHint.setText(email);
        codeInput = (EditText)findViewById(R.id.verify_code);
        codeInput.addTextChangedListener(new CodeInputWatcher(this));
    }

    final void startCountdown() {
        // The right button is disabled, and its text and highlight colors are greyed, before the
        // timer starts.
        actionBar.getRightButton().setEnabled(false);
        actionBar.getRightButton().setTextColor(getResources().getColorStateList(R.color.title_disabled_text_color));
        actionBar.getRightButton().setTextHighlightColor(getResources().getColorStateList(R.color.title_disabled_text_color));
        countdownTimer.start();
    }

    final void openMain() {
        Intent[] intents = new Intent[2];
        intents[0] = new Intent(this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK empties the current task, so the stack becomes just
        // MainActivity under a new SettingActivity.
        intents[0].setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intents[1] = new Intent(this, SettingActivity.class);
        // RESULT_OK is recorded for any activity that started this one for a result.
        this.setResult(RESULT_OK);
        startActivities(intents);
    }

    final void showLogoutDialog() {
        String title = getString(R.string.pref_logout_title);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.GarvarexAlertDialog)
                .setTitle(title)
                .setMessage(R.string.warn_bind_email_logout)
                .setPositiveButton(getString(R.string.ok), new VerifyHelpDialogListener(this))
                .setNegativeButton(getString(R.string.cancel), new VerifyExitDialogListener(this))
                .create();
        dialog.show();

    }
}
