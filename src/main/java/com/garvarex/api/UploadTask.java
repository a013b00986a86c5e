/*
 * Sends one multipart POST on AsyncTask's background thread and reports the parsed JSON body and
 * status to the callback on the main thread. Every stored form pair becomes a UTF-8 string part
 * and every existing file becomes a file part. Headers, including the access token, come from the
 * shared AccountApi. Subclasses change the field name the files go under by overriding
 * getFileFieldName.
 */
package com.garvarex.api;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask extends AsyncTask<Object, Integer, Integer> {
    final AccountApi accountApi;
    ResponseCallback callback;
    /**
     * Form fields, expected to hold NameValuePair items. These are distinct from the execute
     * arguments, which doInBackground also calls params.
     */
    List params;
    JSONObject response;

    UploadTask(final AccountApi accountApi, final ResponseCallback callback, final List params) {
        this.accountApi = accountApi;
        this.callback = callback;
        this.params = params;
    }

    /**
     * Field name for every file part; ImageUploadTask returns "image" instead.
     */
    protected String getFileFieldName() {
        return "payload";
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(final Object... params) {
        return uploadFiles(params);
    }

    @Override
    protected void onPostExecute(final Integer result) {
        handleResult(result);
    }

    // params[0]: a file path or a list of file paths, params[1]: target url
    protected Integer uploadFiles(final Object... params) {
        try {
            final ArrayList<File> files = new ArrayList<>();
            if (params[0] instanceof String) {
                final String filePath = (String) params[0];
                final File file = new File(filePath);
                // Paths that do not exist are skipped silently, here and in the list branch.
                if (file.exists()) {
                    files.add(file);
                }
            } else if (params[0] instanceof List) {
                @SuppressWarnings("unchecked")
                final List<String> filePaths = (List<String>) params[0];
                for (final String filePath : filePaths) {
                    final File file = new File(filePath);
                    if (file.exists()) {
                        files.add(file);
                    }
                }
            }
            // With no existing file, nothing is sent and the result is 400 with response still
            // null.
            if (files.size() == 0) {
                return 400;
            }

            final String url = (String) params[1];

            final PostMethod request = new PostMethod(url);
            request.setRequestHeader("ACCEPT", "application/json");
            // getUserAgent builds the string if needed, unlike PostTask2, which only reads the
            // cached field.
            request.setRequestHeader("User-Agent", accountApi.getUserAgent());
            request.setRequestHeader("X-Access-Token", accountApi.getAccessToken());

            final HttpClient client = new HttpClient();
            // HttpClient 3 takes this value in milliseconds, so the connect timeout is 100
            // seconds.
            client.getHttpConnectionManager().getParams().setConnectionTimeout(100000);

            // Form parts come first, then files. Example: one obj pair and two files give three
            // parts, with obj at index 0 and the files at 1 and 2.
            final Part[] contentParts =
                    new Part[this.params.size() + files.size()];
            for (int i = 0; i < this.params.size(); i++) {
                final NameValuePair param = (NameValuePair) this.params.get(i);
                contentParts[i] = new StringPart(param.getName(), param.getValue(), "UTF-8");
            }

            for (int i = 0; i < files.size(); i++) {
                // Each file is sent with file name jpg and type image/jpeg, whatever it actually
                // contains.
                contentParts[this.params.size() + i] = new FilePart(
                        getFileFieldName(), "jpg", files.get(i), "image/jpeg", null);
            }

            final MultipartRequestEntity multipartEntity = new MultipartRequestEntity(
                    contentParts,
                    request.getParams());

            request.setRequestEntity(multipartEntity);
            client.executeMethod(request);
            final String content = request.getResponseBodyAsString();

            // Returns the connection to the manager once the body has been read into content.
            request.releaseConnection();

            // The real status is returned only when a body was read and parsed; a body that is not
            // JSON falls to the catch and yields 400.
            if (content != null) {
                response = new JSONObject(content);
                return request.getStatusCode();
            }
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return 400;
    }

    protected void handleResult(final Integer result) {
        // Same rule as PostTask2: onSuccess only for 200 with a parsed body, otherwise onFailure,
        // possibly with null.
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
