package com.garvarex.model.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvarex.frontend.conversation.ConversationActivity;
import com.garvarex.frontend.conversation.model.ImageMessage;
import com.garvarex.frontend.conversation.model.SenderInfo;
import com.garvarex.model.foundation.PLTConversation;
import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.service.AppContext;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * Conversation lookups over the in-memory conversation cache.
 */
public class ConversationUtils {

    /**
     * A random UUID as 32 hex digits (its raw bytes), used as a conversation's local uuid.
     */
    public static String rawBytesUUID() {
        UUID uuid = UUID.randomUUID();
        byte[] bytes = ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits()).array();
        StringBuilder sb = new StringBuilder(32);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static boolean isValidPid(long pid) {
        return pid > 0;
    }

    public static boolean isValidMid(long mid) {
        return mid > 0;
    }

    /**
     * By server id; else a conversation not yet known to the server with the same participants.
     */
    public static PLTConversation findConversation(long serverId, List participants) {
        if (isValidPid(serverId)) {
            PLTConversation conversation = PLTConversation.findWithServerId(serverId);
            if (conversation != null) {
                return conversation;
            }
        }
        for (Object o : PLTConversation.getUnorderedSequenceFromMem()) {
            PLTConversation conversation = (PLTConversation) o;
            if (!isValidPid(conversation.getServerId())
                    && sameParticipants(conversation.getParticipantIds(), participants)) {
                return conversation;
            }
        }
        return null;
    }

    private static boolean sameParticipants(List a, List b) {
        return a != null && b != null && new HashSet(a).equals(new HashSet(b));
    }

    /**
     * A conversation just created on the server: takes its id and time, and is stored.
     */
    public static void setNewConversationInfo(long pid, Date createdAt, String name,
            PLTConversation conversation) {
        conversation.setServerId(pid);
        if (createdAt != null) {
            conversation.setCreatedAt(createdAt);
            conversation.setModifiedAt(createdAt);
        }
        if (name != null) {
            conversation.setName(name);
        }
        conversation.updateToCache();
    }

    /**
     * The other participant of a conversation between the user and one other person, else null.
     */
    public static Long othuidFromOne2OneConversation(Context context, PLTConversation conversation) {
        List participants = conversation.getParticipantIds();
        if (participants == null || participants.size() != 2) {
            return null;
        }
        long me = UserPreference.getUserId(context);
        long first = ((Number) participants.get(0)).longValue();
        long second = ((Number) participants.get(1)).longValue();
        if (first == me) {
            return second;
        }
        return second == me ? Long.valueOf(first) : null;
    }

    /**
     * More than two people, or a single participant other than the user (a group id).
     */
    public static boolean isGroupConversation(PLTConversation conversation) {
        List participants = conversation.getParticipantIds();
        if (participants == null) {
            return false;
        }
        if (participants.size() == 1) {
            return ((Number) participants.get(0)).longValue() != DataUtils.Me.uid();
        }
        return participants.size() > 2;
    }

    /**
     * One SenderInfo per picture message: sender = picture url, label = conversation uuid,
     * timestamp = message local id (what the cached image path is made from).
     */
    public static ArrayList getPhotoItems(PLTConversation conversation) {
        ArrayList<SenderInfo> items = new ArrayList<SenderInfo>();
        for (Object o : conversation.readPictureMessagesFromCache()) {
            PLTMessage message = (PLTMessage) o;
            if (TextUtils.isEmpty(message.getPicUrl())) {
                continue;
            }
            SenderInfo item = new SenderInfo();
            item.setSender(message.getPicUrl());
            item.setLabel(message.getConsUuid());
            item.setTimestamp(message.getLocalId());
            items.add(item);
        }
        return items;
    }

    /**
     * Position of the message in getPhotoItems' list; 0 when it is not there.
     */
    public static int indexPhotoItems(ArrayList items, ImageMessage imageMessage) {
        for (int i = 0; i < items.size(); i++) {
            if (((SenderInfo) items.get(i)).getTimestamp() == imageMessage.message.getLocalId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The most recently modified conversation that has the participant, or null.
     */
    public static PLTConversation getLastestConversation(long participantId) {
        PLTConversation latest = null;
        for (Object o : PLTConversation.getUnorderedSequenceFromMem()) {
            PLTConversation conversation = (PLTConversation) o;
            if (hasParticipant(conversation, participantId)
                    && isLater(conversation, latest)) {
                latest = conversation;
            }
        }
        return latest;
    }

    /**
     * True when there is no latest yet or the conversation was modified after it.
     */
    private static boolean isLater(PLTConversation conversation, PLTConversation latest) {
        return latest == null || conversation.getModifiedAt().after(latest.getModifiedAt());
    }

    private static boolean hasParticipant(PLTConversation conversation, long uid) {
        List participants = conversation.getParticipantIds();
        if (participants != null) {
            for (Object id : participants) {
                if (((Number) id).longValue() == uid) {
                    return true;
                }
            }
        }
        return false;
    }

    private static PLTConversation findOne2OneConversation(long uid) {
        PLTConversation latest = null;
        Context context = AppContext.getContext();
        for (Object o : PLTConversation.getUnorderedSequenceFromMem()) {
            PLTConversation conversation = (PLTConversation) o;
            Long othuid = othuidFromOne2OneConversation(context, conversation);
            if (othuid != null && othuid == uid
                    && isLater(conversation, latest)) {
                latest = conversation;
            }
        }
        return latest;
    }

    public static void removeOne2OneConversation(long uid) {
        Context context = AppContext.getContext();
        for (Object o : new ArrayList(PLTConversation.getUnorderedSequenceFromMem())) {
            PLTConversation conversation = (PLTConversation) o;
            Long othuid = othuidFromOne2OneConversation(context, conversation);
            if (othuid != null && othuid == uid) {
                conversation.removeFromCache();
            }
        }
    }

    /**
     * Opens the conversation with the user, creating and storing a new one when there is none.
     */
    public static void launchConversation(Context context, String name, long uid) {
        PLTConversation conversation = findOne2OneConversation(uid);
        if (conversation == null) {
            long me = UserPreference.getUserId(context);
            ArrayList<Long> participants = new ArrayList<Long>();
            participants.add(uid);
            participants.add(me);

            conversation = new PLTConversation();
            conversation.setParticipantIds(participants);
            conversation.setOwnerId(me);
            conversation.setName(name);
            conversation.appendToCache();
        }
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("conversation.EXTRA_CONVERSATION", conversation);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
