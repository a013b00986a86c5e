// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory, and for the WeChat app
// itself, which is not on this host: it counts as installed only after setAppInstalled(true). Once
// installed and registered, sendReq answers as WeChat would: it starts the app's
// <package>.wxapi.WXEntryActivity with the response in the extras (errCode 0, the request's
// transaction), which handleIntent reads back into a BaseResp for onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

    private static boolean sAppInstalled = false;

    public static void setAppInstalled(boolean installed) {
        sAppInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context.getApplicationContext());
    }

    private static class WXApi implements IWXAPI {
        private final Context mContext;
        private String mAppId;

        WXApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            return sAppInstalled;
        }

        @Override
        public boolean isWXAppInstalled() {
            return sAppInstalled;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return sAppInstalled;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!sAppInstalled || mAppId == null) {
                return false;
            }
            Intent intent = new Intent();
            intent.setClassName(mContext.getPackageName(), mContext.getPackageName() + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_ERR_CODE, 0);
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
