/*
 * A topic built from the JSON object's "payload" field, plus a creation time read from "created"
 * and the poster's name read from the nested "user" object's "username".
 */
package com.garvarex.frontend.hot.adapter;

import com.garvarex.model.topic.RSTTopic;
import com.garvarex.model.utils.Json;

import org.json.JSONObject;

public final class RecommendTopic extends RSTTopic {
    private long createdAt;
    private String username = "";

    public RecommendTopic(JSONObject json) {
        super(Json.getJSONObject(json, "payload"));
        createdAt = Json.getLong(json, "created");
        JSONObject user = Json.getJSONObject(json, "user");
        username = Json.getString(user, "username");
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getUsername() {
        return username;
    }
}
