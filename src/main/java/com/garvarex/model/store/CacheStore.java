/*
 * Exposes native store functions as static Java methods. openStore, closeStore and storeWasClosed
 * drive the store's lifecycle. The avatar and thumbnail methods report or clean cache directories
 * that the native side chooses. ReleaseQuerySet is the only native declared public; it frees a
 * query set identified by a long handle.
 */
package com.garvarex.model.store;

public class CacheStore {
    
    public final static native void ReleaseQuerySet(long querySet);
    
    private final static native boolean OpenStore(long uid, String authtoken, String licencode);
    private final static native void CloseStore();
    private final static native boolean StoreWasClosed();
    
    private final static native String AvatarCacheDirectory();
    private final static native String ThumbnailCacheDirectory();
    
    private final static native void CleanAvatarCache(String worksImagePath, String cacheDirectory);
    private final static native void CleanThumbnailCache(String cacheDirectory);
    
    private final static native void SetupImageCacheDirectory(String directory);
    
    public static void setupImageCacheDirectory(final String directory) {
        SetupImageCacheDirectory(directory);
    }
    
    /**
     * The three arguments go to OpenStore by position, in the order given; the native declaration
     * names its second and third parameters differently, so match them by position and not by
     * name.
     */
    public static boolean openStore(final long uid, final String licenseCode, final String androidID) {
        return OpenStore(uid, licenseCode, androidID);
    }
    
    public static void closeStore() {
        CloseStore();
    }
    
    public static boolean storeWasClosed() {
        return StoreWasClosed();
    }
    
    public static String avatarCacheDirectory() {
        return AvatarCacheDirectory();
    }
    
    /**
     * The cache directory is fetched from the native side on every call, so the caller only
     * supplies the works image path.
     */
    public static void cleanAvatarCache(final String worksImagePath) {
        CleanAvatarCache(worksImagePath, avatarCacheDirectory());
    }
    
    public static String thumbnailCacheDirectory() {
        return ThumbnailCacheDirectory();
    }

    /**
     * Like cleanAvatarCache, this asks the native side for the directory first and then passes it
     * straight back for cleaning.
     */
    public static void cleanThumbnailCache() {
        CleanThumbnailCache(thumbnailCacheDirectory());
    }
}
