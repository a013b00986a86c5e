/*
 * Builds request URLs or form bodies for the school, location and hotspot endpoints under
 * AccountApi's base URL, then hands each one to RequestLauncher, or to ImageUploadTask, on
 * AsyncTask's shared thread pool. Every method returns at once, and the server's answer arrives
 * later through the ResponseCallback. Query strings are assembled with AccountApi.appendParam. If
 * encoding fails, the callback gets onFailure(null) and no request is sent. The class keeps no
 * per-request state, so the single instance from getInstance can serve any number of overlapping
 * calls.
 */
package com.garvarex.api;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApiService {

  /**
   * Read once, when the class is initialised; later changes to AccountApi.apiUrl are not picked up
   * here.
   */
  private static final String baseUrl = AccountApi.apiUrl;
  private static ApiService instance = null;

  /**
   * Synchronized so that two threads calling this for the first time cannot each create their own
   * instance.
   */
  public static synchronized ApiService getInstance() {
    if (instance == null) {
      instance = new ApiService();
    }
    return instance;
  }

  /**
   * 附近的学校
   **/
  public void findNearSchools(double lng, double lat, ResponseCallback callback) {
    // Coordinates become text through String.valueOf, so lng 116.4 is sent as "116.4".
    StringBuilder query = new StringBuilder();
    try {
      AccountApi.appendParam(query, "lng", String.valueOf(lng));
      AccountApi.appendParam(query, "lat", String.valueOf(lat));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      // The callback must accept a null response, because no server reply exists in this case.
      callback.onFailure(null);
      return;
    }
    // The path and the query are joined with a literal "?", with the query built by appendParam.
    String url = baseUrl + "/schools/near?" + query.toString();
    RequestLauncher.get(callback, AsyncTask.THREAD_POOL_EXECUTOR, url);
  }

  /**
   * 学校搜索(根据名字)
   **/
  public void searchSchools(String name, ResponseCallback callback) {
    StringBuilder query = new StringBuilder();
    try {
      AccountApi.appendParam(query, "name", name);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      callback.onFailure(null);
      return;
    }
    String url = baseUrl + "/schools/search?" + query.toString();
    RequestLauncher.get(callback, AsyncTask.THREAD_POOL_EXECUTOR, url);
  }

  /**
   * Sends the coordinates as a POST form body rather than in the query string.
   */
  public void updateUserGeo(double lng, double lat, ResponseCallback callback) {
    List<NameValuePair> nameValuePairs = new ArrayList<>();
    nameValuePairs.add(new BasicNameValuePair("lng", String.valueOf(lng)));
    nameValuePairs.add(new BasicNameValuePair("lat", String.valueOf(lat)));

    RequestLauncher
        .postForm(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/users/self/geo",
            nameValuePairs);
  }

  public void getHotspots(ResponseCallback callback) {
    RequestLauncher.get(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/hotspots");
  }

  /**
   * Either bound may be null and is then left out. For example, max=100 and min=null sends only
   * max_timestamp, and both null sends no query at all.
   */
  public void getHotspotHistory(String hotspotId, Long max, Long min, ResponseCallback callback) {
    StringBuilder query = new StringBuilder();
    try {
      if (max != null) {
        AccountApi.appendParam(query, "max_timestamp", String.valueOf(max));
      }
      if (min != null) {
        AccountApi.appendParam(query, "min_timestamp", String.valueOf(min));
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      callback.onFailure(null);
      return;
    }
    String url = String.format("%s/hotspots/%s/history", baseUrl, hotspotId);
    // Appends "?" only when at least one bound was added, so an unbounded request hits the bare
    // history path.
    if (query.length() > 0) {
      url += "?" + query.toString();
    }
    RequestLauncher.get(callback, AsyncTask.THREAD_POOL_EXECUTOR, url);
  }


  /**
   * Posts a record either as a plain form or as an image upload, depending on which inputs are
   * empty.
   */
  public void postHotspotRecord(String hotspotId, String text, boolean anonymous,
      String imagePath, ResponseCallback callback) {
    List<NameValuePair> nameValuePairs = new ArrayList<>();
    // A null text is sent as an empty string, so the form always carries a text field.
    if (text == null) {
      text = "";
    }
    nameValuePairs.add(new BasicNameValuePair("text", text));
    nameValuePairs.add(new BasicNameValuePair("anonymous", String.valueOf(anonymous)));
    //如果文本为空,并且图片路径不为空,提交图片,此时表单提交一个空文本
    String url = String.format("%s/hotspots/%s/history", baseUrl, hotspotId);
    // The upload path is taken only when text is empty and imagePath is set. With text and an
    // image together, the plain form post below runs and imagePath is not used.
    if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(imagePath)) {
      // requireNonNull throws at once if AccountApi has no instance. The image path and then the
      // URL are passed as the task's arguments, in that order.
      new ImageUploadTask(Objects.requireNonNull(AccountApi.getInstance()), callback,
          nameValuePairs)
          .executeOnExecutor(ImageUploadTask.THREAD_POOL_EXECUTOR, imagePath, url);
    } else {
      RequestLauncher.postForm(callback, AsyncTask.THREAD_POOL_EXECUTOR, url, nameValuePairs);
    }
  }

  /**
   * Sends the parameters as a Bundle, which GetTask turns into a query string through
   * RequestLauncher.encodeQuery.
   */
  public void getNearbyHotspots(Long schoolId, double lng, double lat, ResponseCallback callback) {
    Bundle params = new Bundle();
    params.putString("lng", String.valueOf(lng));
    params.putString("lat", String.valueOf(lat));
    if (schoolId != null) {
      // school_id is stored as a long, but encodeQuery turns it to text with String.valueOf like
      // the other values.
      params.putLong("school_id", schoolId);
    }
    RequestLauncher
        .getWithParams(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/hotspots/nearby",
            params);
  }

}
