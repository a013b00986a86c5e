/*
 * Builds the messaging requests: pulling messages by version, registering a push token, paging a
 * conversation, deleting a message, and publishing text, image, file, web and location messages.
 * Every publish packs a JSON object into a single "obj" form field. putAudience first adds either
 * the conversation pid or a public/private flag, then the ptype and mtype pair, the party list
 * and, for most types, a text payload. Text, file and location posts go through
 * RequestLauncher.postForm, while image and web posts go through UploadTask as multipart with an
 * attached file. JSON and encoding errors are rethrown as RuntimeException.
 */
package com.garvarex.api;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvarex.model.utils.ConversationUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageApi {
    /**
     * Copied from AccountApi.apiUrl when this class loads, which also triggers AccountApi's own
     * URL resolution.
     */
    private static final String baseUrl = AccountApi.apiUrl;

    private static MessageApi instance = null;

    public synchronized static MessageApi getInstance() {
        if (instance == null) {
            instance = new MessageApi();
        }
        return instance;
    }

    /**
     * Example: version 17 requests baseUrl + "/msg/yapull?version=17".
     */
    public void pullMessages(final long version, final ResponseCallback callback) {
        try {
            final StringBuilder sb = new StringBuilder();
            final String versionParam = String.valueOf(version);
            AccountApi.appendParam(sb, "version", versionParam);

            final String url = baseUrl + "/msg/yapull" + "?" + sb.toString();
            RequestLauncher.get(
                    callback,
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    url);
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException("Url encoding error: " + e.getMessage());
        }
    }

    public void registerPush(final String token, final ResponseCallback callback) {
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        RequestLauncher.postForm(
                callback,
                AsyncTask.THREAD_POOL_EXECUTOR,
                baseUrl + "/users/self/push",
                params);
    }

    /**
     * Parameters go into a Bundle of string values for RequestLauncher.getWithParams, with pid,
     * before and num all as decimal text.
     */
    public void getConversation(final long party,
                                final long before,
                                final int cnt,
                                final ResponseCallback callback) {
        final Bundle params = new Bundle();
        params.putString("pid", String.valueOf(party));
        params.putString("before", String.valueOf(before));
        params.putString("num", String.valueOf(cnt));

        RequestLauncher.getWithParams(
                callback,
                AsyncTask.THREAD_POOL_EXECUTOR,
                baseUrl + "/im/conversation",
                params);
    }

    /**
     * obj ends up as a JSON string with pid (when valid) or public, plus ptype "i", mtype "t" and
     * the raw text, posted as a single form field.
     */
    public void publishText(final long pid,
                            final String text,
                            final List<Long> party,
                            final String isPrivate,
                            final ResponseCallback callback) {
        try {
            final JSONObject jsonObject = new JSONObject();
            putAudience(jsonObject, pid, party, isPrivate);
            jsonObject.put("ptype", "i");
            jsonObject.put("mtype", "t");
            jsonObject.put("text", text);

            // party is attached whenever the list is non-null, even when pid already names the
            // conversation.
            if (party != null) {
                final JSONArray jsonArray = new JSONArray(party);
                if (jsonArray != null) {
                    jsonObject.put("party", jsonArray);
                }
            }

            final List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("obj", jsonObject.toString()));

            RequestLauncher.postForm(
                    callback,
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    baseUrl + "/msg/publish",
                    params);
        } catch (final JSONException e) {
            throw new RuntimeException("Json converter error: " + e.getMessage());
        }
    }

    /**
     * Uses the base UploadTask, so the image goes under the "payload" field as a part named jpg
     * with type image/jpeg, next to the obj string part. Width and height travel inside obj.
     */
    public void publishImage(final long pid,
                             final String filePath,
                             final List<Long> party,
                             final int imageWidth,
                             final int imageHeight,
                             final String isPrivate,
                             final ResponseCallback callback) {
        try {
            final JSONObject jsonObject = new JSONObject();
            putAudience(jsonObject, pid, party, isPrivate);
            if (party != null) {
                final JSONArray jsonArray = new JSONArray(party);
                if (jsonArray != null) {
                    jsonObject.put("party", jsonArray);
                }
            }

            jsonObject.put("width", imageWidth);
            jsonObject.put("height", imageHeight);

            jsonObject.put("ptype", "i");
            jsonObject.put("mtype", "p");

            final List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("obj", jsonObject.toString()));

            final UploadTask uploadTask = new UploadTask(Objects.requireNonNull(AccountApi.getInstance()), callback, params);
            // uploadFiles reads the file path first and the URL second, so the argument order here
            // matters.
            uploadTask.executeOnExecutor(
                    UploadTask.THREAD_POOL_EXECUTOR,
                    filePath,
                    baseUrl + "/msg/publish");
        } catch (final JSONException e) {
            throw new RuntimeException("Json converter error: " + e.getMessage());
        }
    }

    /**
     * Example: pid 3 and mid 9 send a DELETE to baseUrl + "/im/conversation/msg?pid=3&mid=9".
     * Successes reach the callback directly; failures go through MessageCallback to
     * ResponseHelper.dispatchResult.
     */
    public void deleteMessage(final long pid,
                              final long mid,
                              final ResponseCallback callback) {
        try {
            final StringBuilder sb = new StringBuilder();
            final String pidParam = String.valueOf(pid);
            final String midParam = String.valueOf(mid);

            AccountApi.appendParam(sb, "pid", pidParam);
            AccountApi.appendParam(sb, "mid", midParam);

            final MessageCallback cb = new MessageCallback(this, callback);
            final String url = baseUrl + "/im/conversation/msg" + "?" + sb.toString();
            RequestLauncher.delete(
                    cb,
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    url);
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException("Url encoding error: " + e.getMessage());
        }
    }

    /**
     * fid becomes the inner "pid", and gid becomes the inner "mid" only when
     * ConversationUtils.isValidMid accepts it. The inner object is serialized and stored as text,
     * so obj carries JSON nested as a string. Example: fid 7 with a valid gid 12 gives text
     * {"i":{"pid":7,"mid":12}}.
     */
    public void publishFile(final long pid,
                            final List<Long> party,
                            final long fid,
                            final long gid,
                            final String isPrivate,
                            final ResponseCallback callback) {
        try {
            final JSONObject jsonObject = new JSONObject();
            putAudience(jsonObject, pid, party, isPrivate);

            jsonObject.put("ptype", "i");
            jsonObject.put("mtype", "f");

            final JSONObject objectDesc = new JSONObject();
            objectDesc.put("pid", fid);
            if (ConversationUtils.isValidMid(gid)) {
                objectDesc.put("mid", gid);
            }

            // Wrapped under "i" when a message id is given, otherwise under "b"
            final JSONObject jsonDesc = new JSONObject();
            if (ConversationUtils.isValidMid(gid)) {
                jsonDesc.put("i", objectDesc);
            } else {
                jsonDesc.put("b", objectDesc);
            }

            jsonObject.put("text", jsonDesc.toString());

            if (party != null) {
                final JSONArray jsonArray = new JSONArray(party);
                if (jsonArray != null) {
                    jsonObject.put("party", jsonArray);
                }
            }

            final List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("obj", jsonObject.toString()));

            RequestLauncher.postForm(
                    callback,
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    baseUrl + "/msg/publish",
                    params);
        } catch (final JSONException e) {
            throw new RuntimeException("Json converter error: " + e.getMessage());
        }
    }

    /**
     * Each map entry becomes a string member of a JSON object, and that object's serialized form
     * is the text. For example, {title: "A"} gives text "{\"title\":\"A\"}". The file at filePath
     * is uploaded alongside obj through UploadTask.
     */
    public void publishWeb(final Map<String, String> fields,
                           final long pid,
                           final String filePath,
                           final List<Long> party,
                           final String isPrivate,
                           final ResponseCallback callback) {
        try {
            final JSONObject jsonObject = new JSONObject();
            putAudience(jsonObject, pid, party, isPrivate);
            if (party != null) {
                final JSONArray jsonArray = new JSONArray(party);
                if (jsonArray != null) {
                    jsonObject.put("party", jsonArray);
                }
            }

            final JSONObject jsonDesc = new JSONObject();
            for (String key : fields.keySet()) {
                jsonDesc.put(key, fields.get(key));
            }
            jsonObject.put("text", jsonDesc.toString());

            jsonObject.put("ptype", "i");
            jsonObject.put("mtype", "w");

            final List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("obj", jsonObject.toString()));

            final UploadTask uploadTask = new UploadTask(Objects.requireNonNull(AccountApi.getInstance()), callback, params);
            uploadTask.executeOnExecutor(
                    UploadTask.THREAD_POOL_EXECUTOR,
                    filePath,
                    baseUrl + "/msg/publish");
        } catch (final JSONException e) {
            throw new RuntimeException("Json converter error: " + e.getMessage());
        }
    }

    /**
     * The location object is stored as its JSON string in text, not as a nested object.
     */
    public void publishLocation(final long pid,
                                final JSONObject locationObject,
                                final List<Long> party,
                                final String isPrivate,
                                final ResponseCallback callback) {
        try {
            final JSONObject jsonObject = new JSONObject();
            putAudience(jsonObject, pid, party, isPrivate);

            jsonObject.put("ptype", "i");
            jsonObject.put("mtype", "lo");
            jsonObject.put("text", locationObject.toString());

            if (party != null) {
                final JSONArray jsonArray = new JSONArray(party);
                if (jsonArray != null) {
                    jsonObject.put("party", jsonArray);
                }
            }

            final List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("obj", jsonObject.toString()));

            RequestLauncher.postForm(
                    callback,
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    baseUrl + "/msg/publish",
                    params);
        } catch (final JSONException e) {
            throw new RuntimeException("Json converter error: " + e.getMessage());
        }
    }

    // Targets an existing conversation, or marks visibility for a new one with at most two members
    private void putAudience(final JSONObject jsonObject,
                             final long pid,
                             final List<Long> party,
                             final String isPrivate) {
        try {
            // A valid pid wins and no public flag is set. Otherwise the flag is written only when
            // party has two or fewer members; for larger parties neither key is added.
            if (ConversationUtils.isValidPid(pid)) {
                jsonObject.put("pid", pid);
            } else if (party.size() <= 2) {
                // Only the exact string "o" keeps "o"; any other value, null included, becomes
                // "p".
                final String public_value = TextUtils.equals(isPrivate, "o") ? "o" : "p";
                jsonObject.put("public", public_value);
            }
        } catch (final JSONException e) {
            // JSON errors here are printed and swallowed, so the caller still sends obj without
            // the audience keys.
            e.printStackTrace();
        }
    }
}
