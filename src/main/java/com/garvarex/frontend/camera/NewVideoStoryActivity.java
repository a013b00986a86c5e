/*
 * Hosts the camera preview screen. It sets a 32-bit dithered window at full brightness, adds a
 * CameraFragment once, and keeps the screen on only between onResume and onPause. Each attached
 * fragment is recorded if it implements ConditionCheck. On back press that fragment's check runs
 * before the default back handling, and an IllegalStateException from check drops the reference.
 */
package com.garvarex.frontend.camera;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.activity.ConditionCheck;

public class NewVideoStoryActivity extends FragmentActivity {

    private ConditionCheck previewFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        CameraUtil.applyMaxBrightness(getWindow(), this.getContentResolver());
        setContentView(R.layout.activity_capture);

        // After a recreation the container already holds a fragment, which is reused instead of
        // stacking a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_container_preview) == null) {
            // fragment transaction
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.layout_container_preview, new CameraFragment());
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onPause() {
        allowScreenOff();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        keepScreenOn();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        try {
            // A fragment that is not a ConditionCheck only logs a stack trace and leaves any
            // earlier reference in place.
            previewFragment = (ConditionCheck) fragment;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (previewFragment != null) {
            try {
                previewFragment.check();
            } catch (IllegalStateException e) {
                previewFragment = null;
            }
        }
        // Back always proceeds, whether check succeeded, threw, or was skipped.
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void allowScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
