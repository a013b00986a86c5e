/*
 * Shows the chosen school name and a member number, both taken from intent extras. A bold enter
 * button hands its click to EnterMainClickListener.
 */
package com.garvarex.frontend.entry;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.mivarex.uniuni.R;

public class EnterSchoolActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_school_activity);
        showSchoolInfo();
    }

    /**
     * The launching intent must carry extras with "schoolName" and a numeric string "id". The
     * shown number is id plus 261, so id "5" displays 266. A non-numeric or missing id makes
     * Integer.valueOf throw and aborts onCreate.
     */
    private void showSchoolInfo() {
        ((TextView) findViewById(R.id.enter_school_hint_where)).setText(getIntent().getExtras().getString("schoolName"));
        ((TextView) findViewById(R.id.enter_school_hint_number)).setText(getString(R.string.you_are_number) + (261 + Integer.valueOf(getIntent().getExtras().getString("id"))) + getString(R.string.creature));
        Button enter = (Button) findViewById(R.id.enter_button);

        enter.setTypeface(null, Typeface.BOLD);
        enter.setOnClickListener(new EnterMainClickListener(EnterSchoolActivity.this));
    }


}
