/*
 * Models a messaging conversation and mirrors each instance into a native cache store through its
 * native methods, while a static in-memory map from local UUID to instance is kept in step by the
 * public cache methods. Those methods call the native store and then update the map, and the
 * static readers rebuild the map from a native query set, which is released with
 * CacheStore.ReleaseQuerySet once iteration ends. Message loading reads from the native store
 * first and falls back to MessageApi, appending server messages to the cache with descending local
 * ids. Identity rests solely on the local UUID.
 */
package com.garvarex.model.foundation;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.garvarex.api.MessageApi;
import com.garvarex.api.ResponseCallback;
import com.garvarex.model.store.CacheStore;
import com.garvarex.model.utils.ConversationUtils;
import com.garvarex.model.utils.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Messaging Conversation
 * <p/>
 * There is an in-memory cache for entries in native CacheStore.
 * Cache consistency should be maintained automatically by wrapped methods.
 */
public class PLTConversation implements Serializable {

    private static final long serialVersionUID = 1L;

    String mLocalUuid;

    /**
     * Static map shared by all instances and keyed by local UUID string; it holds only what the
     * cache methods or readOrderedSequenceFromCache have put in, so lookups miss anything not yet
     * loaded.
     */
    private static HashMap sConversationMemCache = new HashMap();

    private long mServerId;
    private String mName;
    private String mTitle;
    private long mOwnerId;
    private List mParticipantIds;
    private Date mCreatedAt = new Date();
    private String mAudience;

    private long mPriority;
    private boolean mMute;
    /**
     * Starts as the very same Date object as mCreatedAt, because fields initialize in declaration
     * order; setCreatedAt later replaces mCreatedAt without touching this one.
     */
    private Date mModifiedAt = mCreatedAt;
    private int mUnreadCount;
    private int mMessageCount;
    private String mDraft = "";

    /**
     * Each new instance gets a fresh local UUID, which hashCode, equals and the memory-map key all
     * depend on.
     */
    public PLTConversation() {
        mLocalUuid = ConversationUtils.rawBytesUUID();
    }

    public String getLocalUuid() {
        return mLocalUuid;
    }

    public void setLocalUuid(String uuid) {
        mLocalUuid = uuid;
    }

    public long getServerId() {
        return mServerId;
    }

    public void setServerId(long serverId) {
        mServerId = serverId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public long getOwnerId() {
        return mOwnerId;
    }

    public void setOwnerId(long ownerId) {
        mOwnerId = ownerId;
    }

    public List getParticipantIds() {
        return mParticipantIds;
    }

    public void setParticipantIds(List participantIds) {
        mParticipantIds = participantIds;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        mCreatedAt = createdAt;
    }

    public String getAudience() {
        return mAudience;
    }

    public void setAudience(String audience) {
        mAudience = audience;
    }

    public boolean isMute() {
        return mMute;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public Date getModifiedAt() {
        return mModifiedAt;
    }

    public void setModifiedAt(Date modifiedAt) {
        mModifiedAt = modifiedAt;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        mUnreadCount = unreadCount;
    }

    public int getMessageCount() {
        return mMessageCount;
    }

    public void setMessageCount(int messageCount) {
        mMessageCount = messageCount;
    }

    public long getPriority() {
        return mPriority;
    }

    public void setPriority(long priority) {
        mPriority = priority;
    }

    public String getTag() {
        return "";
    }

    public void setTag(String tag) {
    }

    public String getDraft() {
        return mDraft;
    }

    public void setDraft(String draft) {
        mDraft = draft;
    }

    /**
     * Four cases: an existing draft with an empty new one is cleared; an empty draft with a
     * non-empty new one is set and also bumps mModifiedAt to now; two different non-empty drafts
     * swap without changing mModifiedAt; equal drafts, or both empty, change nothing.
     */
    public void trickySetDraft(String draft) {
        if (TextUtils.isEmpty(mDraft) || TextUtils.isEmpty(draft)) {
            if (!TextUtils.isEmpty(mDraft)) {
                mDraft = "";
            } else if (!TextUtils.isEmpty(draft)) {
                mDraft = draft;
                mModifiedAt = new Date();
            }
        } else if (!TextUtils.equals(mDraft, draft)) {
            mDraft = draft;
        }
    }

    public PLTMessage getLastMessage() {
        return nativeGetLastMessage();
    }

    /**
     * True only when the audience is exactly "p"; a null audience gives false, since
     * TextUtils.equals accepts null.
     */
    public boolean allowsOnlyMe() {
        return TextUtils.equals(mAudience, "p");
    }

    public boolean allowsEveryone() {
        return TextUtils.equals(mAudience, "a");
    }

    /**
     * Hashes only the class and the local UUID, matching equals; a null UUID set through
     * setLocalUuid makes this throw.
     */
    @Override
    public int hashCode() {
        int result = 3;
        result = 31 * result + getClass().hashCode();
        result = 31 * result + mLocalUuid.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj == this) {
                result = true;
            } else if (obj.getClass() == this.getClass()) {
                PLTConversation obj2 = (PLTConversation) obj;
                result = this.mLocalUuid.equals(obj2.getLocalUuid());
            }
        }
        return result;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        return String.format("%s<%s> title = '%s' name = '%s'",
                getClass().toString(), getLocalUuid(), getTitle(), getName());
    }

    /**
     * Reads the server fields by key; the title is reset to empty, while name, priority, draft and
     * mModifiedAt are left as they were.
     */
    public void setValuesFromJson(JSONObject json) {
        mServerId = Json.getLong(json, "id");
        mTitle = "";
        mOwnerId = Json.getLong(json, "uid");
        mParticipantIds = Json.getLongArray(json, "party");
        mCreatedAt = Json.getDate(json, "ts");

        mAudience = Json.getString(json, "public");
        mMute = Json.getBoolean(json, "mute");
        mUnreadCount += Json.getInteger(json, "unread");
        mMessageCount = Json.getInteger(json, "total");
    }

    /**
     * @param value comma separated participant ids list
     */
    private void setParticipantIds(String value) {
        // Splits on commas and parses each part as a long, so "5,7" gives [5, 7]; an empty or
        // non-numeric part throws NumberFormatException.
        String[] ids = value.split(",");
        mParticipantIds = new ArrayList();
        for (String id : ids) {
            mParticipantIds.add(Long.parseLong(id));
        }
    }

    /**
     * @return comma separated participant ids list
     */
    private String getParticipantIdsValue() {
        // Produces the inverse of the string setter, e.g. [5, 7] becomes "5,7".
        return TextUtils.join(",", mParticipantIds);
    }

    /**
     * Takes milliseconds since the epoch, while getCreatedTime returns seconds.
     */
    private void setCreatedAt(long ts) {
        mCreatedAt = new Date(ts);
    }

    private long getCreatedTime() {
        // Truncates to whole seconds, so 1500 ms gives 1.
        return TimeUnit.MILLISECONDS.toSeconds(mCreatedAt.getTime());
    }

    private void setModifiedAt(long ts) {
        mModifiedAt = new Date(ts);
    }

    private long getModifiedTime() {
        return TimeUnit.MILLISECONDS.toSeconds(getModifiedAt().getTime());
    }

    /*
     * Conversation <=> CacheStore mapping
     */

    public void appendToCache() {
        // Writes to the native store before registering the instance in the memory map.
        nativeAppendToCache();
        sConversationMemCache.put(getLocalUuid(), this);
    }

    public void updateToCache() {
        nativeUpdateToCache();
        sConversationMemCache.put(getLocalUuid(), this);
    }

    public void removeFromCache() {
        // Drops the memory entry first, then the native record.
        sConversationMemCache.remove(getLocalUuid());
        nativeRemoveFromCache();
    }

    public void reloadFromCache() {
        nativeReloadFromCache();
        sConversationMemCache.put(getLocalUuid(), this);
    }

    public long newMessageLocalId() {
        return nativeNewMessageLocalId();
    }

    public static Collection getUnorderedSequenceFromMem() {
        // An empty map triggers a full reload; if that native load fails, the map stays empty and
        // an empty collection is returned. The values view is backed by the map and has no defined
        // order.
        if (sConversationMemCache.size() == 0) {
            readOrderedSequenceFromCache();
        }

        return sConversationMemCache.values();
    }

    /**
     * @return ordered list of PLTConversations, empty when nothing could be loaded
     */
    public static ArrayList readOrderedSequenceFromCache() {
        ArrayList list = new ArrayList();
        long querySet = nativeLoadConversations();
        // A zero handle means the native query failed, and the memory map is then left untouched.
        if (querySet == 0) {
            return list;
        }

        // cache invalidation
        // use a fresh copy from persistence store
        sConversationMemCache.clear();

        // Fresh objects from the store replace any earlier map entries, so instances held from
        // before are no longer the ones found by identity, though they still compare equal by
        // UUID.
        while (true) {
            PLTConversation obj = nativeNextConversation(querySet);
            if (obj == null) {
                break;
            }
            list.add(obj);
            sConversationMemCache.put(obj.getLocalUuid(), obj);
        }

        CacheStore.ReleaseQuerySet(querySet);

        return list;
    }

    public static PLTConversation findWithServerId(long serverId) {
        PLTConversation obj;
        // Linear scan of the memory map that returns the first match; a conversation not loaded
        // into memory is not found, and null is returned.
        Iterator it = sConversationMemCache.values().iterator();
        while (it.hasNext()) {
            obj = (PLTConversation) it.next();
            if (obj.getServerId() == serverId) {
                return obj;
            }
        }
        return null;
    }

    public static PLTConversation findWithLocalUuid(String localUuid) {
        return (PLTConversation) sConversationMemCache.get(localUuid);
    }

    /**
     * onFailure carries no detail, so callers cannot tell an empty local store from a failed
     * server request.
     */
    public interface LoadMessageCallback {

        void onSuccess(List list);

        void onFailure();
    }

    /**
     * fetchMessages will fetch a batch of up to fetchCount messages
     * before localBaseId; messages fetched from the server get local ids
     * starting from localBaseId - 1
     * <p/>
     * if there is no more remote messages, and we don't have any one, callback
     * onFailure()
     */
    public void fetchMessages(final long localBaseId, final long remoteMsgCount, int fetchCount, LoadMessageCallback callback) {
        long localId = localBaseId;
        ArrayList list = new ArrayList();
        // Queries the native store from localBaseId; a zero handle means the query failed, and the
        // local step is then skipped so the remote path is tried.
        long querySet = nativeLoadMessages(localId);

        // Skip the local lookup when the query failed
        if (querySet != 0) {
            PLTMessage message;
            int totalMsgCount = 0;

            // Correctly shown message count should equals queried fetchCount;
            // messages with status 3 are not counted
            while (true) {
                message = nativeNextMessage(querySet);

                if (message != null) {
                    // Deleted messages are added but not counted, so with fetchCount 2 and a run
                    // of normal, deleted, normal the list holds three entries; once the count is
                    // met, one more message is pulled and discarded.
                    if (totalMsgCount < fetchCount) {
                        list.add(message);

                        if (message.getStatus() != PLTMessage.MessageStatus_Deleted) {
                            totalMsgCount++;
                        }

                        continue;
                    }
                }

                break;
            }

            // Release query set
            CacheStore.ReleaseQuerySet(querySet);

            // Callback if any local message was loaded
            if(list.size() > 0) {
                // A non-empty local batch ends the call without contacting the server.
                callback.onSuccess(list);
                return;
            }
        }

        // Callback onFailure if no more remote messages left
        if(remoteMsgCount <= 1) {
            // Reached when the local lookup yields nothing; a remote count of 0 or 1 reports
            // failure without a network call.
            callback.onFailure();
            return;
        }

        // Fetch messages from server
        MessageApi.getInstance().getConversation(mServerId, remoteMsgCount, fetchCount, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // Local ids count down from localBaseId and are decremented before use, so with
                // localBaseId 100 and three messages they get 99, 98 and 97 in server array order.
                long fetchedLocalId = localBaseId;
                JSONArray messages;
                ArrayList callbackList = new ArrayList();

                messages = Json.getJSONArray(json, "messages");

                for (int i = 0; i < messages.length(); i++) {
                    PLTMessage messageToAppend;

                    JSONObject message = Json.getJSONObject(messages, i);
                    fetchedLocalId--;

                    messageToAppend = new PLTMessage(mLocalUuid, fetchedLocalId);
                    messageToAppend.setValuesFromJson(message);
                    // Each fetched message is appended to the cache before the batch is handed to
                    // onSuccess; an empty server array still calls onSuccess, with an empty list.
                    messageToAppend.appendToCache();

                    callbackList.add(messageToAppend);
                }

                callback.onSuccess(callbackList);
            }

            @Override
            public void onFailure(JSONObject json) {
                callback.onFailure();
            }
        });
    }

    public ArrayList readMessagesFromCache(int fetchCount) {
        ArrayList list = new ArrayList();
        // Uses the no-argument native query, then applies the same counting as fetchMessages:
        // deleted messages are kept but do not count toward fetchCount, and a zero handle returns
        // an empty list.
        long querySet = nativeLoadMessages();
        if (querySet == 0) {
            return list;
        }

        PLTMessage message;
        int totalMsgCount = 0;

        // Correctly shown message count should equals queried fetchCount;
        // messages with status 3 are not counted
        while (true) {
            message = nativeNextMessage(querySet);

            if (message != null) {
                if (totalMsgCount < fetchCount) {
                    list.add(message);

                    if (message.getStatus() != PLTMessage.MessageStatus_Deleted) {
                        totalMsgCount++;
                    }

                    continue;
                }
            }

            break;
        }

        CacheStore.ReleaseQuerySet(querySet);

        return list;
    }

    public List readPictureMessagesFromCache() {
        ArrayList<PLTMessage> plts = new ArrayList<PLTMessage>();
        // Filters the native query by the picture type's API value and collects every row with no
        // count limit; a zero handle gives an empty list.
        long q = nativeLoadMessages(PLTMessage.PLTMessageType.Picture.getApiValue());
        if (q == 0) {
            return plts;
        }

        PLTMessage result;
        while (true) {
            result = nativeNextMessage(q);
            if (result == null) {
                break;
            }
            plts.add(result);
        }

        CacheStore.ReleaseQuerySet(q);
        return plts;
    }

    private native void nativeAppendToCache();

    private native void nativeUpdateToCache();

    private native void nativeReloadFromCache();

    private native void nativeRemoveFromCache();

    private static native long nativeLoadConversations();

    private static native PLTConversation nativeNextConversation(long querySet);

    private static native PLTConversation nativeFindWithserverId(long serverId);

    private static native PLTConversation nativeFindWithLocalUuid(
            String localUuid);

    private native long nativeNewMessageLocalId();

    private native long nativeLoadMessages(long localBaseId);

    private native long nativeLoadMessages(String localFixedType);

    private native long nativeLoadMessages();

    private native PLTMessage nativeNextMessage(long querySet);

    private native PLTMessage nativeGetLastMessage();

}
