/*
 * cachestore: notifications (RSTNotification), the two topic lists (TopicLocalCache), the story
 * resend queue (StoryPostCache) and liked stories (RSTStory).
 */
#include "store.h"

static jclass g_notification_class, g_topic_class;

/* ---- RSTNotification; serial numbers are never reused ---- */

#define NOTIFICATION_COLUMNS "serial, type, topic_id, story_id, content, comments, comments_count, status," \
    " story_type, type_content"

/* New rows start unread (status 0). */
JNIEXPORT jint JNI(foundation_RSTNotification, AppendNotification)(JNIEnv *env, jclass c, jstring type,
    jlong topicId, jlong storyId, jstring content, jstring comments, jint count, jint storyType, jstring typeContent)
{
    return (jint)store_insert(env, "INSERT INTO notification(type, topic_id, story_id, content, comments,"
        " comments_count, status, story_type, type_content) VALUES(?,?,?,?,?,?,0,?,?)", "sllssiis",
        type, topicId, storyId, content, comments, count, storyType, typeContent);
}

JNIEXPORT void JNI(foundation_RSTNotification, ChangeNotificationReadStatus)(JNIEnv *env, jclass c, jint serial,
                                                                             jint status)
{
    store_exec(env, "UPDATE notification SET status=? WHERE serial=?", "ii", status, serial);
}

JNIEXPORT void JNI(foundation_RSTNotification, ChangeNotificationComments)(JNIEnv *env, jclass c, jint serial,
                                                                           jstring comments, jint count)
{
    store_exec(env, "UPDATE notification SET comments=?, comments_count=? WHERE serial=?", "sii", comments,
               count, serial);
}

JNIEXPORT void JNI(foundation_RSTNotification, RemoveNotification)(JNIEnv *env, jclass c, jint serial)
{
    store_exec(env, "DELETE FROM notification WHERE serial=?", "i", serial);
}

JNIEXPORT jlong JNI(foundation_RSTNotification, LoadNotifications__I)(JNIEnv *env, jclass c, jint status)
{
    return store_query(env, "SELECT " NOTIFICATION_COLUMNS " FROM notification WHERE status=?"
                       " ORDER BY serial DESC", "i", status);
}

/* The page below the last serial shown. */
JNIEXPORT jlong JNI(foundation_RSTNotification, LoadNotifications__II)(JNIEnv *env, jclass c, jint status,
                                                                      jint lastSerial)
{
    return store_query(env, "SELECT " NOTIFICATION_COLUMNS " FROM notification WHERE status=? AND serial<?"
                       " ORDER BY serial DESC", "ii", status, lastSerial);
}

/* The third argument is named storyType, but every caller passes the read status. */
JNIEXPORT jlong JNI(foundation_RSTNotification, QueryNotifications)(JNIEnv *env, jclass c, jlong topicId,
                                                                    jlong storyId, jint status)
{
    return store_query(env, "SELECT " NOTIFICATION_COLUMNS " FROM notification WHERE topic_id=?"
                       " AND story_id=? AND status=? ORDER BY serial DESC", "lli", topicId, storyId, status);
}

JNIEXPORT jobject JNI(foundation_RSTNotification, NextNotification)(JNIEnv *env, jclass c, jlong set)
{
    sqlite3_stmt *st = store_next(set);
    jobject o = new_row_object(env, st, &g_notification_class, "com/garvarex/model/foundation/RSTNotification");
    if (!o)
        return NULL;
    set_i(env, o, "setSerialNo", sqlite3_column_int(st, 0));
    set_s(env, o, "setType", col_str(env, st, 1));
    set_j(env, o, "setTopicId", sqlite3_column_int64(st, 2));
    set_j(env, o, "setStoryId", sqlite3_column_int64(st, 3));
    set_s(env, o, "setContent", col_str(env, st, 4));
    set_s(env, o, "setComments", col_str(env, st, 5));
    set_i(env, o, "setCommentsCount", sqlite3_column_int(st, 6));
    set_i(env, o, "setStatus", sqlite3_column_int(st, 7));
    set_i(env, o, "setStoryType", sqlite3_column_int(st, 8));
    set_s(env, o, "setTypeContent", col_str(env, st, 9));
    return o;
}

/* ---- TopicLocalCache: favorite_topic and all_topic, same columns, kept apart ---- */

static jboolean append_topic(JNIEnv *env, jobject topic, const char *sql)
{
    jclass c = (*env)->GetObjectClass(env, topic);
    jlong id = (*env)->GetLongField(env, topic, (*env)->GetFieldID(env, c, "mTopicId", "J"));
    jlong followers = (*env)->GetLongField(env, topic, (*env)->GetFieldID(env, c, "mFollowersCount", "J"));
    jlong ts = (*env)->GetLongField(env, topic, (*env)->GetFieldID(env, c, "mTimeStamp", "J"));
    jstring name = field_obj(env, topic, "mTopicName", "Ljava/lang/String;");
    jstring type = field_obj(env, topic, "mType", "Ljava/lang/String;");
    return store_exec(env, sql, "lslls", id, name, followers, ts, type) == SQLITE_DONE;
}

static jobject next_topic(JNIEnv *env, jlong set)
{
    sqlite3_stmt *st = store_next(set);
    jobject o = new_row_object(env, st, &g_topic_class, "com/garvarex/model/topic/RSTTopic");
    if (!o)
        return NULL;
    set_j(env, o, "setTopicId", sqlite3_column_int64(st, 0));
    set_s(env, o, "setTopicName", col_str(env, st, 1));
    set_j(env, o, "setFollowersCount", sqlite3_column_int64(st, 2));
    set_j(env, o, "setTimeStamp", sqlite3_column_int64(st, 3));
    /* no setter for the type; isVideoTopic reads it */
    jstring type = col_str(env, st, 4);
    (*env)->SetObjectField(env, o, (*env)->GetFieldID(env, g_topic_class, "mType", "Ljava/lang/String;"), type);
    (*env)->DeleteLocalRef(env, type);
    return o;
}

JNIEXPORT jboolean JNI(foundation_TopicLocalCache, AppendFavoritesTopic)(JNIEnv *env, jclass c, jobject topic)
{
    return append_topic(env, topic, "INSERT OR REPLACE INTO favorite_topic(topic_id, name, followers, ts, type)"
                        " VALUES(?,?,?,?,?)");
}

/* Most recently updated first. */
JNIEXPORT jlong JNI(foundation_TopicLocalCache, LoadFavoritesTopics)(JNIEnv *env, jclass c)
{
    return store_query(env, "SELECT topic_id, name, followers, ts, type FROM favorite_topic"
                       " ORDER BY ts DESC, seq", "");
}

JNIEXPORT jobject JNI(foundation_TopicLocalCache, NextFavoritesTopic)(JNIEnv *env, jclass c, jlong set)
{
    return next_topic(env, set);
}

JNIEXPORT void JNI(foundation_TopicLocalCache, RemoveAllFavoritesTopics)(JNIEnv *env, jclass c)
{
    store_exec(env, "DELETE FROM favorite_topic", "");
}

JNIEXPORT void JNI(foundation_TopicLocalCache, RemoveFavoritesTopic)(JNIEnv *env, jclass c, jlong id)
{
    store_exec(env, "DELETE FROM favorite_topic WHERE topic_id=?", "l", id);
}

JNIEXPORT void JNI(foundation_TopicLocalCache, UpdateFavoritesTopicTS)(JNIEnv *env, jclass c, jlong id, jlong ts)
{
    store_exec(env, "UPDATE favorite_topic SET ts=? WHERE topic_id=?", "ll", ts, id);
}

JNIEXPORT jboolean JNI(foundation_TopicLocalCache, AppendTopicAll)(JNIEnv *env, jclass c, jobject topic)
{
    return append_topic(env, topic, "INSERT OR REPLACE INTO all_topic(topic_id, name, followers, ts, type)"
                        " VALUES(?,?,?,?,?)");
}

/* In the order they were stored (the server's). */
JNIEXPORT jlong JNI(foundation_TopicLocalCache, LoadTopicsAll)(JNIEnv *env, jclass c)
{
    return store_query(env, "SELECT topic_id, name, followers, ts, type FROM all_topic ORDER BY seq", "");
}

JNIEXPORT jobject JNI(foundation_TopicLocalCache, NextTopicAll)(JNIEnv *env, jclass c, jlong set)
{
    return next_topic(env, set);
}

JNIEXPORT void JNI(foundation_TopicLocalCache, RemoveTopicsAll)(JNIEnv *env, jclass c)
{
    store_exec(env, "DELETE FROM all_topic", "");
}

/* ---- StoryPostCache: the resend queue, one JSON record per row ---- */

JNIEXPORT jint JNI(foundation_StoryPostCache, AppendStoryPostData)(JNIEnv *env, jclass c, jstring json)
{
    return (jint)store_insert(env, "INSERT INTO story_post(data) VALUES(?)", "s", json);
}

JNIEXPORT jlong JNI(foundation_StoryPostCache, LoadStoryPostData)(JNIEnv *env, jclass c)
{
    return store_query(env, "SELECT id, failures FROM story_post ORDER BY id", "");
}

JNIEXPORT jboolean JNI(foundation_StoryPostCache, NextStoryPostData)(JNIEnv *env, jclass c, jlong set,
                                                                      jobject data)
{
    sqlite3_stmt *st = store_next(set);
    if (!st)
        return JNI_FALSE;
    set_i(env, data, "setSerialNo", sqlite3_column_int(st, 0));
    set_i(env, data, "setFailureCount", sqlite3_column_int(st, 1));
    return JNI_TRUE;
}

/* null when there is no such record */
JNIEXPORT jstring JNI(foundation_StoryPostCache, GetStoryPostData)(JNIEnv *env, jclass c, jint id)
{
    jlong set = store_query(env, "SELECT data FROM story_post WHERE id=?", "i", id);
    sqlite3_stmt *st = store_next(set);
    jstring json = st ? col_str(env, st, 0) : NULL;
    store_release(set);
    return json;
}

JNIEXPORT void JNI(foundation_StoryPostCache, UpdatePostDataFailureCount)(JNIEnv *env, jclass c, jint id,
                                                                          jint failures)
{
    store_exec(env, "UPDATE story_post SET failures=? WHERE id=?", "ii", failures, id);
}

JNIEXPORT void JNI(foundation_StoryPostCache, RemoveStoryPostData)(JNIEnv *env, jclass c, jint id)
{
    store_exec(env, "DELETE FROM story_post WHERE id=?", "i", id);
}

JNIEXPORT void JNI(foundation_StoryPostCache, RemoveAllFailedStoryPostData)(JNIEnv *env, jclass c, jint max)
{
    store_exec(env, "DELETE FROM story_post WHERE failures>=?", "i", max);
}

/* ---- RSTStory liked flags; callers pass (topic id, story id) ---- */

JNIEXPORT jboolean JNI(topic_RSTStory, IsStoryLiked)(JNIEnv *env, jclass c, jlong topicId, jlong storyId)
{
    return store_scalar(env, 0, "SELECT COUNT(*) FROM liked_story WHERE topic_id=? AND story_id=?", "ll",
                        topicId, storyId) > 0;
}

JNIEXPORT void JNI(topic_RSTStory, SetStoryLiked)(JNIEnv *env, jclass c, jlong topicId, jlong storyId,
                                                  jboolean liked)
{
    store_exec(env, liked ? "INSERT OR IGNORE INTO liked_story(topic_id, story_id) VALUES(?,?)"
                          : "DELETE FROM liked_story WHERE topic_id=? AND story_id=?", "ll", topicId, storyId);
}
