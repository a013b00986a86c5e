/*
 * Sets up a location screen: onCreate inflates the layout, configures the action bar with only the
 * left close button active, reads location extras from the launching intent, and wires the
 * back-to-current-location view. Latitude and longitude are read as ints and the rough, detail and
 * city values as strings, each only when its key is present. requestLocation records that a fix is
 * wanted and asks the LocationClient for one only when the client exists and has started.
 */
package com.garvarex.frontend.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.mivarex.uniuni.R;
import com.garvarex.widget.ActionBarView;

public class ShowLocationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_location_activity);
        setupViews();
    }
    
    private void setupViews() {
        setupActionBar();
        setupMap();
        readIntentExtras();
        setupListeners();
        setupBackButton();
    }
    
    private void setupActionBar() {
        ActionBarView actionBar = (ActionBarView)this.findViewById(R.id.showLocationActionBarView);
        actionBar.getLeftButton().setOnClickListener(new ShowLocationCloseListener(this));
        actionBar.getTitleView().setVisibility(View.INVISIBLE);
        // Hiding the right button leaves close as the only action-bar control.
        actionBar.getRightButton().setVisibility(View.INVISIBLE);
    }
    
    private void setupMap() {

    }
    
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        // An intent without extras skips all reads.
        if(intent != null && intent.getExtras() != null) {
            // Callers must use these full package-style key names; a latitude stored under a type
            // other than int is not read as given.
            if(intent.hasExtra("com.garvarex.frontend.location.latitude")) intent.getExtras().getInt("com.garvarex.frontend.location.latitude");
            if(intent.hasExtra("com.garvarex.frontend.location.longitude")) intent.getExtras().getInt("com.garvarex.frontend.location.longitude");
            if(intent.hasExtra("com.garvarex.frontend.location.rough")) intent.getExtras().getString("com.garvarex.frontend.location.rough");
            if(intent.hasExtra("com.garvarex.frontend.location.detail")) intent.getExtras().getString("com.garvarex.frontend.location.detail");
            if(intent.hasExtra("com.garvarex.frontend.location.city")) intent.getExtras().getString("com.garvarex.frontend.location.city");
        }
    }
    
    private void setupBackButton() {
        View view = this.findViewById(R.id.backCurrentLocation);
        view.setOnClickListener(new ShowLocationActionListener(this)); 
    }
    
    private void setupListeners() {
        
    }

    private LocationClient locationClient;
    private BDLocation lastLocation = null;
    private boolean locationRequested = false;
    private boolean showMap = true;
    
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
    
    final void requestLocation() {
        // The flag is set first, whatever the client's state.
        locationRequested = true;
        // LocationClient.requestLocation is only called on a client that exists and has started.
        if(locationClient != null && locationClient.isStarted()) locationClient.requestLocation();
    }
}
