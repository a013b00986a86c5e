/*
 * Sets up a screen whose action bar offers a send button. onCreate inflates the layout and then
 * runs the setup steps in a fixed order: action bar, location, search, adapter, back button,
 * footer. The action bar hides its title and wires the left and right buttons to finish and
 * dismiss listeners. The back-to-current-location view gets a submit listener.
 */
package com.garvarex.frontend.location;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mivarex.uniuni.R;
import com.garvarex.widget.ActionBarView;

public class SendLocationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.send_location_activity);
        // The views only exist after setContentView, so setup must run after it.
        setupViews();
    }
    
    private void setupViews() {
        setupActionBar();
        setupLocation();
        setupSearch();
        setupAdapter();
        setupBackButton();
        setupFooter();
    }
    
    private void setupActionBar() {
        // The cast assumes the layout's action bar view is an ActionBarView.
        ActionBarView actionBar = (ActionBarView)this.findViewById(R.id.sendLocationActionBarView);
        actionBar.getLeftButton().setOnClickListener(new SendLocationFinishListener(this));
        actionBar.getTitleView().setVisibility(View.INVISIBLE);
        // The right button is relabelled with the send string and given the dismiss listener.
        actionBar.getRightButton().setText(getResources().getString(R.string.send));
        actionBar.getRightButton().setOnClickListener(new SendLocationDismissListener(this));
    }
    
    private void setupLocation() {
        setupMap();
        setupListeners();
    }
    
    private void setupMap() {
        
    }
    
    private void setupListeners() {

    }
    
    final void setupMenu() {
        
    }
    
    private void setupSearch() {
        
    }
    
    private void setupAdapter() {
        
    }
    
    private void setupBackButton() {
        View view = this.findViewById(R.id.backCurrentLocation);
        // Looks up the back-to-current-location view from this screen's layout; tapping it runs
        // the submit listener.
        view.setOnClickListener(new SendLocationSubmitListener(this));        
    }
    
    private void setupFooter() {
    }

    private boolean sending = false;
    private boolean locationEnabled = true;
    private int retryCount = 0;
    private int selectedIndex = 0;
    private boolean loaded = false;
    private boolean mapReady = false;
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
