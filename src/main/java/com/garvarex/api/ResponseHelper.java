/*
 * Reads common fields from parsed JSON responses: the numeric code, the message text and the first
 * entry of an errors array. It also routes a response to a callback according to its code.
 */
package com.garvarex.api;

import android.content.Context;
import android.text.TextUtils;

import com.garvarex.model.utils.Json;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseHelper {

  public static int getCode(JSONObject response) {
    Integer code = Json.getInteger(response, "code");
    // -1 stands for a missing or non-integer "code" field.
    return code != null ? code : -1;
  }

  public static String getMessageOrDefault(Context context, JSONObject response,
      String defaultMessage) {
    String msg = null;
    if (response != null) {
      msg = Json.getString(response, "message");
    }
    // Falls back both when response is null and when its message is missing or empty.
    if (TextUtils.isEmpty(msg)) {
      msg = defaultMessage;
    }
    return msg;
  }

  public static void dispatchResult(JSONObject result, ResponseCallback callback) {
    if (result != null) {
      Integer code = Json.getInteger(result, "code");
      // A body code of 404 is treated as a successful empty result, and the callback gets
      // onSuccess(null). Any other code, or no code at all, is a failure.
      if (code != null && code == 404) {
        callback.onSuccess(null);
      } else {
        callback.onFailure(result);
      }
    } else {
      callback.onFailure(result);
    }
  }

  /**
   * Returns null when result is null, has no errors array, or has an empty one.
   */
  public static JSONObject getFirstError(JSONObject result) {
    JSONObject firstError = null;
    if (result != null) {
      JSONArray errors = Json.getJSONArray(result, "errors");
      if (errors != null && errors.length() > 0) {
        firstError = Json.getJSONObject(errors, 0);
      }
    }
    return firstError;
  }
}
