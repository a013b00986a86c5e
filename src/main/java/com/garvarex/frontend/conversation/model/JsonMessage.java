/*
 * Reads the "rough" and "detail" fields from a message whose content is JSON and writes a
 * JSONObject back as that content; each getter parses the content again.
 */
package com.garvarex.frontend.conversation.model;

import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.utils.Json;

import org.json.JSONObject;

public class JsonMessage extends BaseMessage {

	public String getRough() {
		return Json.getString(Json.load(message.getContent()), "rough");
	}

	public String getDetail() {
		return Json.getString(Json.load(message.getContent()), "detail");
	}

	public JsonMessage(PLTMessage message) {
		super(message);
		local = false;
		showAvatar = true;
		showBubble = true;
	}

	public void setJsonContent(JSONObject jsonObject) {
		message.setContent(jsonObject.toString());
	}

}
