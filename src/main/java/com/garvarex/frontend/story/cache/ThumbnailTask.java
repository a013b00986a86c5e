/*
 * Fetches one MediaStore mini thumbnail on AsyncTask's background thread and hands it to a handler
 * on the UI thread. The parameter map, with the image id stored as a string, comes in as the first
 * execute argument. Any failure while loading turns into a null result, which deliverResult
 * reports as failure -1.
 */
package com.garvarex.frontend.story.cache;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.garvarex.model.service.AppContext;
import com.garvarex.model.utils.TimelineUtils.NetImageHandler;

import java.util.HashMap;

public class ThumbnailTask extends AsyncTask{

    private NetImageHandler handler;

    @Override
    protected Object doInBackground(Object[] objects) {
        // Runs off the UI thread, so the blocking MediaStore query does not stall the interface.
        return loadThumbnail(objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        // onPostExecute runs on the UI thread, so the handlers are called there.
        deliverResult((Bitmap)o);
    }

    public ThumbnailTask(NetImageHandler handler){
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }




    protected Bitmap loadThumbnail(Object[] params) {
        // execute(map) passes the map as params[0]. It must hold the key "image_id".
        HashMap map = (HashMap)params[0];
        String imageId = (String)map.get("image_id");
        Bitmap ret = null;
        try{
            // A missing or non-numeric id throws NumberFormatException, which the catch below
            // turns into a null result.
            int i =Integer.parseInt(imageId);
            // Asks MediaStore for the MINI_KIND thumbnail of that image id, with no decode
            // options.
            ret = MediaStore.Images.Thumbnails.getThumbnail(AppContext.getContext().getContentResolver(), i, MediaStore.Images.Thumbnails.MINI_KIND, null);
        }catch(Exception ex){
            ret = null;
        }
        return ret;
    }

    /**
     * Passes the loaded thumbnail to the handler, or reports a failure when none was loaded.
     */
    protected void deliverResult(Bitmap data) {
        if(data != null){
            handler.onSuccess(data);
        }else{
            handler.onFailure(-1);
        }
    }
}
