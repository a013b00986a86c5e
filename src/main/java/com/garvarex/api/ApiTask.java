/*
 * Base for the HTTP AsyncTasks. A subclass builds its request in doInBackground and calls
 * executeRequest, which adds headers, runs the request, parses the body into the response field
 * and returns the status code. onPostExecute then runs on the main thread and passes that code to
 * dispatchStatus. The response field is written on the background thread and read there, so each
 * task instance serves one request.
 */
package com.garvarex.api;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

abstract class ApiTask extends AsyncTask {

  ResponseCallback callback;
  JSONObject response;

  ApiTask(ResponseCallback callback) {
    this.callback = callback;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  protected void onPostExecute(Object result) {
    // The cast relies on every subclass's doInBackground returning an Integer status.
    Integer status = (Integer) result;
    dispatchStatus(status);
  }

  /**
   * Returns the HTTP status, or 500 on an I/O error and 400 when the body is not valid JSON. A 200
   * with malformed JSON therefore reaches the callback as a failure.
   */
  protected int executeRequest(HttpUriRequest req) {
    req.setHeader("ACCEPT", "application/json");
    req.setHeader("User-Agent", AccountApi.getInstance().getUserAgent());
    req.setHeader("X-Access-Token", AccountApi.getInstance().getAccessToken());
    String responseString;
    try {
      HttpClient httpClient = HttpClientFactory.createClient(req.getURI().toString());

      httpClient.getParams()
          .setParameter("http.protocol.expect-continue", false);

      HttpResponse getResponse = httpClient.execute(req);

      int responseCode = getResponse.getStatusLine().getStatusCode();
      // Only these codes have their body parsed. Any code of 404 or above counts, so 500 is
      // parsed, while a 201 or a 302 is returned with response left null.
      if (responseCode == 200 || responseCode == 204 || responseCode == 400
          || responseCode == 401 || responseCode == 403 || responseCode >= 404) {
        if (getResponse.getEntity() != null) {
          responseString = EntityUtils.toString(getResponse.getEntity());
          // An empty body leaves response null, so callbacks may receive null even on 200 or 204.
          if (responseString.length() > 0) {
            // json有两种格式, 一种是纯对象格式, 另外一个是对象数组
            // 如是对象数组, 放在代码外层, 保证再外层的update代码正常工作
            if (responseString.charAt(0) == '[') {
              // For example, [1,2] becomes {"result": [1,2]}, so every parsed body is a
              // JSONObject.
              responseString = "{\"result\": " + responseString + "}";
            }
            response = new JSONObject(responseString);
          }
        }
      }
      return responseCode;
    } catch (IOException e) {
      return 500;
    } catch (JSONException e) {
      return 400;
    }
  }

  /**
   * Only 200 and 204 count as success. Every other code, including the 500 and 400 that
   * executeRequest reports for exceptions, goes to onFailure.
   */
  protected void dispatchStatus(Integer status) {
    if (status == 200 || status == 204) {
      if (callback != null) {
        callback.onSuccess(response);
      }
    } else if (callback != null) {
      callback.onFailure(response);
    }
  }
}
