/*
 * streaming: the task library behind StreamServiceHandler and MediaUploadManager.
 * A live task streams a recording while it is made; when it cannot finish, it is kept on disk as a
 * file task (<cache>/streaming-<uuid>.task) and resumed later by StartFileStreamingTask.
 * Events are queued here and polled by Java one at a time.
 */
#include <curl/curl.h>
#include <dirent.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#include "streaming.h"

pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
char g_user_agent[512];
static char g_dir[PATH_MAX], g_uid[32];
static task *g_tasks;
static int g_next_id;

typedef struct event {
    int type, value, task;
    char *desc, *video;
    struct event *next;
} event;
static event *g_events, *g_events_tail;

void emit(int type, task *t, int value)
{
    event *e = calloc(1, sizeof *e);
    e->type = type;
    e->value = value;
    e->task = t->id;
    e->desc = strdup(t->url);
    e->video = strdup(t->video);
    if (g_events_tail)
        g_events_tail->next = e;
    else
        g_events = e;
    g_events_tail = e;
}

static void copy(char *dst, size_t size, JNIEnv *env, jstring s)
{
    const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    snprintf(dst, size, "%s", chars ? chars : "");
    if (chars)
        (*env)->ReleaseStringUTFChars(env, s, chars);
}

static void call(JNIEnv *env, jobject o, const char *name, const char *sig, ...)
{
    va_list ap;
    jclass c = (*env)->GetObjectClass(env, o);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    va_start(ap, sig);
    if (m)
        (*env)->CallVoidMethodV(env, o, m, ap);
    va_end(ap);
    (*env)->DeleteLocalRef(env, c);
}

/* ---- tasks (g_lock held) ---- */

static task *find(int id)
{
    task *t = g_tasks;
    while (t && t->id != id)
        t = t->next;
    return t;
}

static task *add_task(void)
{
    task *t = calloc(1, sizeof *t), **end = &g_tasks;
    t->id = ++g_next_id;
    t->state = STATE_IDLE;
    while (*end)
        end = &(*end)->next;
    return *end = t;
}

static void drop_task(task *t)
{
    task **p = &g_tasks;
    while (*p != t)
        p = &(*p)->next;
    *p = t->next;
    free(t);
}

static void task_path(char *path, size_t size, const task *t)
{
    snprintf(path, size, "%s/streaming-%s.task", g_dir, t->uuid);
}

static void save_task(const task *t)
{
    char path[PATH_MAX];
    task_path(path, sizeof path, t);
    FILE *f = fopen(path, "w");
    if (!f)
        return;
    fprintf(f, "uid=%s\nuuid=%s\nurl=%s\nsignature=%s\nvideo=%s\naudio=%s\nbegin=%s\nseconds=%lld\n"
            "video_sent=%lld\naudio_sent=%lld\nstate=%d\n", g_uid, t->uuid, t->url, t->signature, t->video,
            t->audio, t->begin, t->seconds, t->sent[0], t->sent[1], t->state);
    fclose(f);
}

static void load_task(const char *path)
{
    char line[PATH_MAX + 32], uid[32] = "";
    task t = {0};
    FILE *f = fopen(path, "r");
    if (!f)
        return;
    while (fgets(line, sizeof line, f)) {
        char *value = strchr(line, '=');
        if (!value)
            continue;
        *value++ = 0;
        value[strcspn(value, "\n")] = 0;
#define TEXT(key, field) if (!strcmp(line, key)) snprintf(field, sizeof field, "%s", value);
        TEXT("uid", uid) TEXT("uuid", t.uuid) TEXT("url", t.url) TEXT("signature", t.signature)
        TEXT("video", t.video) TEXT("audio", t.audio) TEXT("begin", t.begin)
#undef TEXT
        if (!strcmp(line, "seconds")) t.seconds = atoll(value);
        if (!strcmp(line, "video_sent")) t.sent[0] = atoll(value);
        if (!strcmp(line, "audio_sent")) t.sent[1] = atoll(value);
        if (!strcmp(line, "state")) t.state = atoi(value);
    }
    fclose(f);
    if (!t.uuid[0] || (uid[0] && strcmp(uid, g_uid)))
        return;
    for (task *o = g_tasks; o; o = o->next)
        if (!strcmp(o->uuid, t.uuid))
            return;
    task *n = add_task();
    int id = n->id;
    *n = t;
    n->id = id;
    n->stopped = 1;
}

/* A live task that cannot finish now becomes a failed file task on disk. */
static void keep_as_file_task(task *t)
{
    if (!t->stopped) {
        t->stopped = 1;
        t->seconds = time(NULL) - t->created;
    }
    t->live = 0;
    t->state = STATE_FAILURE;
    save_task(t);
}

void upload_ended(task *t, int result)
{
    char path[PATH_MAX];
    pthread_mutex_lock(&g_lock);
    t->running = 0;
    if (result == RESULT_SUCCESS) {
        t->state = STATE_SUCCESS;
        task_path(path, sizeof path, t);
        unlink(path);
        emit(EVENT_TASK_DONE, t, result);
    } else if (t->live && result == RESULT_NETWORK_FAILED) {
        keep_as_file_task(t);
        emit(EVENT_TASK_ADDED, t, 0);
        emit(EVENT_TASK_DONE, t, result);
    } else {
        t->state = STATE_FAILURE;
        if (!t->live)
            save_task(t);
        emit(EVENT_TASK_DONE, t, result);
    }
    pthread_mutex_unlock(&g_lock);
}

static void start_worker(task *t)
{
    if (t->joinable)
        pthread_join(t->thread, NULL); /* the previous run has ended (running is 0) */
    t->running = 1;
    t->state = STATE_PROCESSING;
    t->joinable = pthread_create(&t->thread, NULL, upload_worker, t) == 0;
    if (!t->joinable)
        t->running = 0;
}

/* ---- library ---- */

/* Callers pass (cache folder, User-Agent). */
JNIEXPORT void JNI(InitStreamingLibrary)(JNIEnv *env, jclass c, jstring dir, jstring agent)
{
    static int curl_ready;
    pthread_mutex_lock(&g_lock);
    if (!curl_ready)
        curl_ready = curl_global_init(CURL_GLOBAL_DEFAULT) == CURLE_OK;
    copy(g_dir, sizeof g_dir, env, dir);
    copy(g_user_agent, sizeof g_user_agent, env, agent);
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jboolean JNI(PollStreamingEvent)(JNIEnv *env, jclass c, jobject out)
{
    pthread_mutex_lock(&g_lock);
    event *e = g_events;
    if (e && !(g_events = e->next))
        g_events_tail = NULL;
    pthread_mutex_unlock(&g_lock);
    if (!e)
        return JNI_FALSE;
    call(env, out, "setEventType", "(I)V", e->type);
    call(env, out, "setEventValue", "(I)V", e->value);
    call(env, out, "setStreamingTask", "(I)V", e->task);
    call(env, out, "setEventDesc", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, e->desc));
    call(env, out, "setVideoFile", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, e->video));
    free(e->desc);
    free(e->video);
    free(e);
    return JNI_TRUE;
}

/* Adds the user's file tasks kept in the cache folder (those already known are skipped). */
JNIEXPORT void JNI(LoadStreamingTasksFromDisk)(JNIEnv *env, jclass c, jstring uid)
{
    char path[PATH_MAX];
    pthread_mutex_lock(&g_lock);
    copy(g_uid, sizeof g_uid, env, uid);
    DIR *d = opendir(g_dir);
    struct dirent *e;
    while (d && (e = readdir(d))) {
        size_t n = strlen(e->d_name);
        if (!strncmp(e->d_name, "streaming-", 10) && n > 5 && !strcmp(e->d_name + n - 5, ".task")) {
            snprintf(path, sizeof path, "%s/%s", g_dir, e->d_name);
            load_task(path);
        }
    }
    if (d)
        closedir(d);
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jint JNI(GetFileStreamingTasksNum)(JNIEnv *env, jclass c)
{
    int n = 0;
    pthread_mutex_lock(&g_lock);
    for (task *t = g_tasks; t; t = t->next)
        n += !t->live;
    pthread_mutex_unlock(&g_lock);
    return n;
}

JNIEXPORT jint JNI(GetNthFileStreamingTask)(JNIEnv *env, jclass c, jint index)
{
    int id = 0;
    pthread_mutex_lock(&g_lock);
    for (task *t = g_tasks; t && !id; t = t->next)
        if (!t->live && index-- == 0)
            id = t->id;
    pthread_mutex_unlock(&g_lock);
    return id;
}

JNIEXPORT jboolean JNI(ReadStreamingTaskInfo)(JNIEnv *env, jclass c, jint id, jobject info)
{
    pthread_mutex_lock(&g_lock);
    task *t = find(id), snap;
    if (t)
        snap = *t;
    pthread_mutex_unlock(&g_lock);
    if (!t)
        return JNI_FALSE;
    call(env, info, "setPublishUrl", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, snap.url));
    call(env, info, "setVideoFile", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, snap.video));
    call(env, info, "setAudioFile", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, snap.audio));
    call(env, info, "setUploadedBytes", "(I)V", (jint)(snap.sent[0] + snap.sent[1]));
    call(env, info, "setRecordingTimeBegin", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, snap.begin));
    call(env, info, "setDisplayState", "(I)V", snap.state);
    call(env, info, "setUuid", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, snap.uuid));
    return JNI_TRUE;
}

/* Callers pass (session uuid, video file, audio file) of the recording that is starting. */
JNIEXPORT jint JNI(NewLiveStreamingTask)(JNIEnv *env, jclass c, jstring uuid, jstring video, jstring audio)
{
    pthread_mutex_lock(&g_lock);
    task *t = add_task();
    t->live = 1;
    t->created = time(NULL);
    strftime(t->begin, sizeof t->begin, "%Y-%m-%d %H:%M:%S", localtime(&t->created));
    copy(t->uuid, sizeof t->uuid, env, uuid);
    copy(t->video, sizeof t->video, env, video);
    copy(t->audio, sizeof t->audio, env, audio);
    int id = t->id;
    pthread_mutex_unlock(&g_lock);
    return id;
}

/* Callers pass (task, media URL, its signature, fps, sample video, sample audio). */
JNIEXPORT jboolean JNI(StartLiveStreamingTask)(JNIEnv *env, jclass c, jint id, jstring url, jstring signature,
                                              jint fps, jstring sampleVideo, jstring sampleAudio)
{
    pthread_mutex_lock(&g_lock);
    task *t = find(id);
    int ok = t && t->live && !t->started && url && signature;
    if (ok) {
        copy(t->url, sizeof t->url, env, url);
        copy(t->signature, sizeof t->signature, env, signature);
        t->started = 1;
        start_worker(t);
        ok = t->running;
        if (ok)
            emit(EVENT_TASK_CREATED, t, 0);
    }
    pthread_mutex_unlock(&g_lock);
    return ok;
}

/* Callers pass the live task: its recording has ended. A task that never started is dropped. */
JNIEXPORT void JNI(SendRecorderStoppedSignal)(JNIEnv *env, jclass c, jint id)
{
    pthread_mutex_lock(&g_lock);
    task *t = find(id);
    if (t && t->live && !t->stopped) {
        t->stopped = 1;
        t->seconds = time(NULL) - t->created;
        if (!t->started)
            drop_task(t);
    }
    pthread_mutex_unlock(&g_lock);
}

/* Callers pass (task, its publish URL, fps, sample video, sample audio): resumes the task's own files. */
JNIEXPORT jboolean JNI(StartFileStreamingTask)(JNIEnv *env, jclass c, jint id, jstring url, jint fps,
                                              jstring sampleVideo, jstring sampleAudio)
{
    pthread_mutex_lock(&g_lock);
    task *t = find(id);
    int ok = t && !t->live && !t->running;
    if (ok) {
        if (!t->url[0])
            copy(t->url, sizeof t->url, env, url);
        start_worker(t);
        ok = t->running;
    }
    pthread_mutex_unlock(&g_lock);
    return ok;
}
