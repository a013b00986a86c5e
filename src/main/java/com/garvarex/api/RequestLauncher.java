/*
 * Static entry points that create a new task for each call, since an AsyncTask instance can only
 * be executed once. Each task runs on the given executor, with the URL as the first argument and
 * any payload as the second, the same order the tasks' run methods read them in. Results come back
 * through the ResponseCallback on the main thread.
 */
package com.garvarex.api;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.NameValuePair;

public class RequestLauncher {

  public static void postForm(ResponseCallback callback, Executor executor, String uri,
          List<NameValuePair> list) {
    new PostTask(callback).executeOnExecutor(executor, uri, list);
  }

  public static void post(ResponseCallback callback, Executor executor, String uri) {
    new PostTask(callback).executeOnExecutor(executor, uri);
  }

  public static void patchForm(ResponseCallback callback, Executor executor, String uri,
      List<NameValuePair> list) {
    new PatchTask(callback).executeOnExecutor(executor, uri, list);
  }

  public static void putForm(ResponseCallback callback, Executor executor, String uri,
          List<NameValuePair> list) {
    new PutTask(callback).executeOnExecutor(executor, uri, list);
  }

  public static void get(ResponseCallback callback, Executor executor, String url) {
    new GetTask(callback).executeOnExecutor(executor, url);
  }

  public static void getWithParams(ResponseCallback callback, Executor executor, String url,
      Bundle extras) {
    new GetTask(callback).executeOnExecutor(executor, url, extras);
  }

  /**
   * Unlike the other methods, this one takes no executor and always runs on AsyncTask's thread
   * pool.
   */
  public static void deleteWithParams(ResponseCallback callback, String url,
      Bundle extras) {
    new DeleteTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, extras);
  }

  public static void delete(ResponseCallback callback, Executor executor, String url) {
    new DeleteTask(callback).executeOnExecutor(executor, url);
  }

  /**
   * Turns each Bundle entry into a URL-encoded query pair with String.valueOf. For example,
   * lng="1.5" and school_id=7L give "?lng=1.5&school_id=7", in the order of the Bundle's keySet.
   */
  final static String encodeQuery(Bundle parameters) {
    Uri.Builder builder = new Uri.Builder();
    for (String key : parameters.keySet()) {
      builder.appendQueryParameter(key, String.valueOf(parameters.get(key)));
    }
    return builder.toString();
  }

}
