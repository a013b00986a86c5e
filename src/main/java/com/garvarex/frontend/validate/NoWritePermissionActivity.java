/*
 * Hosts NoWritePermissionFragment under an action bar titled with the no-permission prompt. The
 * bar's left button finishes the activity and its right button is hidden. The fragment's own
 * buttons either close this activity or open the invite-code help page.
 */
package com.garvarex.frontend.validate;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.mivarex.uniuni.R;
import com.garvarex.widget.ActionBarView;

/**
 * 无写权限
 */
public class NoWritePermissionActivity extends FragmentActivity{

    private final String className = NoWritePermissionActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_write_permission_activity);

        initActionBar();

        // The fragment is added only when the container is empty, so a recreated activity, whose
        // fragment manager restores the earlier fragment, does not get a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.no_write_permission_fragment_container) == null) {
            NoWritePermissionFragment      listFragment   = new NoWritePermissionFragment();
            FragmentTransaction            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.no_write_permission_fragment_container, listFragment);
            fragmentTransaction.commit();
        }

        // Only the presence of the write-type extra is checked; a missing one is logged and the
        // screen still shows.
        if(!getIntent().hasExtra("Extra_WriteType")){
            Log.e(className, "not write type");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initActionBar() {
        ActionBarView bar = (ActionBarView) findViewById(R.id.no_write_permission_actionbar);
        bar.getTitleView().setText(R.string.no_permission_prompt);
        bar.getRightButton().setVisibility(View.INVISIBLE);
        bar.getLeftButton().setOnClickListener(new CloseNoWritePermissionListener(this));
    }



}
