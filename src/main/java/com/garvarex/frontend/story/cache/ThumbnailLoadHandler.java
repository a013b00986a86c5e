/*
 * Finishes one thumbnail load: it clears the path's pending entry, then passes the result or
 * failure down the handler chain that starts at the first caller's handler.
 */
package com.garvarex.frontend.story.cache;

import android.graphics.Bitmap;

import com.garvarex.model.utils.TimelineUtils.NetImageHandler;

class ThumbnailLoadHandler  extends  NetImageHandler {
        final String path;
        final NetImageHandler handler;
        final ImageCacheManager outer;

        ThumbnailLoadHandler(ImageCacheManager outer, String path, NetImageHandler handler) {
            this.outer = outer;
            this.path = path;
            this.handler = handler;
        }

        @Override
        public void onSuccess(Bitmap bitmap) {
            // Removing the entry before notifying means a handler that calls loadImage again for
            // this path starts a fresh load instead of joining a chain that is already done.
            outer.pendingHandlers.remove(path);
            outer.notifySuccess(bitmap, handler);
        }

        @Override
        public void onFailure(int errorCode) {
            outer.pendingHandlers.remove(path);
            outer.notifyFailure(handler);
        }
    }
