package com.garvarex.frontend.story.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Entries are sized in KB, so the max size passed in is a KB budget.
 */
class BitmapLruCache extends LruCache<String, Bitmap> {
    final ImageCacheManager imageCache;

    /**
     * @param maxSize for caches that do not override {@link #sizeOf}, this is
     *                the maximum number of entries in the cache. For all other caches,
     *                this is the maximum sum of the sizes of the entries in this cache.
     */
    BitmapLruCache(ImageCacheManager imageCache, int maxSize) {
        super(maxSize);
        this.imageCache = imageCache;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return bitmapSize(key, value);
    }
    protected int bitmapSize(String key, Bitmap bitmap ) {
        // Integer division rounds down, so bitmaps under 1 KB weigh 0. A bitmap with 384 row bytes
        // and 96 rows weighs 384 * 96 / 1024 = 36 KB.
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;  // 单位 kb

    }
}
