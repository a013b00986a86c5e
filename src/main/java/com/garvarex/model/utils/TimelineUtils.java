/*
 * Builds cache file paths for avatars and for timeline, story, conversation and hotspot images,
 * reads cached bitmaps from those paths, and downloads missing images in the background. Each
 * image kind turns its ids into an identifier. makeFilenameWithIdentifier maps that identifier,
 * plus any size tag parsed from the URL, to a JPEG path in the thumbnail cache, while avatars map
 * to the avatar cache instead. downloadImage keeps one pending download per URL in the static
 * sDownloadingUrlMap, links later callers for the same URL into the first caller's NetImageHandler
 * chain, and notifies the whole chain when the DownloadImageTask finishes. setAvatarImageView ties
 * these together: it shows a cached or default avatar and swaps in the downloaded one if the view
 * still expects it.
 */
package com.garvarex.model.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.garvarex.model.store.CacheStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

public final class TimelineUtils {

    private static final String TAG = "TimelineUtils";

    /**
     * Thumbnail size appended by makeThumbnailUrl; no other code here reads these two values.
     */
    private static final int kTimelineThumbnailHeight = 210;
    private static final int kTimelineThumbnailWidth = 280;

    private static final String IMAGE_TYPE_SUFFIX_JPEG = ".jpg";

    /**
     * Appends the fixed size and the JPEG suffix to the URL as it is, so "a/pic" becomes
     * "a/pic_280x210.jpg". A null URL gives null.
     */
    public static String makeThumbnailUrl(String originalUrl) {
        if (originalUrl != null) {
            String sizeString = String.format("_%dx%d", kTimelineThumbnailWidth, kTimelineThumbnailHeight);
            return String.format("%s%s%s", originalUrl, sizeString, IMAGE_TYPE_SUFFIX_JPEG);
        }

        return null;
    }

    /**
     * Looks only on disk and never downloads. When uid equals DataUtils.Me.uid() and the per-uid
     * file written by saveMyOwnLocalAvatarImage exists, its decode result is returned, even if
     * null, without trying the URL-based file. Otherwise the file named by avatarFullPath is
     * decoded. A zero uid or an empty URL returns null, and decode errors, including
     * OutOfMemoryError, also give null.
     */
    public static Bitmap cachedAvatar(String url, long uid) {
        Bitmap bitmap = null;

        if (uid != 0 && !TextUtils.isEmpty(url)) {
            if (DataUtils.Me.uid() == uid) {
                String localImagePath = TimelineUtils.myOwnLocalAvatarImageName(uid);
                File file = new File(localImagePath);
                if (file.exists()) {
                    try {
                        bitmap = BitmapFactory.decodeFile(localImagePath);
                    } catch (OutOfMemoryError e) {
                        bitmap = null;
                    } catch (Exception e) {
                        bitmap = null;
                    }
                    return bitmap;
                }
            }

            String localImagePath = avatarFullPath(url, uid);
            File file = new File(localImagePath);
            if (file.exists()) {
                try {
                    bitmap = BitmapFactory.decodeFile(localImagePath);
                } catch (OutOfMemoryError e) {
                    bitmap = null;
                } catch (Exception e) {
                    bitmap = null;
                }
            }
        }

        return bitmap;
    }

    /**
     * Accepts only a positive uid, whereas cachedAvatar rejects only zero. Any other uid, or an
     * empty URL, fails the handler at once with -1. The download is saved to the same path that
     * cachedAvatar reads.
     */
    public static void loadAvatarImage(String url, long uid, NetImageHandler handler) {
        if (uid > 0 && !TextUtils.isEmpty(url)) {
            loadAvatarImageImpl(url, avatarFullPath(url, uid), handler);
        } else {
            handler.onFailure(-1);
        }
    }

    public static Bitmap cachedStoryImage(String url, long topicId, long storyId) {
        // The identifier joins both ids with an underscore. For example, topicId=5 and storyId=9 give
        // "5_9".
        return cachedImageImpl(url, String.valueOf(topicId) + "_" + String.valueOf(storyId));
    }

    /**
     * Gives the path that cachedStoryImage reads and loadStoryImage writes, for callers that need
     * the file rather than a bitmap.
     */
    public static String cachedStoryImageFullPath(String url, long topicId, long storyId) {
        return makeFilenameWithIdentifier(String.valueOf(topicId) + "_" + String.valueOf(storyId), url);
    }

    /**
     * An empty URL fails the handler at once with -1 instead of starting a download.
     */
    public static void loadStoryImage(String url, long topicId, long storyId, NetImageHandler handler) {
        if (!TextUtils.isEmpty(url)) {
            loadImageImpl(url, String.valueOf(topicId) + "_" + String.valueOf(storyId), handler);
        } else {
            handler.onFailure(-1);
        }
    }

    /**
     * Maps each URL with a download in flight to the head of its handler chain. downloadImage adds
     * the entry, and the internal handler removes it just before the chain is notified, so a URL
     * appears here only while its task is running.
     */
    static HashMap sDownloadingUrlMap = new HashMap<String, NetImageHandler>();

    /**
     * Inserts the new handler right after the head rather than at the end. With callers A (head),
     * then B, then C, the chain becomes A, C, B, and notification runs in that order. The head
     * stays in the map, so the task's callback still starts from it.
     */
    private static void makeImageHandlerChain(String url, NetImageHandler handler) {
        NetImageHandler previous = (NetImageHandler)sDownloadingUrlMap.get(url);
        if (previous != null) {
            NetImageHandler next = previous.getNextHandler();
            previous.setNextHandler(handler);
            handler.setNextHandler(next);
        } else {
            sDownloadingUrlMap.put(url, handler);
        }
    }

    /**
     * Walks the chain from the given head through getNextHandler and gives every linked handler
     * the same bitmap.
     */
    static void notifyImageHandlerChainOnSuccess(Bitmap bitmap, NetImageHandler handler) {
        while (handler != null) {
            handler.onSuccess(bitmap);
            handler = handler.getNextHandler();
        }
    }

    /**
     * Walks the chain like the success case and reports -1 to each handler, since the download
     * task carries no finer error code.
     */
    static void notifyImageHandlerChainOnFailure(NetImageHandler handler) {
        while (handler != null) {
            handler.onFailure(-1);
            handler = handler.getNextHandler();
        }
    }

    /**
     * Conversation images use prefix + "_" + messageLocalId as the identifier; for example, prefix
     * "img" and id 42 give "img_42". All three conversation methods build it the same way, so they
     * hit the same file.
     */
    public static String cachedConversationImageFullPath(String originalUrl, String prefix, long messageLocalId) {
        return makeFilenameWithIdentifier(prefix + "_" + messageLocalId, originalUrl);
    }

    public static Bitmap cachedConversationImage(String originalUrl, String prefix, long messageLocalId) {
        return TimelineUtils.cachedImageImpl(originalUrl, prefix + "_" + messageLocalId);
    }

    /**
     * There is no empty-URL check here; downloadImage makes that check itself and fails the
     * handler with -1.
     */
    public static void loadConversationImage(String originalUrl, String prefix, long messageLocalId, NetImageHandler handler) {
        TimelineUtils.loadImageImpl(originalUrl, prefix + "_" + messageLocalId, handler);
    }

    // Hotspot
    public static String cachedHotspotImageFullPath(String originalUrl, String prefix, long messageTimestamp) {
        // Hotspot images key on the message timestamp instead of an id, so two messages with the
        // same prefix and timestamp share one cache file.
        return makeFilenameWithIdentifier(prefix + "_" + String.valueOf(messageTimestamp), originalUrl);
    }

    public static Bitmap cachedHotspotImage(String originalUrl, String prefix, long messageTimestamp) {
        return TimelineUtils.cachedImageImpl(originalUrl, prefix + "_" + String.valueOf(messageTimestamp));
    }

    public static void loadHotspotImage(String originalUrl, String prefix, long messageTimestamp, NetImageHandler handler) {
        if (!TextUtils.isEmpty(originalUrl)) {
            TimelineUtils.loadImageImpl(originalUrl, prefix + "_" + String.valueOf(messageTimestamp), handler);
        } else {
            handler.onFailure(-1);
        }
    }

    // normal
    public static String cachedImageFullPath(String originalUrl, String identifier) {
        // Takes a caller-built identifier as it is. The identifier, plus any size tag, is the
        // whole file name, so the caller must keep it distinct per image.
        return makeFilenameWithIdentifier(identifier, originalUrl);
    }

    public static Bitmap cachedImage(String originalUrl, String identifier) {
        return TimelineUtils.cachedImageImpl(originalUrl, identifier);
    }

    public static void loadImage(String originalUrl, String identifier, NetImageHandler handler) {
        TimelineUtils.loadImageImpl(originalUrl, identifier, handler);
    }

    /**
     * Uses a random UUID name in the thumbnail cache, so each call gives a fresh path.
     */
    public static String tempImageFileName() {
        return String.format("%s/%s.jpg", GlobalVarsPackage.getThumbnailCacheDir(), UUID.randomUUID().toString());
    }

    public static String tempAvatarFileName() {
        return String.format("%s/%s.jpg", GlobalVarsPackage.getAvatarCacheDir(), UUID.randomUUID().toString());
    }

    /**
     * Fixed per-uid name such as "<avatar dir>/7.jpg". saveMyOwnLocalAvatarImage writes it, and
     * cachedAvatar and getMyOwnLocalAvatarImage read it.
     */
    public static String myOwnLocalAvatarImageName(long uid) {
        return String.format("%s/%d.jpg", GlobalVarsPackage.getAvatarCacheDir(), uid);
    }

    /**
     * Writes the bitmap as JPEG at quality 100, replacing any earlier file for that uid. On
     * IOException the stream is closed quietly and the error is only printed, so callers get no
     * sign of failure.
     */
    public static void saveMyOwnLocalAvatarImage(long uid, Bitmap bitmap) {
        String localImagePath = TimelineUtils.myOwnLocalAvatarImageName(uid);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(localImagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            StorageUtils.closeQuietly(fos);
        }
    }

    /**
     * Decodes the per-uid file directly. A missing or unreadable file, or running out of memory,
     * gives null.
     */
    public static Bitmap getMyOwnLocalAvatarImage(long uid) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(TimelineUtils.myOwnLocalAvatarImageName(uid));
        } catch ( OutOfMemoryError e) {
            bitmap = null;
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns an empty string when thumbnailSize leaves the size unchanged, otherwise a "_WxH"
     * tag. For 560x420 limited to 280x210 the result is "_280x210", the same shape that
     * parseImageSizeWithUrl picks out of a file name.
     */
    public static String thumbnailSizeString(int width, int height, int requiredWidth, int requiredHeight) {
        Point thumbnailSize = TimelineUtils.thumbnailSize(width, height, requiredWidth, requiredHeight);
        if (thumbnailSize.x == width && thumbnailSize.y == height) {
            return "";
        } else {
            return "_" + thumbnailSize.x + "x" + thumbnailSize.y;
        }
    }

    /**
     * Caps the width first and scales the height by the same ratio, then clamps the height:
     * 560x420 with limits 280x210 gives 280 and 280*420/560 = 210. If the width already fits, only
     * the height is clamped and the width is kept, so 100x300 becomes 100x210. When both sides are
     * zero or negative, the input comes back unchanged.
     */
    public static Point thumbnailSize(int width, int height, int requiredWidth, int requiredHeight) {
        Point size = new Point(width, height);

        if (width > 0 || height > 0) {
            if (width > requiredWidth) {
                size.x = requiredWidth;
                // The cast truncates; for example, 280*421/560 = 210.5 becomes 210.
                size.y = (int)((float)(requiredWidth * height)/width);
                if (size.y > requiredHeight) {
                    size.y = requiredHeight;
                }
            } else if (size.y > requiredHeight) {
                size.y = requiredHeight;
            }
        }

        return size;
    }

    /**
     * Keeps only the part after the last '/', prefixes the uid, and always adds .jpg: uid 7 with
     * "a/b/face.png" gives "<avatar dir>/7_face.png.jpg". A URL with no '/' uses the whole string
     * as the file part.
     */
    private static String avatarFullPath(String url, long uid) {
        int loc = url.lastIndexOf('/');
        String filename = url.substring(loc + 1, url.length());
        return String.format("%s/%d_%s.jpg", GlobalVarsPackage.getAvatarCacheDir(), uid, filename);
    }

    /**
     * Builds the same path as the load methods and decodes it. decodeFile yields null for a
     * missing file, and thrown errors are also turned into null.
     */
    private static Bitmap cachedImageImpl(String url, String identifier) {
        Bitmap bitmap = null;
        String localImagePath = makeFilenameWithIdentifier(identifier, url);
        try {
            bitmap = BitmapFactory.decodeFile(localImagePath);
        } catch (OutOfMemoryError e) {
            bitmap = null;
        } catch (Exception e) {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Avatars are saved to a path the caller supplies rather than one built from an identifier.
     */
    private static void loadAvatarImageImpl(String url, String localImagePath, NetImageHandler handler) {
        downloadImage(url, localImagePath, handler);
    }

    private static void loadImageImpl(String url, String identifier, NetImageHandler handler) {
        String imagePath = makeFilenameWithIdentifier(identifier, url);
        downloadImage(url, imagePath, handler);
    }

    /**
     * The first request for a URL becomes the chain head and starts one DownloadImageTask. While
     * that URL is still in sDownloadingUrlMap, further requests only join the chain: their
     * localImagePath is not used, and the file lands at the first caller's path. URLs are matched
     * by exact string.
     */
    public static void downloadImage(final String url, String localImagePath, final NetImageHandler handler) {
        if (TextUtils.isEmpty(url)) {
            handler.onFailure(-1);
        } else if (!sDownloadingUrlMap.containsKey(url)) {
            sDownloadingUrlMap.put(url, handler);

            // Wraps the caller's handler so the map entry is removed before anyone is notified. A
            // handler that asks for the same URL from inside its callback therefore starts a new
            // download instead of joining a finished chain.
            NetImageHandler internalHandler = new NetImageHandler() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    sDownloadingUrlMap.remove(url);

                    TimelineUtils.notifyImageHandlerChainOnSuccess(bitmap, handler);
                }

                @Override
                public void onFailure(int errorCode) {
                    sDownloadingUrlMap.remove(url);

                    TimelineUtils.notifyImageHandlerChainOnFailure(handler);
                }
            };

            DownloadImageTask task;
            // doInBackground runs off the main thread, and the result comes back through
            // onPostExecute on the UI thread.
            task = new DownloadImageTask(localImagePath, internalHandler);
            task.execute(url);
        } else {
            makeImageHandlerChain(url, handler);
        }
    }

    /**
     * Returns the text after the last underscore of the last path segment, without its extension:
     * "a/pic_280x210.jpg" gives "280x210". It returns null for a null URL, a URL without '/', or a
     * file name without '_'. Any underscore suffix counts, not only sizes, so "a/my_photo.jpg"
     * gives "photo".
     */
    private static String parseImageSizeWithUrl(String url) {
        String imageSizeStr = null;

        if(url != null){
            String[] array = url.split("/");
            int length = array.length;
            if(length > 1){
                String fileName = array[length - 1];
                int index = fileName.lastIndexOf('.');
                String realFileName = index >= 0 ? fileName.substring(0, index) : fileName;

                array = realFileName.split("_");
                length = array.length;
                if(length > 1){
                    imageSizeStr = array[length - 1];
                }
            }
        }
        return imageSizeStr;
    }

    /**
     * Joins the identifier and the size tag so different sizes of one image get separate files.
     * Identifier "5_9" with "a/pic_280x210.jpg" gives "<thumbnail dir>/5_9_280x210.jpg", and with
     * "a/pic.jpg" gives "<thumbnail dir>/5_9.jpg".
     */
    private static String makeFilenameWithIdentifier(String identifier, String url) {
        String imageSizeStr = TimelineUtils.parseImageSizeWithUrl(url);
        if(!TextUtils.isEmpty(imageSizeStr)){
            return GlobalVarsPackage.getThumbnailCacheDir() + '/' + identifier+"_"+imageSizeStr+ ".jpg";
        }
        return GlobalVarsPackage.getThumbnailCacheDir() + '/' + identifier + ".jpg";
    }

    public static void setAvatarImageView(long uid, final String url, final ImageView view) {
        setAvatarImageView(uid, url, view, false);
    }

    public static void setAvatarImageViewWithRoundedCorner(long uid, final String url, final ImageView view){
        setAvatarImageView(uid, url, view, true);
    }

    /**
     * Shows the cached avatar if one is on disk; otherwise it shows the default avatar while the
     * real one downloads. The view's tag holds the URL the view is waiting for. Setting the tag
     * before the load and clearing it whenever a bitmap is shown lets a late callback see that the
     * view has since been given another avatar.
     */
    public static void setAvatarImageView(long uid, final String url, final ImageView view, final boolean rounded) {
        Bitmap bitmap = TimelineUtils.cachedAvatar(url, uid);
        if (bitmap != null) {
            if(rounded){
                bitmap = ImageUtil.getCircleBitmap(bitmap);
            }
            view.setImageBitmap(bitmap);
            view.setTag(null);
        } else {
            Bitmap defaultImage = ImageUtil.getDefaultAvatar();
            if(rounded){
                defaultImage = ImageUtil.getCircleBitmap(defaultImage);
            }
            view.setImageBitmap(defaultImage);
            if (!TextUtils.isEmpty(url)) {
                view.setTag(url);
                TimelineUtils.loadAvatarImage(url, uid, new NetImageHandler() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // This check drops results for views reused for another URL or already
                        // given a cached bitmap.
                        String viewTag = (String)view.getTag();
                        if (!TextUtils.isEmpty(viewTag) && url.equals(viewTag)) {
                            if(rounded){
                                bitmap = ImageUtil.getCircleBitmap(bitmap);
                            }
                            view.setImageBitmap(bitmap);
                            view.setTag(null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        Log.d(TAG, "Fetch avatar failed: " + (url != null ? url : "null"));
                        // TODO deal with errorCode
                    }
                });
            }
        }
    }

    /**
     * Inserts "_WxH" before a trailing ".jpg": "a/pic.jpg" with 100x50 gives "a/pic_100x50.jpg".
     * URLs not ending in ".jpg" come back unchanged, and originalUrl must not be null.
     */
    public static String getResizedImageUrl(String originalUrl, Point newSize) {
        if(originalUrl.endsWith(IMAGE_TYPE_SUFFIX_JPEG)){
            int length = originalUrl.length();
            int imageTypeSuffixLength = IMAGE_TYPE_SUFFIX_JPEG.length();
            String urlWithoutType = originalUrl.substring(0, length - imageTypeSuffixLength);
            return String.format("%s_%dx%d%s", urlWithoutType, newSize.x, newSize.y, IMAGE_TYPE_SUFFIX_JPEG);
        }
        return originalUrl;
    }

    /**
     * Downloads the single URL passed to execute, decodes it, and saves it re-encoded as JPEG at
     * quality 100 at the constructor's path. The bitmap reaches the handler only after the file
     * write succeeds.
     */
    static class DownloadImageTask extends AsyncTask<Object, Void, Bitmap> {

        private String mLocalImagePath;
        private NetImageHandler mNetImageHandler;

        DownloadImageTask(String localImagePath, NetImageHandler handler) {
            mLocalImagePath = localImagePath;
            mNetImageHandler = handler;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            Bitmap bitmap = null;
            try {
                URL url = new URL((String)params[0]);
                InputStream inputStream = url.openStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                // Data that cannot be decoded yields null: nothing is written and the handler gets
                // onFailure.
                if (bitmap == null) {
                    return null;
                }

                // Save
                FileOutputStream fos = new FileOutputStream(mLocalImagePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any exception or OutOfMemoryError, including a failed file write after a good
            // decode, ends here and is reported as a failure.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                mNetImageHandler.onSuccess(bitmap);
            } else {
                mNetImageHandler.onFailure(-1);
            }
        }
    }

    /**
     * Caches the two directory paths from CacheStore on first use. The methods are synchronized,
     * so concurrent first calls query CacheStore one at a time. A null result is not kept, so
     * CacheStore is asked again on the next call.
     */
    static class GlobalVarsPackage {

        private static String sAvatarCacheDir = null;
        private static String sThumbnailCacheDir = null;

        private GlobalVarsPackage() {
        }

        public synchronized static String getAvatarCacheDir() {
            if (sAvatarCacheDir == null) {
                sAvatarCacheDir = CacheStore.avatarCacheDirectory();
            }
            return sAvatarCacheDir;
        }

        public synchronized static String getThumbnailCacheDir() {
            if (sThumbnailCacheDir == null) {
                sThumbnailCacheDir = CacheStore.thumbnailCacheDirectory();
            }
            return sThumbnailCacheDir;
        }
    }

    /**
     * Callback for one image request. Its single next link lets downloadImage chain waiting
     * callers, so an instance should belong to only one pending request at a time; joining a
     * second request would overwrite its link.
     */
    public static abstract class NetImageHandler {

        private NetImageHandler mNextHandler;

        public NetImageHandler getNextHandler() {
            return mNextHandler;
        }

        public void setNextHandler(NetImageHandler mNextHandler) {
            this.mNextHandler = mNextHandler;
        }

        public abstract void onSuccess(Bitmap bitmap);
        public abstract void onFailure(int errorCode);
    }
}
