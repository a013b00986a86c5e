/* Shared by the cachestore sources: the per-user SQLite store and small JNI helpers. */
#ifndef CACHESTORE_STORE_H
#define CACHESTORE_STORE_H

#include <jni.h>
#include <sqlite3.h>

#define JNI(cls, name) JNICALL Java_com_garvarex_model_##cls##_##name

/* Runs sql with parameters described by fmt: 'i' jint, 'l' jlong, 's' jstring (may be NULL).
   Returns the sqlite3_step result, or SQLITE_MISUSE when no store is open. All store calls are
   serialized by one lock. */
int store_exec(JNIEnv *env, const char *sql, const char *fmt, ...);

/* Like store_exec for a query: returns a query set handle (0 when no store is open). */
jlong store_query(JNIEnv *env, const char *sql, const char *fmt, ...);

/* Steps a query set; returns its statement on a row, else NULL. */
sqlite3_stmt *store_next(jlong set);
void store_release(jlong set);

/* First column of the first row of a query as an integer, or deflt when there is none. */
jlong store_scalar(JNIEnv *env, jlong deflt, const char *sql, const char *fmt, ...);

/* Like store_exec for an INSERT: returns the new rowid, or -1 when the row was not stored. */
jlong store_insert(JNIEnv *env, const char *sql, const char *fmt, ...);

/* Global ref to an app class, looked up with the caller's class loader on first use. */
jclass app_class(JNIEnv *env, jclass *slot, const char *name);

/* A new object of that class (no-argument constructor) for the row st, looked up as app_class does;
   NULL when there is no row (st is NULL), no class or no object. */
jobject new_row_object(JNIEnv *env, sqlite3_stmt *st, jclass *slot, const char *name);

/* Column readers and setter / getter calls by name. */
jstring col_str(JNIEnv *env, sqlite3_stmt *st, int i);
void set_j(JNIEnv *env, jobject o, const char *name, jlong v);
void set_i(JNIEnv *env, jobject o, const char *name, jint v);
void set_z(JNIEnv *env, jobject o, const char *name, jboolean v);
void set_s(JNIEnv *env, jobject o, const char *name, jstring v);
jlong get_j(JNIEnv *env, jobject o, const char *name);
jint get_i(JNIEnv *env, jobject o, const char *name);
jboolean get_z(JNIEnv *env, jobject o, const char *name);
jstring get_s(JNIEnv *env, jobject o, const char *name);
jobject field_obj(JNIEnv *env, jobject o, const char *name, const char *sig);

#endif
