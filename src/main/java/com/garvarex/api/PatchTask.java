/*
 * Sends an HTTP PATCH through executeRequest. The first argument is the URL, and an optional
 * second list of name/value pairs becomes a UTF-8 URL-encoded form body.
 */
package com.garvarex.api;

import org.apache.http.client.methods.HttpPatch;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

class PatchTask extends ApiTask {

  @Override
  protected Object doInBackground(Object[] params) {
    return runPatch(params);
  }

  PatchTask(ResponseCallback callback) {
    super(callback);
  }

  protected Integer runPatch(Object... arg) {
    String url = (String) arg[0];
    HttpPatch req = new HttpPatch(url);
    // With only a URL, the request goes out with no body.
    if (arg.length > 1) {
      List<NameValuePair> nameValuePairs = (List<NameValuePair>) arg[1];
      try {
        req.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        // The checked encoding error is rethrown unchecked, so it escapes doInBackground instead
        // of becoming a status code.
        throw new RuntimeException("Url encoding error: " + e.getMessage());
      }
    }
    return executeRequest(req);
  }
}
