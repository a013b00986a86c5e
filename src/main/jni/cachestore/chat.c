/*
 * cachestore: the chat cache behind PLTConversation and PLTMessage.
 * Times are stored in seconds (the Java getters give seconds) and handed back in milliseconds
 * (the Java setters take milliseconds).
 */
#include "store.h"

#define MESSAGE_INITIAL_LOCAL_ID 0x100000
#define MESSAGE_STATUS_DELETED 3

#define CONVERSATION_COLUMNS "uuid, server_id, name, title, owner_id, participants, created, audience," \
    " priority, mute, modified, unread, total, draft"
#define MESSAGE_COLUMNS "local_id, server_id, status, content, type, created, cons_server_id," \
    " cons_uuid, user_id, user_name, avatar_url, pic_url, width, height"

static jclass g_conversation_class, g_message_class;

/* ---- PLTConversation ---- */

static void read_conversation(JNIEnv *env, jobject o, sqlite3_stmt *st)
{
    set_j(env, o, "setServerId", sqlite3_column_int64(st, 1));
    set_s(env, o, "setName", col_str(env, st, 2));
    set_s(env, o, "setTitle", col_str(env, st, 3));
    set_j(env, o, "setOwnerId", sqlite3_column_int64(st, 4));
    /* the Java parser throws on an empty list */
    if (sqlite3_column_bytes(st, 5) > 0)
        set_s(env, o, "setParticipantIds", col_str(env, st, 5));
    set_j(env, o, "setCreatedAt", sqlite3_column_int64(st, 6) * 1000);
    set_s(env, o, "setAudience", col_str(env, st, 7));
    set_j(env, o, "setPriority", sqlite3_column_int64(st, 8));
    set_z(env, o, "setMute", sqlite3_column_int(st, 9) != 0);
    set_j(env, o, "setModifiedAt", sqlite3_column_int64(st, 10) * 1000);
    set_i(env, o, "setUnreadCount", sqlite3_column_int(st, 11));
    set_i(env, o, "setMessageCount", sqlite3_column_int(st, 12));
    set_s(env, o, "setDraft", col_str(env, st, 13));
}

/* Binds the conversation's values in CONVERSATION_COLUMNS order, uuid last. */
static int write_conversation(JNIEnv *env, jobject o, const char *sql)
{
    jstring uuid = get_s(env, o, "getLocalUuid"), name = get_s(env, o, "getName"),
            title = get_s(env, o, "getTitle"), parts = get_s(env, o, "getParticipantIdsValue"),
            audience = get_s(env, o, "getAudience"), draft = get_s(env, o, "getDraft");
    int rc = store_exec(env, sql, "lsslslsliliiss", get_j(env, o, "getServerId"), name, title,
                        get_j(env, o, "getOwnerId"), parts, get_j(env, o, "getCreatedTime"), audience,
                        get_j(env, o, "getPriority"), (jint)get_z(env, o, "isMute"),
                        get_j(env, o, "getModifiedTime"), get_i(env, o, "getUnreadCount"),
                        get_i(env, o, "getMessageCount"), draft, uuid);
    jobject refs[] = {uuid, name, title, parts, audience, draft};
    for (int i = 0; i < 6; i++)
        (*env)->DeleteLocalRef(env, refs[i]);
    return rc;
}

JNIEXPORT void JNI(foundation_PLTConversation, nativeAppendToCache)(JNIEnv *env, jobject self)
{
    write_conversation(env, self, "INSERT OR REPLACE INTO conversation(server_id, name, title, owner_id,"
        " participants, created, audience, priority, mute, modified, unread, total, draft, uuid)"
        " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
}

JNIEXPORT void JNI(foundation_PLTConversation, nativeUpdateToCache)(JNIEnv *env, jobject self)
{
    write_conversation(env, self, "UPDATE conversation SET server_id=?, name=?, title=?, owner_id=?,"
        " participants=?, created=?, audience=?, priority=?, mute=?, modified=?, unread=?, total=?,"
        " draft=? WHERE uuid=?");
}

JNIEXPORT void JNI(foundation_PLTConversation, nativeRemoveFromCache)(JNIEnv *env, jobject self)
{
    jstring uuid = get_s(env, self, "getLocalUuid");
    store_exec(env, "DELETE FROM message WHERE cons_uuid=?", "s", uuid);
    store_exec(env, "DELETE FROM conversation WHERE uuid=?", "s", uuid);
}

JNIEXPORT void JNI(foundation_PLTConversation, nativeReloadFromCache)(JNIEnv *env, jobject self)
{
    jlong set = store_query(env, "SELECT " CONVERSATION_COLUMNS " FROM conversation WHERE uuid=?", "s",
                            get_s(env, self, "getLocalUuid"));
    sqlite3_stmt *st = store_next(set);
    if (st)
        read_conversation(env, self, st);
    store_release(set);
}

JNIEXPORT jlong JNI(foundation_PLTConversation, nativeLoadConversations)(JNIEnv *env, jclass c)
{
    return store_query(env, "SELECT " CONVERSATION_COLUMNS " FROM conversation"
                       " ORDER BY priority DESC, modified DESC", "");
}

JNIEXPORT jobject JNI(foundation_PLTConversation, nativeNextConversation)(JNIEnv *env, jclass c, jlong set)
{
    sqlite3_stmt *st = store_next(set);
    jobject o = new_row_object(env, st, &g_conversation_class, "com/garvarex/model/foundation/PLTConversation");
    if (!o)
        return NULL;
    /* the constructor made a fresh uuid; the stored one replaces it */
    set_s(env, o, "setLocalUuid", col_str(env, st, 0));
    read_conversation(env, o, st);
    return o;
}

JNIEXPORT jlong JNI(foundation_PLTConversation, nativeNewMessageLocalId)(JNIEnv *env, jobject self)
{
    /* 0 when the conversation has no rows or no store is open */
    jlong next = store_scalar(env, 0, "SELECT MAX(local_id) + 1 FROM message WHERE cons_uuid=?", "s",
                              get_s(env, self, "getLocalUuid"));
    return next > MESSAGE_INITIAL_LOCAL_ID ? next : MESSAGE_INITIAL_LOCAL_ID;
}

/* Pages below a local id, newest first; deleted rows included. */
JNIEXPORT jlong JNI(foundation_PLTConversation, nativeLoadMessages__J)(JNIEnv *env, jobject self, jlong base)
{
    return store_query(env, "SELECT " MESSAGE_COLUMNS " FROM message WHERE cons_uuid=? AND local_id<?"
                       " ORDER BY local_id DESC", "sl", get_s(env, self, "getLocalUuid"), base);
}

JNIEXPORT jlong JNI(foundation_PLTConversation, nativeLoadMessages__)(JNIEnv *env, jobject self)
{
    return store_query(env, "SELECT " MESSAGE_COLUMNS " FROM message WHERE cons_uuid=?"
                       " ORDER BY local_id DESC", "s", get_s(env, self, "getLocalUuid"));
}

/* Messages of one type (the photo list), oldest first. */
JNIEXPORT jlong JNI(foundation_PLTConversation, nativeLoadMessages__Ljava_lang_String_2)(JNIEnv *env,
                                                                                    jobject self, jstring type)
{
    return store_query(env, "SELECT " MESSAGE_COLUMNS " FROM message WHERE cons_uuid=? AND type=?"
                       " ORDER BY local_id", "ss", get_s(env, self, "getLocalUuid"), type);
}

static jobject new_message(JNIEnv *env, sqlite3_stmt *st)
{
    jobject o = new_row_object(env, st, &g_message_class, "com/garvarex/model/foundation/PLTMessage");
    if (!o)
        return NULL;
    set_j(env, o, "setLocalId", sqlite3_column_int64(st, 0));
    set_j(env, o, "setServerId", sqlite3_column_int64(st, 1));
    set_i(env, o, "setStatus", sqlite3_column_int(st, 2));
    set_s(env, o, "setContent", col_str(env, st, 3));
    set_s(env, o, "setType", col_str(env, st, 4));
    set_j(env, o, "setCreatedAt", sqlite3_column_int64(st, 5) * 1000);
    set_j(env, o, "setConsServerId", sqlite3_column_int64(st, 6));
    set_s(env, o, "setConsUuid", col_str(env, st, 7));
    set_j(env, o, "setUserId", sqlite3_column_int64(st, 8));
    set_s(env, o, "setUserName", col_str(env, st, 9));
    set_s(env, o, "setAvatarUrl", col_str(env, st, 10));
    set_s(env, o, "setPicUrl", col_str(env, st, 11));
    set_i(env, o, "setWidth", sqlite3_column_int(st, 12));
    set_i(env, o, "setHeight", sqlite3_column_int(st, 13));
    return o;
}

JNIEXPORT jobject JNI(foundation_PLTConversation, nativeNextMessage)(JNIEnv *env, jobject self, jlong set)
{
    return new_message(env, store_next(set));
}

JNIEXPORT jobject JNI(foundation_PLTConversation, nativeGetLastMessage)(JNIEnv *env, jobject self)
{
    jlong set = store_query(env, "SELECT " MESSAGE_COLUMNS " FROM message WHERE cons_uuid=?"
                            " ORDER BY local_id DESC LIMIT 1", "s", get_s(env, self, "getLocalUuid"));
    jobject o = new_message(env, store_next(set));
    store_release(set);
    return o;
}

/* ---- PLTMessage, keyed by (conversation uuid, local id) ---- */

/* Binds the message's values in MESSAGE_COLUMNS order (without cons_uuid), then local id and uuid. */
static int write_message(JNIEnv *env, jobject o, jstring uuid, const char *sql)
{
    jstring content = get_s(env, o, "getContent"), type = get_s(env, o, "getTypeValue"),
            name = get_s(env, o, "getUserName"), avatar = get_s(env, o, "getAvatarUrl"),
            pic = get_s(env, o, "getPicUrl");
    int rc = store_exec(env, sql, "lisslllsssiils", get_j(env, o, "getServerId"), get_i(env, o, "getStatus"),
                        content, type, get_j(env, o, "getCreatedTime"), get_j(env, o, "getConsServerId"),
                        get_j(env, o, "getUserId"), name, avatar, pic, get_i(env, o, "getWidth"),
                        get_i(env, o, "getHeight"), get_j(env, o, "getLocalId"), uuid);
    jobject refs[] = {content, type, name, avatar, pic};
    for (int i = 0; i < 5; i++)
        (*env)->DeleteLocalRef(env, refs[i]);
    return rc;
}

/* Refused (false) when the local id, or a non-zero server id, is already stored for the conversation. */
JNIEXPORT jboolean JNI(foundation_PLTMessage, nativeAppendToCache)(JNIEnv *env, jobject self, jstring uuid)
{
    return write_message(env, self, uuid, "INSERT INTO message(server_id, status, content, type, created,"
        " cons_server_id, user_id, user_name, avatar_url, pic_url, width, height, local_id, cons_uuid)"
        " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)") == SQLITE_DONE;
}

JNIEXPORT jboolean JNI(foundation_PLTMessage, nativeUpdateToCache)(JNIEnv *env, jobject self, jstring uuid)
{
    return write_message(env, self, uuid, "UPDATE message SET server_id=?, status=?, content=?, type=?,"
        " created=?, cons_server_id=?, user_id=?, user_name=?, avatar_url=?, pic_url=?, width=?, height=?"
        " WHERE local_id=? AND cons_uuid=?") == SQLITE_DONE;
}

/* The row stays, marked deleted. */
JNIEXPORT jboolean JNI(foundation_PLTMessage, nativeRemoveFromCache)(JNIEnv *env, jobject self, jstring uuid)
{
    return store_exec(env, "UPDATE message SET status=? WHERE local_id=? AND cons_uuid=?", "ils",
                      (jint)MESSAGE_STATUS_DELETED, get_j(env, self, "getLocalId"), uuid) == SQLITE_DONE;
}
