/*
 * Keeps decoded thumbnails in one process-wide LRU cache and merges simultaneous loads of the same
 * image path. loadImage answers from the cache when it can. Otherwise the first caller for a path
 * starts a ThumbnailTask, and later callers are linked into that caller's handler chain through
 * pendingHandlers. When the task ends, ThumbnailLoadHandler drops the path from pendingHandlers
 * and calls notifySuccess or notifyFailure, which walk the chain from its head.
 */
package com.garvarex.frontend.story.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.garvarex.model.utils.TimelineUtils.NetImageHandler;

import java.util.HashMap;

public class ImageCacheManager {

    private LruCache<String, Bitmap> cache;
    /**
     * Maps an image path to the head of the handler chain waiting for it. A path is added when its
     * load starts and removed by ThumbnailLoadHandler when the load ends.
     */
    HashMap pendingHandlers;
    private static ImageCacheManager instance = new ImageCacheManager();

    private ImageCacheManager(){
        pendingHandlers = new HashMap();
        // The budget is a quarter of the maximum heap, in kilobytes, to match
        // BitmapLruCache.sizeOf, which also counts kilobytes. For example, a 64 MB heap gives
        // 67108864 / 1024 / 4 = 16384 KB.
        int cacheSize = (int)(Runtime.getRuntime().maxMemory() / 1024)/4;
        cache  = new BitmapLruCache(this, cacheSize);
    }

    public static ImageCacheManager getInstance(){
        return instance;
    }

    public Bitmap getBitmap(String key){
        return cache.get(key);
    }

    public void putBitmap(String  key, Bitmap bitmap){
        cache.put(key, bitmap);
    }

    public void loadImage(String imagePath, int imageId, NetImageHandler handler){

        // A null or empty path, or a negative id, fails at once with -1, without touching the
        // cache or starting a task.
        if(TextUtils.isEmpty(imagePath) || imageId < 0 ){
            handler.onFailure(-1);
        }else{
            Bitmap bitmap = cache.get(imagePath);
            if(bitmap != null){
                // A cache hit calls the handler synchronously, inside this call.
                handler.onSuccess(bitmap);
            }else{

                if(pendingHandlers.containsKey(imagePath)){
                    // a load for this path is already running: chain the handler after the pending one
                    NetImageHandler netImageHandler = (NetImageHandler)pendingHandlers.get(imagePath);
                    if(netImageHandler != null){
                        NetImageHandler nextHandler = netImageHandler.getNextHandler();
                        // The new handler is spliced in right after the head. With A pending, B
                        // gives the chain A, B; C then gives A, C, B, and the chain is notified in
                        // that order.
                        netImageHandler.setNextHandler(handler);
                        handler.setNextHandler(nextHandler);
                    }else{
                        // A path mapped to null counts as having no chain: the handler becomes the
                        // head, and no new task is started.
                        pendingHandlers.put(imagePath, handler);
                    }
                }else{
                    // Registering before the task starts lets any caller that arrives before the
                    // load finishes join this chain.
                    pendingHandlers.put(imagePath, handler);
                    HashMap map = new HashMap();
                    map.put("image_path", imagePath);
                    // The id travels as a string, and ThumbnailTask parses it back to an int.
                    map.put("image_id", String.valueOf(imageId));

                    ThumbnailTask task = new ThumbnailTask(new ThumbnailLoadHandler(this, imagePath, handler));
                    task.execute(map);
                }
            }
        }
    }
    void notifySuccess(Bitmap bitmap, NetImageHandler nextHandler){
        while(nextHandler!= null){
            nextHandler.onSuccess(bitmap);
            nextHandler=nextHandler.getNextHandler();
        }
    }

    void notifyFailure(NetImageHandler nextHandler){
        while(nextHandler!= null){
            nextHandler.onFailure(-1);
            nextHandler=nextHandler.getNextHandler();
        }
    }
}
