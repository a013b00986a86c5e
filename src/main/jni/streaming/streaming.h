/* Shared by the streaming sources: tasks, the event queue, the upload worker and the JNI names. */
#ifndef STREAMING_H
#define STREAMING_H

#include <jni.h>
#include <limits.h>
#include <pthread.h>
#include <time.h>

#define JNI(name) JNICALL Java_com_garvarex_model_streaming_StreamServiceHandler_##name

/* Event types (StreamServiceHandler.kEventType_*) */
enum { EVENT_TASK_DONE, EVENT_TASK_CREATED, EVENT_TASK_REMOVED, EVENT_SECONDS, EVENT_BYTES, EVENT_TASK_ADDED };

/* Task-done results (StreamServiceHandler.kEventTaskDoneResult_*) */
enum {
    RESULT_SUCCESS = 0, RESULT_USER_STOPPED = 1, RESULT_HTTP_BUFFER_OVERFLOW = -5, RESULT_PROGRAM_FAILED = -6,
    RESULT_INVALID_TOKEN = -7, RESULT_NETWORK_FAILED = -8, RESULT_MEDIA_FILE_FAILURE = -9
};

/* Display states (StreamingTaskInfo.kDisplayTaskState_*) */
enum { STATE_SUCCESS, STATE_IDLE, STATE_PROCESSING, STATE_FAILURE };

typedef struct task {
    int id;
    int live;                 /* a recording being streamed; 0 for a file task kept on disk */
    int state;
    char uuid[64], url[1024], signature[512], video[PATH_MAX], audio[PATH_MAX], begin[32];
    long long sent[2];        /* bytes of the video and audio file the server has */
    time_t created;
    long long seconds;        /* recording length, known once the recording stopped */
    int started, stopped, running, joinable;
    pthread_t thread;
    struct task *next;
} task;

/* Every task field and the event queue are guarded by this lock. */
extern pthread_mutex_t g_lock;
extern char g_user_agent[512];

/* With g_lock held: queue an event about t. */
void emit(int type, task *t, int value);

/* Worker thread: uploads t's files, then calls upload_ended. */
void *upload_worker(void *arg);
void upload_ended(task *t, int result);

#endif
