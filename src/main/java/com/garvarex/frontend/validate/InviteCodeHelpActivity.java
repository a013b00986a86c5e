/*
 * Shows the invite-code help page under an action bar whose left button closes it and whose right
 * button is hidden. What the I-know button does depends on a boolean extra read once at creation:
 * when set, closing the page also opens ValidateActivity, and a missing extra counts as false.
 */
package com.garvarex.frontend.validate;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.mivarex.uniuni.R;
import com.garvarex.widget.ActionBarView;

/**
 * 促筹码帮助中
 */
public class InviteCodeHelpActivity extends FragmentActivity{

    private final String className = InviteCodeHelpActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_code_help_activity);

        initActionBar();
        initIknowButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initActionBar() {
        ActionBarView bar = (ActionBarView) findViewById(R.id.invite_code_help_actionbar);
        bar.getTitleView().setText(R.string.invite_code_define);
        bar.getRightButton().setVisibility(View.INVISIBLE);
        bar.getLeftButton().setOnClickListener(new CloseInviteHelpListener(this));
    }


    private void initIknowButton(){
        Button iknowButton = (Button) findViewById(R.id.invite_code_iknow_btn);
        iknowButton.setTypeface(null, Typeface.BOLD);
        // OpenHelpListener and HelpLinkClickListener start this page without the extra, so when
        // reached from them I-know simply closes it.
        boolean openValidateOnClose = getIntent().getBooleanExtra("Extra_Show_Invite_Code_Activity", false);
        iknowButton.setText(R.string.iknow_iknow);
        iknowButton.setOnClickListener(new InviteCodeIknowListener(this, openValidateOnClose));
    }



}
