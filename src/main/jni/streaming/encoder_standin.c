/*
 * Stand-in for the device's H.264 encoder (a hardware codec on a phone). It encodes nothing: the
 * NV21 preview frames it is fed are written to the video file as they come, so a live upload has
 * the recording's real bytes to send.
 */
#include <stdio.h>

#include "streaming.h"

static pthread_mutex_t g_encoder_lock = PTHREAD_MUTEX_INITIALIZER;
static FILE *g_video;

JNIEXPORT jboolean JNI(OpenVideoEncoder)(JNIEnv *env, jclass c)
{
    return JNI_TRUE;
}

/* g_encoder_lock held */
static void stop_locked(void)
{
    if (g_video)
        fclose(g_video);
    g_video = NULL;
}

static void stop(void)
{
    pthread_mutex_lock(&g_encoder_lock);
    stop_locked();
    pthread_mutex_unlock(&g_encoder_lock);
}

JNIEXPORT jboolean JNI(StartVideoEncoding)(JNIEnv *env, jclass c, jstring path)
{
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&g_encoder_lock);
    stop_locked();
    g_video = fopen(p, "wb");
    jboolean ok = g_video != NULL;
    pthread_mutex_unlock(&g_encoder_lock);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return ok;
}

/* pts (ms since the first frame) is not needed to store raw frames. */
JNIEXPORT void JNI(FeedVideoFrame)(JNIEnv *env, jclass c, jint pts, jbyteArray frame, jint len)
{
    jbyte *bytes = (*env)->GetByteArrayElements(env, frame, NULL);
    pthread_mutex_lock(&g_encoder_lock);
    if (g_video && len > 0 && len <= (*env)->GetArrayLength(env, frame)) {
        fwrite(bytes, 1, len, g_video);
        fflush(g_video);
    }
    pthread_mutex_unlock(&g_encoder_lock);
    (*env)->ReleaseByteArrayElements(env, frame, bytes, JNI_ABORT);
}

JNIEXPORT void JNI(StopVideoEncoding)(JNIEnv *env, jclass c)
{
    stop();
}

JNIEXPORT void JNI(CloseVideoEncoder)(JNIEnv *env, jclass c)
{
    stop();
}
