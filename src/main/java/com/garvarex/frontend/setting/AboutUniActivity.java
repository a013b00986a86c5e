/*
 * Shows the about screen: an action bar titled with the app name whose back button closes the
 * screen, a version label and a button that starts a developer email. Setup runs once in onCreate;
 * the pause, resume and destroy overrides only defer to the superclass.
 */
package com.garvarex.frontend.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.model.utils.PackageInfoUtils;
import com.garvarex.widget.ActionBarView;

public class AboutUniActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_uni_activity);
        initActionBar();
        initViews();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    private void initActionBar() {
        final ActionBarView actionBar = (ActionBarView)findViewById(R.id.about_uni_ActionBar);
        actionBar.getTitleView().setText(R.string.app_name);
        actionBar.getRightButton().setVisibility(View.INVISIBLE);
        actionBar.getLeftButton().setOnClickListener(new AboutUniCloseListener(this));
    }

    private void initViews(){

        TextView version = (TextView)findViewById(R.id.version_view);

        // The label reads the localized version word, a space, then the installed version name.
        version.setText(getString(R.string.version) + " " + PackageInfoUtils.appVersionName());
        Button sendEmailButton = (Button)findViewById(R.id.send_uni_email);
        sendEmailButton.setOnClickListener(new DevelopEmailClickListener(this));
    }

}
