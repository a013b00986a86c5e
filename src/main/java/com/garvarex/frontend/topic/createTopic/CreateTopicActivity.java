/*
 * Runs the screen for proposing a new topic name. The name field feeds TopicNameWatcher and
 * NameEditorActionListener, and the single action button is driven by a tag value. Tag 1 sends the
 * name for proposal after a length check, 2 searches for an existing topic with that name and
 * opens it, and 3 closes the screen. Names the server rejects with code 400 are remembered in
 * existingTopicNames. Retyping one of them switches the button to enter-topic mode without another
 * request.
 */
package com.garvarex.frontend.topic.createTopic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.ActionBarView;
import com.garvarex.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class CreateTopicActivity extends Activity {

    static final String TAG = CreateTopicActivity.class.getSimpleName();

    /**
     * Names the server reported as already existing, added by CreateTopicCallback and matched
     * exactly by isExistingTopic.
     */
    ArrayList existingTopicNames = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_create_topic, null);
        setContentView(root);
        // The keyboard listener is attached to the inflated root, so it sees each resize of the
        // whole layout.
        bindKeyboardListener(root);
        setupActionBar();
        setupViews();
    }

    private void bindKeyboardListener(View root) {

        View nameView = root.findViewById(R.id.new_topic_name);
        View hintView = root.findViewById(R.id.new_topic_hint_text);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, root, nameView, hintView));
    }

    private void setupActionBar() {

        ActionBarView actionBar = (ActionBarView) findViewById(R.id.createTopicActionBar);
        actionBar.getTitleView().setText(getResources().getString(R.string.create_new_topic));
        actionBar.getRightButton().setVisibility(View.INVISIBLE);
        actionBar.getLeftButton().setOnClickListener(new CloseClickListener(this));
    }

    private void setupViews() {
        final EditText editText = (EditText)findViewById(R.id.new_topic_name);
        final TextView hintText = (TextView)findViewById(R.id.new_topic_hint_text);
        Button actionBtn = (Button)findViewById(R.id.new_topic_create_btn);
        // Tag 1 starts the button in validate mode.
        actionBtn.setTag(Integer.valueOf(1));

        Intent intent = getIntent();
        // A passed-in search text prefills the field, and the button is marked selected once it
        // has at least 2 chars; nothing is validated or sent yet.
        String name = intent.getStringExtra(SEARCH_CONTENT);
        if(!TextUtils.isEmpty(name)) {
            editText.setText(name);
            if(name.length() >= CreateTopicActivity.MIN_TOPIC_NAME_LENGTH) {
                actionBtn.setSelected(true);
            }
        }

        // The watcher is added after setText, so the prefill does not trigger it.
        editText.addTextChangedListener(new TopicNameWatcher(this, actionBtn, hintText));
        editText.setOnEditorActionListener(new NameEditorActionListener(this, editText));

        actionBtn.setOnClickListener(new CreateButtonClickListener(this, actionBtn, editText));
    }

    /**
     * Counts the trimmed name in code points, so a character outside the Basic Multilingual Plane
     * counts once. Only a name of 2 to 12 code points goes to proposeTopic under a loading dialog;
     * otherwise the hint shows a too-short or too-long error in the error colour. For example, a
     * 13-character name gets the too-long message without a request.
     */
    final void validateTopicName(String topicName) {
        final ImageView themeView = (ImageView) findViewById(R.id.createtopic_topic_theme);
        final EditText editText = (EditText)findViewById(R.id.new_topic_name);
        final TextView hintText = (TextView)findViewById(R.id.new_topic_hint_text);
        final Button actionBtn = (Button)findViewById(R.id.new_topic_create_btn);
        final TextView promoteText = (TextView)findViewById(R.id.createtopic_topic_promote);

        // The keyboard is hidden before any branch, so it also closes when an error is shown.
        UIUtilities.collapseSoftKeyboard(this, editText);

        if(!TextUtils.isEmpty(topicName) && topicName.codePointCount(0,topicName.length()) >= CreateTopicActivity.MIN_TOPIC_NAME_LENGTH) {
            if(topicName.codePointCount(0,topicName.length()) <= CreateTopicActivity.MAX_TOPIC_NAME_LENGTH) {
                final LoadingDialog progressDialog = new LoadingDialog(this, R.style.GarvarexAnimationDialog);
                progressDialog.show();

                StoryAPIClient.getInstance().proposeTopic(topicName, new CreateTopicCallback(this, progressDialog, themeView, hintText,
                        editText, promoteText, actionBtn, topicName));
            } else {
                hintText.setText(getString(R.string.create_name_long));
                hintText.setTextColor(getResources().getColor(R.color.createtopic_errorpromote_highlight_text_color));
            }

        } else {
            hintText.setText(getString(R.string.create_name_too_short));
            hintText.setTextColor(getResources().getColor(R.color.createtopic_errorpromote_highlight_text_color));
        }


    }

    /**
     * For a non-empty name, disables the button and shows the central spinner while
     * findTopicsByName runs; TopicCreatedCallback restores both afterwards. An empty name does
     * nothing.
     */
    final void createTopic(String topicName) {
        if(!TextUtils.isEmpty(topicName)) {
            final Button actionBtn = (Button)findViewById(R.id.new_topic_create_btn);
            final ProgressBar centralLoadingBar = (ProgressBar)findViewById(R.id.enter_topic_progressbar);
            actionBtn.setClickable(false);
            actionBtn.setEnabled(false);
            centralLoadingBar.setVisibility(View.VISIBLE);

            StoryAPIClient.getInstance().findTopicsByName(topicName, new  TopicCreatedCallback(this, actionBtn, centralLoadingBar));
        }
    }

    /**
     * Switches the button between two modes. A known existing name gets the error hint, the
     * enter-topic label, tag 2 and selected state. Any other name restores the normal hint, the
     * create label, tag 1 and unselected state.
     */
    final void updateCreateButton(final Button actionBtn, final TextView hintText, boolean isNameExist) {
        if(isNameExist) {
            hintText.setTextColor(getResources().getColor(R.color.createtopic_errorpromote_highlight_text_color));
            hintText.setText(getString(R.string.topic_already_exist));
            actionBtn.setText(getResources().getString(R.string.enter_topic));
            actionBtn.setTag(Integer.valueOf(2));
            actionBtn.setSelected(true);
        } else {
            hintText.setTextColor(getResources().getColor(R.color.createtopic_errorpromote_text_color));
            hintText.setText(getResources().getString(R.string.new_topic_hint));
            actionBtn.setText(getResources().getString(R.string.create_topic));
            actionBtn.setTag(Integer.valueOf(1));
            actionBtn.setSelected(false);
        }
    }

    /**
     * A linear exact-match search of the remembered names; null or empty input is never reported
     * as existing.
     */
    final boolean isExistingTopic(final String name) {
        if(!TextUtils.isEmpty(name)) {
            for (Iterator i = existingTopicNames.iterator(); i.hasNext();) {
                String topicName = (String)i.next();
                if(TextUtils.equals(topicName, name))
                    return true;
            }
        }

        return false;
    }

    public static final String SEARCH_CONTENT = "com.garvarex.frontend.topic.createTopic.CreateTopicActivity.SEARCH_CONTENT";

    /**
     * Also read by TopicNameWatcher, which measures length in chars, not code points.
     */
    static final int MIN_TOPIC_NAME_LENGTH = 2;

    /**
     * Checked only in validateTopicName, in code points.
     */
    private static final int MAX_TOPIC_NAME_LENGTH = 12;

}
