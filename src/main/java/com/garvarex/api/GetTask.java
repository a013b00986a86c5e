/*
 * Sends an HTTP GET through executeRequest. The URL comes first, and an optional Bundle second is
 * encoded into a query string and appended.
 */
package com.garvarex.api;

import android.os.Bundle;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class GetTask extends ApiTask {

  @Override
  protected Object doInBackground(Object[] params) {
    return runGet(params);
  }

  GetTask(ResponseCallback callback) {
    super(callback);
  }

  protected Integer runGet(Object... arg) {
    HttpUriRequest req;
    String url = (String) arg[0];
    // Without a second argument the URL is used exactly as the caller built it, with any query
    // already inside it.
    if (arg.length > 1) {
      Bundle parameters = (Bundle) arg[1];
      String query = RequestLauncher.encodeQuery(parameters);
      req = new HttpGet(url + query);
    } else {
      req = new HttpGet(url);
    }
    return executeRequest(req);
  }
}
