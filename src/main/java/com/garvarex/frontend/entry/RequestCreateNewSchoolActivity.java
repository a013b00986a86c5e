/*
 * Lets the user type the name of a school to request, prefilled with the search text that
 * UserSetupActivity passes in. The text watcher is created as a field with this activity. The send
 * button's listener gets both the activity and the edit text. isInputValid decides whether sending
 * is allowed. The pause, resume and destroy overrides only call through to super.
 */
package com.garvarex.frontend.entry;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.widget.ActionBarView;

public class RequestCreateNewSchoolActivity extends Activity {
    /**
     * This initializer runs when the activity object is constructed, before onCreate has set the
     * layout.
     */
    TextWatcher textWatcher = new SchoolNameWatcher(RequestCreateNewSchoolActivity.this);
    TextView hintView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.being_columbus_activity);

        initActionBar();
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initActionBar() {
        ActionBarView actionBar = (ActionBarView) findViewById(R.id.being_columbus_ActionBar);

        actionBar.getRightButton().setVisibility(View.INVISIBLE);
        actionBar.getLeftButton().setOnClickListener(new CloseSchoolRequestClickListener(RequestCreateNewSchoolActivity.this));
    }

    private void initViews() {

        String initialSchoolName = getIntent().getStringExtra("IntentKey_InitialSchoolName");
        EditText editText = (EditText) findViewById(R.id.insert_columbus_name);

        // TextUtils.isEmpty treats null and "" alike, so a missing extra leaves the field with the
        // layout's own content.
        if (!TextUtils.isEmpty(initialSchoolName)) {
            editText.setText(initialSchoolName);
        }
        // Selecting all of the prefilled text means the first keystroke replaces it instead of
        // appending.
        editText.selectAll();
        hintView = (TextView) findViewById(R.id.columbus_hint);
        hintView.setTextColor(Color.GRAY);
        editText.addTextChangedListener(textWatcher);
        Button sendRequest = (Button) findViewById(R.id.request_open_school);

        // The prefill is set before the watcher is attached, so the watcher never sees it. The
        // button's starting state is therefore computed here from the current text.
        sendRequest.setEnabled(isInputValid(editText.getText()));
        sendRequest.setOnClickListener(new SchoolRequestClickListener(RequestCreateNewSchoolActivity.this, editText));
    }

    /**
     * Any non-empty input passes, including whitespace only such as "   ".
     */
    final boolean isInputValid(CharSequence input) {
        return !TextUtils.isEmpty(input);
    }
}
