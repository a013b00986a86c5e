/*
 * Sends a URL-encoded form POST on AsyncTask's background thread and reports the outcome on the
 * main thread. The execute arguments are the URL, then a list of name-value pairs. doPost stores
 * any parsed JSON body in the response field and returns the status code. handleResult then picks
 * onSuccess or onFailure from that code and field.
 */
package com.garvarex.api;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class PostTask2 extends AsyncTask<Object, Integer, Integer> {
    final AccountApi accountApi;
    ResponseCallback callback;
    JSONObject response;

    PostTask2(final AccountApi accountApi, final ResponseCallback callback) {
        this.accountApi = accountApi;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(final Object... params) {
        return doPost(params);
    }

    @Override
    protected void onPostExecute(final Integer result) {
        handleResult(result);
    }

    protected Integer doPost(Object... params) {
        final String url = (String) params[0];
        final HttpPost request = new HttpPost(url);
        @SuppressWarnings("unchecked")
        final List<NameValuePair> nameValuePairs = (List<NameValuePair>) params[1];

        try {
            request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException("Url encoding error: " + e.getMessage());
        }
        request.setHeader("ACCEPT", "application/json");
        // The field is only set once getUserAgent has run, so until then requests from here go
        // without a User-Agent header.
        if (accountApi.userAgent != null) {
            request.setHeader("User-Agent", accountApi.userAgent);
        }

        try {
            final HttpClient client = new HttpClientFactory().create(url);
            // Turns off the Expect: 100-continue handshake, so the body is sent right after the
            // headers without waiting for an interim reply.
            client.getParams().setParameter("http.protocol.expect-continue", false);
            final HttpResponse httpResponse = client.execute(request);

            final int statusCode = httpResponse.getStatusLine().getStatusCode();
            // The body is parsed for 200 and for every status of 400 or more. Other codes, such as
            // 204 or 302, return without a body and leave response null.
            if (statusCode == 200 || statusCode == 400 || statusCode == 401 || statusCode >= 400) {
                final HttpEntity entity = httpResponse.getEntity();
                final String json = EntityUtils.toString(entity);
                response = new JSONObject(json);
            }

            return statusCode;
        } catch (final IOException | JSONException e) {
            // Network failures and bodies that are not a JSON object both surface as 400, with
            // response possibly still null.
            return 400;
        }
    }

    protected void handleResult(final Integer result) {
        // Success needs both status 200 and a parsed body. Anything else calls onFailure, which
        // can receive null.
        if (result == 200 && response != null) {
            if (callback != null) {
                callback.onSuccess(response);
            }
        } else {
            if (callback != null) {
                callback.onFailure(response);
            }
        }
    }
}
