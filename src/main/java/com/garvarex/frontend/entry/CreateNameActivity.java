/*
 * Lets the user type a screen name and checks it against length and character rules. The result
 * shows up in a hint line and in the selected state of the submit button. onCreate wires the close
 * controls, the submit button, a text watcher and a global layout listener, each built with this
 * activity. validateName and updateNameHint are not called inside this class; they are
 * package-visible for the listener objects created here. The isChangeName extra only changes the
 * input hint, and an extra hint view appears only while the stored screen name is empty.
 */
package com.garvarex.frontend.entry;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.logout.LogoutUtils;
import com.garvarex.model.utils.UIUtilities;

public class CreateNameActivity extends Activity {
    static final String TAG = CreateNameActivity.class.getSimpleName();
    EditText nameEditText;
    TextView errorHint;
    boolean isChangeName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(R.layout.create_name_activity, null);
        setContentView(rootView);
        // ADJUST_RESIZE makes the window shrink when the soft keyboard opens. That changes the
        // root view's height, which is the only thing CreateNameLayoutListener reacts to.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initCloseButtons();
        initViews();

        View hintUserNameView = findViewById(R.id.create_name_for_defalut_name_user_hint);
        hintUserNameView.setVisibility(LogoutUtils.isScreenNameEmpty(CreateNameActivity.this) ?
                View.VISIBLE :
                View.INVISIBLE);


        //Adjust the layout ourselves when the soft keyboard resizes the window
        View errorHintView = findViewById(R.id.insert_error_hint);
        View createNameEditText = findViewById(R.id.create_name_edit_text);
        // A global layout listener runs after every layout pass, including the passes caused by
        // the keyboard resizing the window.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new CreateNameLayoutListener(CreateNameActivity.this, rootView, createNameEditText, errorHintView));
    }



    private void initCloseButtons() {
        FrameLayout closeContainer = (FrameLayout) findViewById(R.id.create_name_school_close_container);

        ImageButton closeButton = (ImageButton) findViewById(R.id.create_name_school_close);

        closeButton.setOnClickListener(new CloseNameClickListener(CreateNameActivity.this));
        closeContainer.setOnClickListener(new DismissNameClickListener(CreateNameActivity.this));
    }


    /**
     * Collapses the keyboard, then applies the checks in order: too short, too long, then '@', '#'
     * or a space. Only the first failure is reported. Each failure marks submit unselected and
     * shows a highlighted message. Only a name that passes every check returns true, selects
     * submit and clears the hint. For example "ab cd" passes both length checks and is rejected
     * for its space. The name must not be null because its length is read straight away.
     */
    final boolean validateName(String name) {
        UIUtilities.collapseSoftKeyboard(CreateNameActivity.this, nameEditText);

        Button submit = (Button) findViewById(R.id.submit_button);

        // The minimum is measured in UTF-16 chars, so a single character outside the basic plane
        // (two chars) already passes it.
        if (name.length() < 2) {
            errorHint.setText(R.string.create_name_short);
            errorHint.setTextColor(getResources().getColor(R.color.createtopic_errorpromote_highlight_text_color));
            submit.setSelected(false);
        } else if (name.codePointCount(0, name.length()) > 12) {
            errorHint.setText(R.string.create_name_long);
            errorHint.setTextColor(getResources().getColor(R.color.createtopic_errorpromote_highlight_text_color));
            submit.setSelected(false);
        } else if (name.contains("@") || name.contains("#") || name.contains(" ")) {
            submit.setSelected(false);
            errorHint.setText(R.string.create_name_illegal);
            errorHint.setTextColor(getResources().getColor(R.color.createtopic_errorpromote_highlight_text_color));
        } else {
            submit.setSelected(true);
            errorHint.setText("");

            return true;
        }
        return false;
    }

    /**
     * Gives live feedback while typing, with looser rules than validateName. Spaces and the 12
     * code point limit are not checked here. Submit is selected whenever the name has at least 2
     * chars, even while the '@'/'#' message is shown.
     */
    final void updateNameHint(String name) {
        if (!name.contains("@") && !name.contains("#")) {
            errorHint.setText(R.string.create_name_error_hint);
            errorHint.setTextColor(getResources().getColor(R.color.createtopic_hint_text_color_normal));
        } else {
            errorHint.setText(R.string.create_name_illegal);
            errorHint.setTextColor(getResources().getColor(R.color.createtopic_errorpromote_highlight_text_color));
        }
        Button submit = (Button) findViewById(R.id.submit_button);

        if (name.length() >= 2) {
            submit.setSelected(true);
        } else {
            submit.setSelected(false);
        }
    }

    private void initViews() {
        nameEditText = (EditText) findViewById(R.id.create_name_edit_text);
        errorHint = (TextView) findViewById(R.id.insert_error_hint);
        Button submit = (Button) findViewById(R.id.submit_button);

        submit.setTypeface(null, Typeface.BOLD);
        // getExtras() must return a bundle, so the launching intent has to carry extras. A bundle
        // without the key yields false, which keeps the default hint.
        isChangeName = getIntent().getExtras().getBoolean("isChangeName");

        if (isChangeName) {
            nameEditText.setHint(R.string.insert_new_name);
        }

        submit.setOnClickListener(new SubmitNameClickListener(CreateNameActivity.this));
        nameEditText.addTextChangedListener(new NameTextWatcher(CreateNameActivity.this));

    }

}
