package com.mivarex.uniuni.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvarex.model.share.WXShareClient;

/**
 * WeChat starts <package>.wxapi.WXEntryActivity with the result of a share. The intent goes to
 * WXShareClient, whose onResp finishes this activity; an intent it cannot handle finishes it here.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (!WXShareClient.instance().handleIntent(intent, this)) {
            finish();
        }
    }
}
