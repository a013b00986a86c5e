/*
 * cachestore: the app's per-user local store (SQLite) and its image cache folders.
 * CacheStore opens one database per user; the other classes' natives (chat.c, records.c) use it
 * through the helpers below. Query sets are handed to Java as long handles.
 */
#include <dirent.h>
#include <limits.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#include "store.h"

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static sqlite3 *g_db;
static char g_image_root[PATH_MAX];

/* Thumbnails not touched for this long are pruned when the store starts. */
#define THUMBNAIL_MAX_AGE (7 * 24 * 3600)

static const char *SCHEMA =
    "CREATE TABLE IF NOT EXISTS conversation(uuid TEXT PRIMARY KEY, server_id INTEGER, name TEXT,"
    " title TEXT, owner_id INTEGER, participants TEXT, created INTEGER, audience TEXT,"
    " priority INTEGER, mute INTEGER, modified INTEGER, unread INTEGER, total INTEGER, draft TEXT);"
    "CREATE TABLE IF NOT EXISTS message(cons_uuid TEXT, local_id INTEGER, server_id INTEGER,"
    " status INTEGER, content TEXT, type TEXT, created INTEGER, cons_server_id INTEGER,"
    " user_id INTEGER, user_name TEXT, avatar_url TEXT, pic_url TEXT, width INTEGER, height INTEGER,"
    " PRIMARY KEY(cons_uuid, local_id));"
    /* a server message is stored once per conversation */
    "CREATE UNIQUE INDEX IF NOT EXISTS message_server ON message(cons_uuid, server_id)"
    " WHERE server_id != 0;"
    "CREATE TABLE IF NOT EXISTS notification(serial INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT,"
    " topic_id INTEGER, story_id INTEGER, content TEXT, comments TEXT, comments_count INTEGER,"
    " status INTEGER, story_type INTEGER, type_content TEXT);"
    "CREATE TABLE IF NOT EXISTS favorite_topic(seq INTEGER PRIMARY KEY AUTOINCREMENT,"
    " topic_id INTEGER UNIQUE, name TEXT, followers INTEGER, ts INTEGER, type TEXT);"
    "CREATE TABLE IF NOT EXISTS all_topic(seq INTEGER PRIMARY KEY AUTOINCREMENT,"
    " topic_id INTEGER UNIQUE, name TEXT, followers INTEGER, ts INTEGER, type TEXT);"
    "CREATE TABLE IF NOT EXISTS story_post(id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT,"
    " failures INTEGER DEFAULT 0);"
    "CREATE TABLE IF NOT EXISTS liked_story(topic_id INTEGER, story_id INTEGER,"
    " PRIMARY KEY(topic_id, story_id));";

typedef struct {
    sqlite3_stmt *st;
    int done;
} query_set;

static void store_lock(void) { pthread_mutex_lock(&g_lock); }
static void store_unlock(void) { pthread_mutex_unlock(&g_lock); }

/* Prepares sql on the open store and binds the arguments; the lock must be held. */
static sqlite3_stmt *prepare(JNIEnv *env, const char *sql, const char *fmt, va_list ap)
{
    sqlite3_stmt *st = NULL;
    if (!g_db || sqlite3_prepare_v2(g_db, sql, -1, &st, NULL) != SQLITE_OK)
        return NULL;
    for (int i = 1; fmt[i - 1]; i++) {
        switch (fmt[i - 1]) {
        case 'i': sqlite3_bind_int(st, i, va_arg(ap, jint)); break;
        case 'l': sqlite3_bind_int64(st, i, va_arg(ap, jlong)); break;
        case 's': {
            jstring s = va_arg(ap, jstring);
            if (!s) {
                sqlite3_bind_null(st, i);
                break;
            }
            const jchar *chars = (*env)->GetStringChars(env, s, NULL);
            sqlite3_bind_text16(st, i, chars, (*env)->GetStringLength(env, s) * 2, SQLITE_TRANSIENT);
            (*env)->ReleaseStringChars(env, s, chars);
        } break;
        }
    }
    return st;
}

int store_exec(JNIEnv *env, const char *sql, const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    store_lock();
    sqlite3_stmt *st = prepare(env, sql, fmt, ap);
    int rc = st ? sqlite3_step(st) : SQLITE_MISUSE;
    sqlite3_finalize(st);
    store_unlock();
    va_end(ap);
    return rc;
}

jlong store_query(JNIEnv *env, const char *sql, const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    store_lock();
    sqlite3_stmt *st = prepare(env, sql, fmt, ap);
    store_unlock();
    va_end(ap);
    if (!st)
        return 0;
    query_set *q = calloc(1, sizeof *q);
    q->st = st;
    return (jlong)(intptr_t)q;
}

sqlite3_stmt *store_next(jlong set)
{
    query_set *q = (query_set *)(intptr_t)set;
    if (!q || q->done)
        return NULL;
    store_lock();
    q->done = sqlite3_step(q->st) != SQLITE_ROW;
    store_unlock();
    return q->done ? NULL : q->st;
}

void store_release(jlong set)
{
    query_set *q = (query_set *)(intptr_t)set;
    if (!q)
        return;
    store_lock();
    sqlite3_finalize(q->st);
    store_unlock();
    free(q);
}

jlong store_scalar(JNIEnv *env, jlong deflt, const char *sql, const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    store_lock();
    sqlite3_stmt *st = prepare(env, sql, fmt, ap);
    if (st && sqlite3_step(st) == SQLITE_ROW && sqlite3_column_type(st, 0) != SQLITE_NULL)
        deflt = sqlite3_column_int64(st, 0);
    sqlite3_finalize(st);
    store_unlock();
    va_end(ap);
    return deflt;
}

jlong store_insert(JNIEnv *env, const char *sql, const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    store_lock();
    sqlite3_stmt *st = prepare(env, sql, fmt, ap);
    jlong id = st && sqlite3_step(st) == SQLITE_DONE ? sqlite3_last_insert_rowid(g_db) : -1;
    sqlite3_finalize(st);
    store_unlock();
    va_end(ap);
    return id;
}

jclass app_class(JNIEnv *env, jclass *slot, const char *name)
{
    if (!*slot) {
        jclass c = (*env)->FindClass(env, name);
        if (!c)
            return NULL;
        *slot = (*env)->NewGlobalRef(env, c);
        (*env)->DeleteLocalRef(env, c);
    }
    return *slot;
}

jobject new_row_object(JNIEnv *env, sqlite3_stmt *st, jclass *slot, const char *name)
{
    jclass cls = app_class(env, slot, name);
    if (!st || !cls)
        return NULL;
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

jstring col_str(JNIEnv *env, sqlite3_stmt *st, int i)
{
    const jchar *text = sqlite3_column_text16(st, i);
    return text ? (*env)->NewString(env, text, sqlite3_column_bytes16(st, i) / 2) : NULL;
}

static jmethodID method(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    jclass c = (*env)->GetObjectClass(env, o);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    return m;
}

void set_j(JNIEnv *env, jobject o, const char *name, jlong v)
{
    jmethodID m = method(env, o, name, "(J)V");
    if (m)
        (*env)->CallVoidMethod(env, o, m, v);
}

void set_i(JNIEnv *env, jobject o, const char *name, jint v)
{
    jmethodID m = method(env, o, name, "(I)V");
    if (m)
        (*env)->CallVoidMethod(env, o, m, v);
}

void set_z(JNIEnv *env, jobject o, const char *name, jboolean v)
{
    jmethodID m = method(env, o, name, "(Z)V");
    if (m)
        (*env)->CallVoidMethod(env, o, m, v);
}

/* Also frees the local ref of v. */
void set_s(JNIEnv *env, jobject o, const char *name, jstring v)
{
    jmethodID m = method(env, o, name, "(Ljava/lang/String;)V");
    if (m)
        (*env)->CallVoidMethod(env, o, m, v);
    (*env)->DeleteLocalRef(env, v);
}

/* Getters that throw (e.g. on a null field) read as 0 / null. */
jlong get_j(JNIEnv *env, jobject o, const char *name)
{
    jmethodID m = method(env, o, name, "()J");
    jlong v = m ? (*env)->CallLongMethod(env, o, m) : 0;
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        v = 0;
    }
    return v;
}

jint get_i(JNIEnv *env, jobject o, const char *name)
{
    jmethodID m = method(env, o, name, "()I");
    jint v = m ? (*env)->CallIntMethod(env, o, m) : 0;
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        v = 0;
    }
    return v;
}

jboolean get_z(JNIEnv *env, jobject o, const char *name)
{
    jmethodID m = method(env, o, name, "()Z");
    jboolean v = m ? (*env)->CallBooleanMethod(env, o, m) : 0;
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        v = 0;
    }
    return v;
}

jstring get_s(JNIEnv *env, jobject o, const char *name)
{
    jmethodID m = method(env, o, name, "()Ljava/lang/String;");
    jstring v = m ? (*env)->CallObjectMethod(env, o, m) : NULL;
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        v = NULL;
    }
    return v;
}

jobject field_obj(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    return f ? (*env)->GetObjectField(env, o, f) : NULL;
}

/* ---- folders ---- */

static void make_dirs(const char *path)
{
    char buf[PATH_MAX];
    snprintf(buf, sizeof buf, "%s", path);
    for (char *p = buf + 1; *p; p++) {
        if (*p == '/') {
            *p = 0;
            mkdir(buf, 0700);
            *p = '/';
        }
    }
    mkdir(buf, 0700);
}

static void set_image_root(const char *dir)
{
    snprintf(g_image_root, sizeof g_image_root, "%s", dir);
}

/* <root>/<sub>, created if missing; NULL before the root is known. */
static jstring image_dir(JNIEnv *env, const char *sub)
{
    char path[PATH_MAX];
    store_lock();
    int known = g_image_root[0] != 0;
    snprintf(path, sizeof path, "%s/%s", g_image_root, sub);
    store_unlock();
    if (!known)
        return NULL;
    make_dirs(path);
    return (*env)->NewStringUTF(env, path);
}

/* Deletes the plain files of dir except keep; with max_age > 0 only those older than that. */
static void clean_dir(JNIEnv *env, jstring jdir, jstring jkeep, time_t max_age)
{
    if (!jdir)
        return;
    const char *dir = (*env)->GetStringUTFChars(env, jdir, NULL);
    const char *keep = jkeep ? (*env)->GetStringUTFChars(env, jkeep, NULL) : NULL;
    DIR *d = opendir(dir);
    struct dirent *e;
    char path[PATH_MAX];
    struct stat sb;
    time_t now = time(NULL);
    while (d && (e = readdir(d))) {
        snprintf(path, sizeof path, "%s/%s", dir, e->d_name);
        if (stat(path, &sb) != 0 || !S_ISREG(sb.st_mode) || (keep && strcmp(path, keep) == 0))
            continue;
        if (max_age <= 0 || now - sb.st_mtime > max_age)
            unlink(path);
    }
    if (d)
        closedir(d);
    if (keep)
        (*env)->ReleaseStringUTFChars(env, jkeep, keep);
    (*env)->ReleaseStringUTFChars(env, jdir, dir);
}

JNIEXPORT void JNI(store_CacheStore, SetupImageCacheDirectory)(JNIEnv *env, jclass c, jstring dir)
{
    const char *s = (*env)->GetStringUTFChars(env, dir, NULL);
    store_lock();
    set_image_root(s);
    store_unlock();
    (*env)->ReleaseStringUTFChars(env, dir, s);
}

JNIEXPORT jstring JNI(store_CacheStore, AvatarCacheDirectory)(JNIEnv *env, jclass c)
{
    return image_dir(env, "avatars");
}

JNIEXPORT jstring JNI(store_CacheStore, ThumbnailCacheDirectory)(JNIEnv *env, jclass c)
{
    return image_dir(env, "thumbnails");
}

JNIEXPORT jstring JNI(foundation_StoryPostCache, StoryPostImageCacheDirectory)(JNIEnv *env, jclass c)
{
    return image_dir(env, "storyposts");
}

JNIEXPORT void JNI(store_CacheStore, CleanAvatarCache)(JNIEnv *env, jclass c, jstring keep, jstring dir)
{
    clean_dir(env, dir, keep, 0);
}

JNIEXPORT void JNI(store_CacheStore, CleanThumbnailCache)(JNIEnv *env, jclass c, jstring dir)
{
    clean_dir(env, dir, NULL, THUMBNAIL_MAX_AGE);
}

/* ---- the store ---- */

/* Callers pass (uid, database folder, cache folder). */
JNIEXPORT jboolean JNI(store_CacheStore, OpenStore)(JNIEnv *env, jclass c, jlong uid, jstring dbDir,
                                                    jstring cacheDir)
{
    char path[PATH_MAX];
    const char *dir = (*env)->GetStringUTFChars(env, dbDir, NULL);
    make_dirs(dir);
    snprintf(path, sizeof path, "%s/cachestore_%lld.db", dir, (long long)uid);
    (*env)->ReleaseStringUTFChars(env, dbDir, dir);

    store_lock();
    sqlite3_close_v2(g_db);
    g_db = NULL;
    if (!g_image_root[0] && cacheDir) {
        const char *cache = (*env)->GetStringUTFChars(env, cacheDir, NULL);
        set_image_root(cache);
        (*env)->ReleaseStringUTFChars(env, cacheDir, cache);
    }
    if (sqlite3_open(path, &g_db) != SQLITE_OK || sqlite3_exec(g_db, SCHEMA, NULL, NULL, NULL) != SQLITE_OK) {
        sqlite3_close_v2(g_db);
        g_db = NULL;
    } else {
        sqlite3_busy_timeout(g_db, 2000);
    }
    jboolean ok = g_db != NULL;
    store_unlock();
    return ok;
}

/* Query sets still open keep the closed connection alive until they are released. */
JNIEXPORT void JNI(store_CacheStore, CloseStore)(JNIEnv *env, jclass c)
{
    store_lock();
    sqlite3_close_v2(g_db);
    g_db = NULL;
    store_unlock();
}

JNIEXPORT jboolean JNI(store_CacheStore, StoreWasClosed)(JNIEnv *env, jclass c)
{
    store_lock();
    jboolean closed = g_db == NULL;
    store_unlock();
    return closed;
}

JNIEXPORT void JNI(store_CacheStore, ReleaseQuerySet)(JNIEnv *env, jclass c, jlong set)
{
    store_release(set);
}
