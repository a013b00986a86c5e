/*
 * Brings the native-backed services up and down. initialize starts the streaming library, opens
 * the video encoder and the cache store, then cleans the thumbnail and avatar caches on a
 * background task. terminate closes the store and the encoder. A synchronized static flag makes
 * repeated calls to initialize or terminate no-ops until the opposite call has run.
 */
package com.garvarex.model.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.garvarex.model.store.CacheStore;
import com.garvarex.model.streaming.StreamServiceHandler;
import com.garvarex.model.utils.StorageUtils;
import com.garvarex.model.utils.TimelineUtils;

public class NativeLibInitializer
{
    private static final String TAG = NativeLibInitializer.class.getSimpleName();
    
    private static boolean sInitialized = false;
    
    public static synchronized void initialize(Context context, long localUserId, String userAgent)
    {
        if (!sInitialized) {
            // The flag is set before any work runs, so an exception inside
            // initPlatoNativeLibraries still leaves the state marked initialized.
            sInitialized = true;
            
            initPlatoNativeLibraries(context, localUserId, userAgent);
        }
    }
    
    public static synchronized void terminate()
    {
        if (sInitialized) {
            CacheStore.closeStore();
            StreamServiceHandler.CloseVideoEncoder();
            
            sInitialized = false;
        }
    }

    private static void initPlatoNativeLibraries(Context context, final long localUserId, String userAgent)
    {
        String streamLibDir = StorageUtils.getCacheDirectory(context);
        // A null user agent is passed to the streaming library as an empty string.
        StreamServiceHandler.instance().initStreamingLibrary(
        	streamLibDir, userAgent == null ? "" : userAgent);
        StreamServiceHandler.OpenVideoEncoder();
        
        // A failed open is only logged; setup continues and the cleanup task is still started.
        if (!CacheStore.openStore(
                        localUserId,
                        StorageUtils.getInternalDataDirectory(context),
                        StorageUtils.getCacheDirectory(context))) {
            Log.d(TAG, "CacheStore.openStore failed");
        }
      
        // Clean thumbnail and stale avatar caches in the background
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params)
            {
                // Runs on an AsyncTask worker thread, after openStore was attempted on the calling
                // thread.
                CacheStore.cleanThumbnailCache();
                
                CacheStore.cleanAvatarCache(TimelineUtils.myOwnLocalAvatarImageName(localUserId));
                
                return null;
            }            
            
            @Override
            protected void onPostExecute(Void result)
            {
            }
        }.execute();
    }
        
}
