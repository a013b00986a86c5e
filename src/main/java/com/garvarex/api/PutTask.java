/*
 * Sends an HTTP PUT through executeRequest. The first argument is the URL, and an optional second
 * list of name/value pairs becomes a UTF-8 URL-encoded form body.
 */
package com.garvarex.api;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;

class PutTask extends ApiTask {

  @Override
  protected Object doInBackground(Object[] params) {
    return runPut(params);
  }

  PutTask(ResponseCallback callback) {
    super(callback);
  }

  protected Integer runPut(Object... arg) {
    String url = (String) arg[0];
    HttpPut req = new HttpPut(url);
    // Callers going through putForm always pass the list, so this branch sets the body.
    if (arg.length > 1) {
      List<NameValuePair> nameValuePairs = (List<NameValuePair>) arg[1];
      try {
        req.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        // The checked encoding error is rethrown unchecked, so no callback is called for this
        // case.
        throw new RuntimeException("Url encoding error: " + e.getMessage());
      }
    }
    return executeRequest(req);
  }
}
