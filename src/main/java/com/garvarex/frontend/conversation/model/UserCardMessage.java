/*
 * Reads the avatar URL, screen name, introduction and uid of a shared user card from the message's
 * JSON content, parsing the content again on every call. Each getter returns null after printing
 * the stack trace when the content is not valid JSON.
 */
package com.garvarex.frontend.conversation.model;

import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.utils.Json;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCardMessage extends BaseMessage {

	public UserCardMessage(PLTMessage message) {
		super(message);

	}

	public String getAvatarUrl() {
		JSONObject messageObject;
		String avatar_url = null;
		try {
			messageObject = new JSONObject(message.getContent());
			// The third argument is the fallback handed to Json.getValue; toString turns whatever
			// object comes back into text.
			avatar_url = Json.getValue(messageObject, "avatar_url", "")
					.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return avatar_url;
	}

	public String getScreenName() {
		JSONObject messageObject;
		String screen_name = null;
		try {
			messageObject = new JSONObject(message.getContent());
			screen_name = Json.getValue(messageObject, "screen_name", "")
					.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return screen_name;
	}

	public String getIntroduction() {
		JSONObject messageObject;
		String introduction = null;
		try {
			messageObject = new JSONObject(message.getContent());
			introduction = Json.getValue(messageObject, "introduction", "")
					.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return introduction;
	}

	public String getUid() {
		JSONObject messageObject;
		String uid = null;
		try {
			messageObject = new JSONObject(message.getContent());
			// The uid is returned as text even if the JSON holds it as a number, because toString
			// is applied to the value.
			uid = Json.getValue(messageObject, "uid", "").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return uid;
	}

}
