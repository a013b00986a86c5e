package com.garvarex.model.utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.garvarex.model.foundation.PLTConversation;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.service.PLTSyncService;

/**
 * The global count of unread chat messages, kept while the sync service runs. Every change is
 * sent as PLTSyncService.CONVERSATION_UNREAD_COUNT with the new total in "count".
 */
public class ConversationCount {
    private static ConversationCount sInstance;

    private boolean mCounting;
    private int mUnreadCount;

    public static synchronized ConversationCount getInstance() {
        if (sInstance == null) {
            sInstance = new ConversationCount();
        }
        return sInstance;
    }

    private ConversationCount() {
    }

    /**
     * Starts from the unread counts stored with the conversations.
     */
    public void startCount() {
        mCounting = true;
        int count = 0;
        for (Object o : PLTConversation.getUnorderedSequenceFromMem()) {
            count += ((PLTConversation) o).getUnreadCount();
        }
        setCount(count);
    }

    public void stopCount() {
        mCounting = false;
    }

    public void addUnreadCount(int count) {
        if (mCounting) {
            setCount(mUnreadCount + count);
        }
    }

    public void deleteReadCount(int count) {
        if (mCounting) {
            setCount(Math.max(0, mUnreadCount - count));
        }
    }

    private void setCount(int count) {
        mUnreadCount = count;
        Intent intent = new Intent(PLTSyncService.CONVERSATION_UNREAD_COUNT);
        intent.putExtra("count", count);
        LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
    }
}
