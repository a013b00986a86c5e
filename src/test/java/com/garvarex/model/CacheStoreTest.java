/*
 * Tests of the per-user cache store's rules, run through the model classes the screens use. Before
 * each test a new user id is saved and a bare activity is created, which opens that user's store,
 * and the store is checked to be open. The tests cover message paging and duplicates, dates read
 * back, notification paging and read-status queries, separate topic lists, resend-queue failure
 * counting, and liked flags. Query sets from StoryPostCache are read through a handle that
 * storedFailureCounts releases after reading.
 */
package com.garvarex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garvarex.AppHost;
import com.garvarex.model.foundation.PLTConversation;
import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.foundation.RSTNotification;
import com.garvarex.model.foundation.StoryPostCache;
import com.garvarex.model.foundation.TopicLocalCache;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.resend.ResendClient;
import com.garvarex.model.store.CacheStore;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.RSTTopic;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The per-user store's rules, through the model classes the screens use. */
@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {
    @Before
    public void openStoreForNewUser() throws Exception {
        AppHost.server();
        // as after sign-in: the next activity created opens the signed-in user's store
        UserPreference.saveUserId(RuntimeEnvironment.getApplication(), System.nanoTime() % 1000000000L + 1);
        // Creating any activity after the id is saved opens that user's store, as after sign-in.
        Robolectric.buildActivity(Activity.class).create();
        assertFalse(CacheStore.storeWasClosed());
    }

    private static PLTMessage serverMessage(PLTConversation c, long mid, long ts) throws Exception {
        // The local id comes from the conversation before the server fields are set. "ts" is in
        // seconds.
        PLTMessage m = new PLTMessage(c.getLocalUuid(), c.newMessageLocalId());
        m.setValuesFromJson(new JSONObject().put("mid", mid).put("ts", ts).put("text", "m" + mid).put("mtype", "t"));
        return m;
    }

    @Test
    public void chatCachePagesBelowLocalIdKeepsDeletedAndRefusesRepeats() throws Exception {
        PLTConversation c = new PLTConversation();
        c.setParticipantIds(new ArrayList<Object>(Arrays.asList(7L, 9L)));
        c.appendToCache();
        List<PLTMessage> stored = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Five messages with mids 100 to 104.
            PLTMessage m = serverMessage(c, 100 + i, 1400000000L + i);
            assertTrue(m.appendToCache());
            stored.add(m);
        }
        // A second message with mid 102 is refused.
        assertFalse(serverMessage(c, 102, 1400000002L).appendToCache());
        // Removes the message with mid 101.
        assertTrue(stored.get(1).removeFromCache());

        // The last message is mid 104.
        assertEquals(stored.get(4).getLocalId(), c.getLastMessage().getLocalId());
        final List<PLTMessage> page = new ArrayList<>();
        // Asks for 2 messages below the local id of mid 103. The callback runs before
        // fetchMessages returns, since page is checked right after.
        c.fetchMessages(stored.get(3).getLocalId(), 0, 2, new PLTConversation.LoadMessageCallback() {
            public void onSuccess(List list) { page.addAll(list); }
            public void onFailure() { }
        });
        // newest first; the deleted row comes back but does not count toward the page
        assertEquals(3, page.size());
        assertEquals("m102", page.get(0).getContent());
        assertEquals(PLTMessage.MessageStatus_Deleted, page.get(1).getStatus());
        assertEquals("m100", page.get(2).getContent());
    }

    @Test
    public void timesReadBackAsWritten() throws Exception {
        PLTConversation c = new PLTConversation();
        c.setParticipantIds(new ArrayList<Object>(Arrays.asList(7L)));
        c.setCreatedAt(new Date(1400000000000L));
        c.setModifiedAt(new Date(1400000500000L));
        c.appendToCache();
        assertTrue(serverMessage(c, 1, 1400000100L).appendToCache());

        PLTConversation read = (PLTConversation) PLTConversation.readOrderedSequenceFromCache().get(0);
        assertEquals(c.getLocalUuid(), read.getLocalUuid());
        assertEquals(new Date(1400000000000L), read.getCreatedAt());
        assertEquals(new Date(1400000500000L), read.getModifiedAt());
        assertEquals(Arrays.asList(7L), read.getParticipantIds());
        // The seconds value 1400000100 comes back as the date 1400000100000 ms.
        assertEquals(new Date(1400000100000L), read.getLastMessage().getCreatedAt());
    }

    @Test
    public void notificationsPageBelowASerialAndQueryByReadStatus() {
        List<Integer> serials = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // The third argument alternates between 50 and 51, and each notification is marked
            // read.
            int serial = RSTNotification.appendNotification("comment", 5, 50 + i % 2, "c" + i, "[]", 0, 0, "").getSerialNo();
            RSTNotification.changeNotificationReadStatus(serial, RSTNotification.kReadStatus_Read);
            // Inserting at index 0 keeps serials newest first, matching the loaders' order.
            serials.add(0, serial);
        }
        // One unread notification with 51.
        RSTNotification.appendNotification("comment", 5, 51, "unread", "[]", 0, 0, "");

        List first = RSTNotification.loadHasReadNotifications(10);
        assertEquals(serials.get(0).intValue(), ((RSTNotification) first.get(0)).getSerialNo());
        int last = ((RSTNotification) first.get(9)).getSerialNo();
        // Paging below the 10th serial leaves the remaining 2 of the 12 read ones.
        List next = RSTNotification.loadHasReadNotifications(last, 10);
        assertEquals(2, next.size());
        assertEquals(serials.get(10).intValue(), ((RSTNotification) next.get(0)).getSerialNo());

        assertEquals(1, RSTNotification.queryNotifications(5, 51, RSTNotification.kReadStatus_Unread).size());
        // The odd values of i (1, 3, …, 11) give 6 read notifications with 51.
        assertEquals(6, RSTNotification.queryNotifications(5, 51, RSTNotification.kReadStatus_Read).size());
        assertEquals(1, RSTNotification.loadUnreadNotifications().size());
    }

    @Test
    public void favouriteAndAllTopicsAreKeptApart() throws Exception {
        TopicLocalCache.appendFavoritesTopic(new RSTTopic(new JSONObject().put("id", 1).put("name", "Clips").put("type", "video")));
        TopicLocalCache.appendTopicAll(new RSTTopic(new JSONObject().put("id", 2).put("name", "Food")));
        TopicLocalCache.appendTopicAll(new RSTTopic(new JSONObject().put("id", 3).put("name", "Bikes")));

        RSTTopic favourite = (RSTTopic) TopicLocalCache.loadFavoritesTopics().get(0);
        assertEquals("Clips", favourite.getTopicName());
        assertTrue(favourite.isVideoTopic());
        // Clearing favourites leaves the all-topics list's 2 entries, in the order they were
        // added.
        TopicLocalCache.removeAllFavoritesTopics();
        assertEquals(0, TopicLocalCache.loadFavoritesTopics().size());
        List all = TopicLocalCache.loadTopicsAll();
        assertEquals(2, all.size());
        assertEquals(3, ((RSTTopic) all.get(1)).getTopicId());
    }

    private static List<Integer> storedFailureCounts() {
        List<Integer> counts = new ArrayList<>();
        long set = StoryPostCache.loadStoryPostData();
        StoryPostCache.PostData data = new StoryPostCache.PostData();
        // Walks the whole set, then releases the handle.
        while (StoryPostCache.nextStoryPostData(set, data)) {
            counts.add(data.getFailureCount());
        }
        CacheStore.ReleaseQuerySet(set);
        return counts;
    }

    @Test
    public void resendQueueCountsFailuresAcrossRestartsAndDropsAfterFive() {
        ResendClient client = ResendClient.instance();
        client.startResend();
        // a comment on a story the server does not have fails every time
        client.addComment(999999, 999999, "", "lost", false);
        for (int k = 1; k <= 5; k++) {
            // After pass k the stored count is k. After the fifth pass the entry is gone, so the
            // list is empty.
            final List<Integer> expected = k < 5 ? Arrays.asList(k) : new ArrayList<Integer>();
            client.performResend();
            assertTrue(AppHost.idleUntil(() -> storedFailureCounts().equals(expected), 5000));
            // startResend is called again after each pass so the next performResend runs.
            client.startResend();
        }
    }

    @Test
    public void resendDropsADeleteWithNoCommentIdAndSendsTheRest() {
        ResendClient client = ResendClient.instance();
        client.startResend();
        client.deleteItem(1, 1, "");
        client.addComment(999999, 999999, "", "lost", false);
        client.performResend();
        // After one pass only the comment remains, with one failure.
        assertTrue(AppHost.idleUntil(() -> storedFailureCounts().equals(Arrays.asList(1)), 5000));
    }

    @Test
    public void likedFlagsAreKeptPerTopicAndStory() {
        RSTStory.setStoryLiked(4, 40, true);
        assertTrue(RSTStory.isStoryLiked(4, 40));
        // Flags are keyed by the ordered pair, so (40, 4) is not set by (4, 40).
        assertFalse(RSTStory.isStoryLiked(40, 4));
        RSTStory.setStoryLiked(4, 40, false);
        assertFalse(RSTStory.isStoryLiked(4, 40));
    }
}
