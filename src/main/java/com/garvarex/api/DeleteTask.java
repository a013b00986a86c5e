/*
 * Sends an HTTP DELETE through executeRequest. The first task argument is the URL, and an optional
 * second Bundle is turned into query parameters.
 */
package com.garvarex.api;

import android.os.Bundle;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

class DeleteTask extends ApiTask {

  @Override
  protected Object doInBackground(Object[] params) {
    return runDelete(params);
  }

  DeleteTask(ResponseCallback callback) {
    super(callback);
  }

  protected Integer runDelete(Object... arg) {
    HttpUriRequest req;
    String url = (String) arg[0];
    // Output from encodeQuery is glued straight onto the URL, so the parameters become the
    // request's query string.
    if (arg.length > 1) {
      Bundle parameters = (Bundle) arg[1];
      String query = RequestLauncher.encodeQuery(parameters);
      req = new HttpDelete(url + query);
    } else {
      req = new HttpDelete(url);
    }
    return executeRequest(req);
  }
}
