/*
 * Shares a web page to WeChat through its SDK and reports the outcome by local broadcast.
 * registerApp must run first to create the API object; until then the install and support checks
 * return false and share sends nothing. share builds a webpage message with a 120x120 PNG
 * thumbnail and sends it to a chat or to the timeline. The entry activity passes incoming intents
 * to handleIntent, which remembers that context. The SDK then calls onResp, which broadcasts the
 * result after 200 ms and finishes that activity.
 */
package com.garvarex.model.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.mivarex.uniuni.wxapi.WXEntryActivity;
import com.garvarex.model.service.AppContext;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WXShareClient implements IWXAPIEventHandler
{
	private static final String WX_SHARE_APP_ID = "YOUR_WX_APP_ID";
	private static WXShareClient mShareClient = null;
	
	public static final String WX_SHARE_RESULT = "com.garvarex.mode.share.WX_SHARE_RESULT";
	public static final String WX_SHARE_FINISHED_NOTIFICATION = "com.garvarex.mode.share.WX_SHARE_FINISHED_NOTIFICATION";

    private static final int THUMB_WIDTH = 120;
    
    public enum WXShareType {
        WXShareType_Friend,
        WXShareType_Circle
    };
    
    private IWXAPI mWXApi;
    
    public static synchronized WXShareClient instance()
    {
        if (mShareClient == null) {
            mShareClient = new WXShareClient();
        }
        
        return mShareClient;
    }
    
    private WXShareClient() 
    {
        
    }
    
    public final void registerApp(Context context) 
    {
        if (mWXApi == null) {
            // Created once; later calls with another context keep the first API object.
            mWXApi = WXAPIFactory.createWXAPI(context, WX_SHARE_APP_ID, true);
            mWXApi.registerApp(WX_SHARE_APP_ID);
        }
    }
    
    public final boolean isWXAppInstall() 
    {
        return mWXApi == null ? false : mWXApi.isWXAppInstalled();
    }
        
    public final boolean isWXAppSupportAPI() 
    {
        return mWXApi == null ? false : mWXApi.isWXAppSupportAPI();
    }
    
    public final boolean share(String title, String desc, String webpageUrl, Bitmap bitmap, WXShareType shareType) 
    {
        boolean result = false;
        
        if (isWXAppInstall()) {
            WXWebpageObject webpageObj = new WXWebpageObject();
            webpageObj.webpageUrl = webpageUrl;
            
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = webpageObj;
            msg.title = title;
            msg.description = desc;
            
            // Scales to a square regardless of the source's aspect ratio; bitmap must not be null,
            // and the scaled result is recycled after PNG encoding.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_WIDTH, THUMB_WIDTH, true);
            msg.thumbData = bmpToByteArray(thumb, true);
            
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // WXShareType_Circle posts to the timeline; any other value, including null, sends to
            // a chat session.
            req.scene = (shareType == WXShareType.WXShareType_Circle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
            // The transaction id is "webpage" followed by the current millisecond count.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
             
             // This is the SDK's send result, not whether the user finished sharing; the outcome
             // arrives later through onResp.
             result = mWXApi.sendReq(req);
        }
        
        return result;
    }
    
    public final boolean handleIntent(Intent intent, Context context) 
    {
        // Kept so onResp can finish the entry activity; it is stored even when mWXApi is null.
        this.mContext = context;
        boolean result = false;
        // Any exception from the SDK is swallowed and reported as false.
        try {
        	if (mWXApi != null) {
        		result = mWXApi.handleIntent(intent, this);
        	}
        } catch (Exception ex) {
        }
        
        return result;
    }
    
    private Context mContext; 
    @Override
    public void onReq(BaseReq req)
    {
    }

    @Override
    public void onResp(BaseResp resp)
    {
    	boolean success = false;

        // Only errCode 0 counts as success; -3 and every other code report failure.
        if (resp.errCode == 0) {
            success = true;
        } else if (resp.errCode == -3) {
        }
        
        /* Broadcast the result after a 0.2 second delay */
        final boolean isSuccess = success;
        // new Handler() needs a looper on the calling thread; the broadcast carries the boolean
        // under WX_SHARE_RESULT.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(WX_SHARE_FINISHED_NOTIFICATION);
				intent.putExtra(WX_SHARE_RESULT, isSuccess);
				LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
			}}, 200);
        
        /* Close the WeChat entry activity that delivered this response */
        if (mContext != null && TextUtils.equals(mContext.getClass().getSimpleName(), WXEntryActivity.class.getSimpleName())) {
            ((WXEntryActivity) mContext).finish();
            // Cleared so a later response does not finish the same activity again; the check above
            // compares simple class names only.
            mContext = null;
        }
    }

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    private static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();  
        // PNG is lossless, so the quality value of 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);  
        if (needRecycle) {  
            bmp.recycle();  
        }  
          
        byte[] result = output.toByteArray();  
        try {  
            // Closing a ByteArrayOutputStream has no effect; toByteArray has already copied the
            // bytes.
            output.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
          
        return result;  
    }
}
