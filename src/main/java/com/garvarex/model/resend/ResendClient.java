/*
 * Keeps a persistent queue of story posts, comments, replies and comment deletions, and retries
 * them against StoryAPIClient. The add methods and deleteItem turn a request into JSON, store it
 * through StoryPostCache and track it in memory with a ResendData record. startResend rebuilds
 * that in-memory list from storage, and performResend dispatches up to five eligible items, fewest
 * failures first. Each request's callback either removes the stored entry on success or raises its
 * failure count, which starts a 30-second wait and drops the entry after five failures. After
 * stopResend empties the shared list, performResend does nothing until startResend reloads it.
 */
package com.garvarex.model.resend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.garvarex.api.ResponseCallback;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.model.foundation.StoryPostCache;
import com.garvarex.model.foundation.StoryPostCache.PostData;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.store.CacheStore;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.StoryUtils;
import com.garvarex.model.utils.Json;
import com.garvarex.model.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Resends stories, comments and deletions that failed to be sent.
 */
public class ResendClient {

    /**
     * Creates the single instance on first use; every caller shares the same mDataSource list.
     */
    public static ResendClient instance() {
        if (mInstance == null) {
            mInstance = new ResendClient();
        }
        return mInstance;
    }

    /**
     * Starts with an empty list, so nothing is retried until an add method or startResend fills
     * it.
     */
    private ResendClient() {
        mDataSource = new ArrayList<ResendData>();
    }

    /**
     * JSON keys of the stored resend data.
     */
    private static final String MsgType = "message_type";
    /**
     * Every message stores TopicId, but only stories store FilePath, and only comments and
     * deletions store StoryId and CommentId.
     */
    private static final String TopicId = "topic_id";
    private static final String FilePath = "file_path";
    private static final String Content = "content";
    private static final String Anonymous = "anonymous";
    private static final String StoryId = "story_id";
    private static final String CommentId = "comment_id";

    /**
     * Message types
     */
    private static final int MESSAGE_TYPE_STORY = 0;
    /**
     * The stored MsgType value that performResend uses to choose between resendStory,
     * resendComment and resendDeleteApi.
     */
    private static final int MESSAGE_TYPE_COMMENT = 1;
    private static final int MESSAGE_TYPE_DELETE = 2;

    /**
     * The id that appendStoryPostData returns when storing fails, and the marker that
     * resendDeleteApi treats as a missing topic or story id.
     */
    private static final int INVALID_ID = -1;
    private static final String INVALID_DATA = "";

    /**
     * The time to wait before resending failed data.
     */
    private static final int TIMING = 30; // 30s

    /**
     * The MAX count of resend item running at the same time
     */
    private static final int RUNNING_COUNT = 5;

    /**
     * Maximum number of resend times, abort after exceeding this number
     */
    private static final int FAILURE_COUNT = 5;

    /**
     * Created lazily by instance().
     */
    private static ResendClient mInstance;

    /**
     * In-memory ResendData records whose ids point at entries in StoryPostCache. The order is
     * rewritten by the sort in performResend.
     */
    private ArrayList mDataSource;

    /**
     * Add a story data to resend list.
     *
     * @param topicId  The topic id that want to add a story.
     * @param content  The content of story.
     * @param filePath The image file path that want to add. (Optional)
     */
    public void addStory(long topicId, String content, final String filePath, boolean anonymous) {
        // The JSON built here is what performResend later reads back and hands to resendStory.
        JSONObject jsonObject = new JSONObject();

        Json.putInteger(jsonObject, MsgType, MESSAGE_TYPE_STORY);
        Json.putLong(jsonObject, TopicId, topicId);
        // Stores the path of a private copy rather than the caller's file, so later changes to the
        // original file do not affect the retry.
        String dstPath = saveImage(filePath);
        Json.putString(jsonObject, FilePath, dstPath);
        Json.putString(jsonObject, Content, TextUtils.isEmpty(content) ? INVALID_DATA : content);
        Json.putBoolean(jsonObject, Anonymous, anonymous);

        // Persists the request and queues it with a last time of zero, so the next performResend
        // can send it at once.
        saveData(jsonObject);
    }

    /**
     * Add a comment data to resend list.
     *
     * @param topicId         The topic id that want to add a comment.
     * @param storyId         The story id that want to add a comment.
     * @param replyToCommentId The parent comment id that want to reply to. (If replyToCommentId is empty string,
     *                        means comment the story)
     * @param content         The content of comment.
     */
    public void addComment(long topicId, long storyId, String replyToCommentId, String content,
            boolean anonymous) {
        // An empty replyToCommentId makes resendComment post a top-level comment, and any other
        // value makes it send a reply.
        JSONObject jsonObject = new JSONObject();

        Json.putInteger(jsonObject, MsgType, MESSAGE_TYPE_COMMENT);
        Json.putLong(jsonObject, TopicId, topicId);
        Json.putLong(jsonObject, StoryId, storyId);
        Json.putString(jsonObject, CommentId,
                TextUtils.isEmpty(replyToCommentId) ? INVALID_DATA : replyToCommentId);
        Json.putString(jsonObject, Content, TextUtils.isEmpty(content) ? INVALID_DATA : content);
        Json.putBoolean(jsonObject, Anonymous, anonymous);

        saveData(jsonObject);
    }

    /**
     * Queues a comment deletion. An empty commentId is stored as is, and resendDeleteApi later
     * discards that entry without calling the server.
     */
    public void deleteItem(long topicId, long storyId, String commentId) {
        JSONObject jsonObject = new JSONObject();

        Json.putInteger(jsonObject, MsgType, MESSAGE_TYPE_DELETE);
        Json.putLong(jsonObject, TopicId, topicId);
        Json.putLong(jsonObject, StoryId, storyId);
        Json.putString(jsonObject, CommentId, TextUtils.isEmpty(commentId) ? INVALID_DATA : commentId);

        saveData(jsonObject);
    }

    /**
     * Start resent failure data.
     * <p/>
     * 1. Count the number of requests at the beginning.
     * <p/>
     * 2. Requests with fewer failures are sent first
     * <p/>
     * 3. If the number of resend requests over RUNNING_COUNT, is not sent
     */
    public void performResend() {
        // Nothing is queued, so there is nothing to count or sort.
        if (mDataSource.size() == 0) {
            return;
        }

        // 1. Count the number of requests at the beginning.
        int total = 0;
        // Counts the items still waiting for a callback, because they take up running slots.
        for (ResendData object : (ArrayList<ResendData>) mDataSource) {
            if (object.getSending()) {
                total++;
            }
        }

        // Check the number of resend
        if (total == mDataSource.size() || total == RUNNING_COUNT) {
            // Stops when no idle item is left or when the running limit is exactly reached.
            return;
        }

        // 2. Sort resend array, let less failures execute first.
        Collections.sort(mDataSource, new Comparator<ResendData>() {
            // Orders by failure count only, so untried items run before ones that have already
            // failed. Collections.sort is stable, so items with equal counts keep their relative
            // order.
            public int compare(ResendData obj1, ResendData obj2) {
                if (obj1.getFailureCount() < obj2.getFailureCount()) {
                    return -1;
                } else if (obj1.getFailureCount() > obj2.getFailureCount()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // The number of new requests allowed is min(size, RUNNING_COUNT) minus the ones already
        // sending. With 8 items and 2 sending, m = 5 - 2 = 3. With 3 items and 1 sending, m = 3 -
        // 1 = 2.
        int m = 0;
        if (mDataSource.size() < RUNNING_COUNT) {
            m = mDataSource.size() - total;
        } else {
            m = RUNNING_COUNT - total;
        }
        int i = 0;
        // A copy, because a delete with no comment id drops its item while this loop runs.
        for (ResendData object : new ArrayList<ResendData>(mDataSource)) {
            if (i >= m) {
                // Once m requests have been started, this call stops, and the remaining items wait
                // for a later call.
                return;
            }
            // 3. Skip data that is already being sent.
            if (object.getSending()) {
                continue;
            }

            // 4. New data or to reach the wait time, resend.
            long now = System.currentTimeMillis() / 1000;
            // An item that failed less than TIMING seconds ago is skipped. New and reloaded items
            // have a last time of 0, so they always pass this check.
            if (now - object.getLastTime() < TIMING) {
                continue;
            }

            // 5. Execute send data, change sent status as TRUE.
            int dataId = object.getDataId();
            // Reads the stored JSON by id. When it is empty, the item is skipped, does not count
            // toward m, and stays in the list.
            String dataJson = StoryPostCache.getStoryPostData(dataId);
            if (TextUtils.isEmpty(dataJson)) {
                continue;
            }
            JSONObject jsonObject = Json.load(dataJson);
            int msgType = Json.getInteger(jsonObject, MsgType);

            // Set before dispatching, so a second performResend call made before the callback
            // arrives does not send the same item again.
            object.setSending(true);

            if (msgType == MESSAGE_TYPE_STORY) {
                resendStory(jsonObject, dataId);
            } else if (msgType == MESSAGE_TYPE_COMMENT) {
                resendComment(jsonObject, dataId);
            } else if (msgType == MESSAGE_TYPE_DELETE) {
                resendDeleteApi(jsonObject, dataId);
            }

            // Only counts items that were actually dispatched; skipped ones leave room for later
            // items.
            i++;
        }
    }

    public void startResend() {
        // Throws away the in-memory state, including sending flags, before rebuilding the list
        // from storage.
        mDataSource.clear();

        // Asks the cache to remove stored entries by the FAILURE_COUNT limit before they are
        // loaded.
        StoryPostCache.removeAllFailedStoryPostData(FAILURE_COUNT);

        // A cursor of 0 means no query set was returned, and the list stays empty.
        long cursor = StoryPostCache.loadStoryPostData();

        if (cursor != 0) {
            // One PostData object is reused, and nextStoryPostData fills it for each row. Only its
            // serial number and failure count are copied out, so reuse is harmless.
            PostData storyPostData = new PostData();
            while (StoryPostCache.nextStoryPostData(cursor, storyPostData)) {
                ResendData obj = new ResendData();
                obj.setDataId(storyPostData.getSerialNo());
                obj.setFailureCount(storyPostData.getFailureCount());
                mDataSource.add(obj);
            }

            // Releases the query set only after iteration has finished.
            CacheStore.ReleaseQuerySet(cursor);
        }
    }

    public void stopResend() {
        // Clears only memory. Stored entries stay in StoryPostCache and come back on the next
        // startResend.
        mDataSource.clear();
    }

    private void saveData(JSONObject jsonObject) {
        // When the append fails, nothing is queued in memory either, and the request is lost.
        int dataId = StoryPostCache.appendStoryPostData(jsonObject.toString());
        if (dataId != INVALID_ID) {
            ResendData obj = new ResendData();
            obj.setDataId(dataId);
            mDataSource.add(obj);
        }
    }

    /**
     * Called from every onFailure callback. It increments the item's count, and on the fifth
     * failure it deletes the copied image and the stored entry. Otherwise it clears the sending
     * flag, stamps the time and persists the count. For example, a count of 4 becomes 5 and the
     * entry is removed, while a count of 2 becomes 3 and the item waits 30 seconds.
     */
    final void updateFailureCount(int dataId) {
        for (ResendData object : (ArrayList<ResendData>) mDataSource) {
            if (object.getDataId() == dataId) {
                int failureCount = object.getFailureCount();
                object.setFailureCount(++failureCount);

                // 1. Remove data from storage
                if (object.getFailureCount() >= FAILURE_COUNT) {
                    String dataJson = StoryPostCache.getStoryPostData(dataId);
                    if (!TextUtils.isEmpty(dataJson)) {
                        deleteImage(Json.getString(Json.load(dataJson), FilePath));
                    }
                    StoryPostCache.removeStoryPostData(dataId);
                    // The break that follows is required, because removing from mDataSource during
                    // the for-each would otherwise make the next iteration throw
                    // ConcurrentModificationException.
                    mDataSource.remove(object);
                    break;
                }

                // 2. Update failure times, wait for resend
                object.setSending(false);
                // Starts the TIMING wait that performResend checks before trying this item again.
                object.setLastTime(System.currentTimeMillis() / 1000);
                StoryPostCache.updatePostDataFailureCount(dataId, object.getFailureCount());
                break;
            }
        }
    }

    /**
     * Called on success, and for deletions that are not valid. It removes the stored entry first,
     * then the first in-memory record with the same id.
     */
    final void deleteData(int dataId) {
        // Remove data from storage
        StoryPostCache.removeStoryPostData(dataId);
        for (ResendData object : (ArrayList<ResendData>) mDataSource) {
            if (object.getDataId() == dataId) {
                // The break after the remove keeps the enhanced for loop from continuing over a
                // list that has been changed.
                mDataSource.remove(object);
                break;
            }
        }
    }

    /**
     * The callback's own jsonObject parameter hides the stored one, so the success path broadcasts
     * the server response, not the queued request.
     */
    private void resendStory(final JSONObject jsonObject, final int dataId) {
        long topicId = Json.getLong(jsonObject, TopicId);
        final String filePath = Json.getString(jsonObject, FilePath);
        boolean anonymous = Json.getBoolean(jsonObject, Anonymous);
        String content = Json.getString(jsonObject, Content);

        StoryAPIClient.getInstance().postStory(topicId, anonymous, content, filePath, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The copied image is no longer needed once the story is accepted. On failure it
                // is kept for the next attempt.
                deleteImage(filePath);
                // Remove data
                deleteData(dataId);
                // Notify success
                notificationStory(jsonObject);
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                // Update failure times.
                updateFailureCount(dataId);
            }
        });
    }

    /**
     * Chooses the endpoint by the stored CommentId: empty means a top-level comment on the story,
     * and anything else means a reply to that comment.
     */
    private void resendComment(final JSONObject jsonObject, final int dataId) {
        String commentId = Json.getString(jsonObject, CommentId);
        if (TextUtils.isEmpty(commentId)) {
            long topicId = Json.getLong(jsonObject, TopicId);
            long storyId = Json.getLong(jsonObject, StoryId);
            boolean anonymous = Json.getBoolean(jsonObject, Anonymous);
            String content = Json.getString(jsonObject, Content);

            StoryAPIClient.getInstance().postComment(topicId, storyId, anonymous, content, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // Remove data
                    deleteData(dataId);
                }

                @Override
                public void onFailure(JSONObject jsonObject) {
                    // Update failure times.
                    updateFailureCount(dataId);
                }
            });
        } else {
            // Both branches read the same stored fields; only the endpoint, and passing
            // replyToCommentId, differ.
            long topicId = Json.getLong(jsonObject, TopicId);
            long storyId = Json.getLong(jsonObject, StoryId);
            String replyToCommentId = Json.getString(jsonObject, CommentId);
            boolean anonymous = Json.getBoolean(jsonObject, Anonymous);
            String content = Json.getString(jsonObject, Content);

            StoryAPIClient.getInstance().replyToComment(topicId, storyId, replyToCommentId, anonymous, content, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // Remove data
                    deleteData(dataId);
                }

                @Override
                public void onFailure(JSONObject jsonObject) {
                    // Update failure times.
                    updateFailureCount(dataId);
                }
            });
        }
    }

    /**
     * A deletion needs a topic id, a story id and a comment id. An entry missing any of them is
     * dropped at once, with no network call and no added failure.
     */
    private void resendDeleteApi(JSONObject jsonObject, final int dataId) {
        long storyId = Json.getLong(jsonObject, StoryId);
        long topicId = Json.getLong(jsonObject, TopicId);
        String commentId = Json.getString(jsonObject, CommentId);

        // deleteData removes the item from mDataSource, which is why performResend loops over a
        // copy.
        if (storyId == INVALID_ID || topicId == INVALID_ID || TextUtils.isEmpty(commentId)) {
            deleteData(dataId);
            return;
        }

        StoryAPIClient.getInstance().deleteComment(topicId, storyId, commentId, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Remove data
                deleteData(dataId);
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                // Update failure times.
                updateFailureCount(dataId);
            }
        });
    }

    /**
     * Returns the path of a copy named resend_<random UUID>.jpg in the cache's image directory, or
     * INVALID_DATA when no image was given.
     */
    private String saveImage(String filePath) {
        String dstFilePath;
        if (TextUtils.isEmpty(filePath)) {
            dstFilePath = INVALID_DATA;
        } else {
            dstFilePath = String.format("%s/resend_%s.jpg", StoryPostCache.storyPostImageCacheDirectory(),
                    UUID.randomUUID().toString());
            // The copy's result is not checked, so the returned path is stored even if the copy
            // did not happen.
            StorageUtils.copyFile(new File(filePath), new File(dstFilePath));
        }
        return dstFilePath;
    }

    /**
     * Ignores empty paths and files that no longer exist, so it can be called for stories without
     * images and more than once.
     */
    final void deleteImage(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Parses the server's story JSON into an RSTStory and sends it as a local broadcast. Receivers
     * must register for this exact action string and read the story under the same extra key.
     */
    final void notificationStory(JSONObject storyJson) {
        Intent intent = new Intent("AddStoryActivity.ADD_STORY_SUCCESS_NOTIFICATION");
        RSTStory story = StoryUtils.parseStory(storyJson);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AddStoryActivity.STORY", story);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }

    /**
     * The in-memory view of one stored entry. It holds the retry state, and only the failure count
     * is written back to storage.
     */
    static final class ResendData {

        public ResendData() {
            // The INVALID_ID default stays only if setDataId is never called; both places that
            // create records set the id before queueing them.
            mDataId = INVALID_ID;
            mIsSending = false;
            mFailureCount = 0;
            mLastTime = 0;
        }

        public void setDataId(int dataId) {
            mDataId = dataId;
        }

        public int getDataId() {
            return mDataId;
        }

        public void setSending(boolean isSending) {
            mIsSending = isSending;
        }

        public boolean getSending() {
            return mIsSending;
        }

        public void setFailureCount(int failureCount) {
            mFailureCount = failureCount;
        }

        public int getFailureCount() {
            return mFailureCount;
        }

        public void setLastTime(long lastTime) {
            mLastTime = lastTime;
        }

        public long getLastTime() {
            return mLastTime;
        }

        private int mDataId;
        private boolean mIsSending;
        private int mFailureCount;
        /**
         * Seconds since the epoch of the last failure. Zero means the item has not yet failed in
         * this list, so it is sent immediately.
         */
        private long mLastTime; // unit seconds
    }

}
