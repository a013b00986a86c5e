/*
 * streaming: the upload worker. Sends a task's video and audio files, as they grow, to its media
 * URL (POST <url>?signature=..&track=video|audio&offset=n, raw bytes), then POSTs finish=1 once
 * the recording has stopped and every byte is sent.
 */
#include <curl/curl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#include "streaming.h"

#define CHUNK (1024 * 1024)
/* Container writers rewrite the file head when they close it, so it is sent again at the end. */
#define HEAD (256 * 1024)
/* Network failures tolerated after the recording stopped before the task is left for later. */
#define FINISH_TRIES 3

static const char *TRACKS[2] = {"video", "audio"};

static size_t discard(char *data, size_t size, size_t n, void *user)
{
    return size * n;
}

static int http_result(long status)
{
    if (status >= 200 && status < 300)
        return RESULT_SUCCESS;
    if (status == 401 || status == 403)
        return RESULT_INVALID_TOKEN;
    if (status == 413)
        return RESULT_HTTP_BUFFER_OVERFLOW;
    if (status >= 500 || status == 408 || status == 429)
        return RESULT_NETWORK_FAILED;
    return RESULT_PROGRAM_FAILED;
}

/* POSTs len bytes of body with the given query; returns a task-done result. */
static int post(const task *t, const char *query, const char *body, long len)
{
    char url[2048], agent[sizeof g_user_agent];
    CURL *c = curl_easy_init();
    if (!c)
        return RESULT_PROGRAM_FAILED;
    pthread_mutex_lock(&g_lock);
    strcpy(agent, g_user_agent);
    pthread_mutex_unlock(&g_lock);
    char *sig = curl_easy_escape(c, t->signature, 0);
    snprintf(url, sizeof url, "%s%csignature=%s&%s", t->url, strchr(t->url, '?') ? '&' : '?', sig, query);
    struct curl_slist *headers = curl_slist_append(NULL, "Content-Type: application/octet-stream");
    headers = curl_slist_append(headers, "Expect:");
    curl_easy_setopt(c, CURLOPT_URL, url);
    curl_easy_setopt(c, CURLOPT_HTTPHEADER, headers);
    curl_easy_setopt(c, CURLOPT_USERAGENT, agent);
    curl_easy_setopt(c, CURLOPT_POSTFIELDS, body ? body : "");
    curl_easy_setopt(c, CURLOPT_POSTFIELDSIZE, len);
    curl_easy_setopt(c, CURLOPT_WRITEFUNCTION, discard);
    curl_easy_setopt(c, CURLOPT_NOSIGNAL, 1L);
    curl_easy_setopt(c, CURLOPT_CONNECTTIMEOUT, 10L);
    curl_easy_setopt(c, CURLOPT_TIMEOUT, 60L);
    long status = 0;
    int rc = curl_easy_perform(c) == CURLE_OK ? RESULT_SUCCESS : RESULT_NETWORK_FAILED;
    if (rc == RESULT_SUCCESS) {
        curl_easy_getinfo(c, CURLINFO_RESPONSE_CODE, &status);
        rc = http_result(status);
    }
    curl_free(sig);
    curl_slist_free_all(headers);
    curl_easy_cleanup(c);
    return rc;
}

/* Sends bytes [from, to) of one track. */
static int send_part(const task *t, int track, long long from, long long to)
{
    FILE *f = fopen(track ? t->audio : t->video, "rb");
    char *buf = malloc(to - from);
    int rc = RESULT_MEDIA_FILE_FAILURE;
    if (f && buf && fseeko(f, from, SEEK_SET) == 0 && fread(buf, 1, to - from, f) == (size_t)(to - from)) {
        char query[64];
        snprintf(query, sizeof query, "track=%s&offset=%lld", TRACKS[track], from);
        rc = post(t, query, buf, (long)(to - from));
    }
    free(buf);
    if (f)
        fclose(f);
    return rc;
}

static long long file_size(const char *path)
{
    struct stat sb;
    return stat(path, &sb) == 0 ? sb.st_size : 0;
}

/* At most one pair of progress events a second; seconds are estimated from the share of bytes sent. */
static void progress(task *t, const long long size[2], time_t *last)
{
    time_t now = time(NULL);
    if (now - *last < 1)
        return;
    *last = now;
    pthread_mutex_lock(&g_lock);
    long long sent = t->sent[0] + t->sent[1], total = size[0] + size[1];
    long long length = t->stopped ? t->seconds : now - t->created;
    emit(EVENT_SECONDS, t, total > 0 ? (int)(length * sent / total) : 0);
    emit(EVENT_BYTES, t, (int)sent);
    pthread_mutex_unlock(&g_lock);
}

void *upload_worker(void *arg)
{
    task *t = arg;
    int rc, failures = 0;
    time_t last = 0;
    for (;;) {
        pthread_mutex_lock(&g_lock);
        int stopped = t->stopped;
        long long sent[2] = {t->sent[0], t->sent[1]};
        pthread_mutex_unlock(&g_lock);
        long long size[2] = {file_size(t->video), file_size(t->audio)};
        int track = size[0] > sent[0] ? 0 : size[1] > sent[1] ? 1 : -1;
        if (track >= 0) {
            long long end = size[track] - sent[track] > CHUNK ? sent[track] + CHUNK : size[track];
            rc = send_part(t, track, sent[track], end);
            if (rc == RESULT_SUCCESS) {
                pthread_mutex_lock(&g_lock);
                t->sent[track] = end;
                pthread_mutex_unlock(&g_lock);
                progress(t, size, &last);
            }
        } else if (stopped) {
            if (size[0] + size[1] == 0) {
                rc = RESULT_MEDIA_FILE_FAILURE;
                break;
            }
            rc = RESULT_SUCCESS;
            for (int k = 0; k < 2 && rc == RESULT_SUCCESS; k++)
                if (sent[k] > 0)
                    rc = send_part(t, k, 0, sent[k] < HEAD ? sent[k] : HEAD);
            if (rc == RESULT_SUCCESS)
                rc = post(t, "finish=1", NULL, 0);
            if (rc == RESULT_SUCCESS) {
                last = 0;
                progress(t, size, &last);
                break;
            }
        } else {
            nanosleep(&(struct timespec){0, 200 * 1000 * 1000}, NULL); /* waiting for the recording to grow */
            continue;
        }
        if (rc == RESULT_SUCCESS) {
            failures = 0;
            continue;
        }
        /* while recording, a network failure is retried without limit */
        if (rc != RESULT_NETWORK_FAILED || (stopped && ++failures >= FINISH_TRIES))
            break;
        sleep(1);
    }
    upload_ended(t, rc);
    return NULL;
}
