/*
 * Receives a request's parsed JSON body on success or failure; the tasks here may pass null to
 * onFailure when no body was parsed.
 */
package com.garvarex.api;

import org.json.JSONObject;

public interface ResponseCallback {

    void onSuccess(final JSONObject response);

    void onFailure(final JSONObject response);

}
