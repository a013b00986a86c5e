/*
 * Reads the title, brief and article URL from a link message's JSON content, parsing it again in
 * each getter; the picture URL comes from the message itself.
 */
package com.garvarex.frontend.conversation.model;

import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.utils.Json;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkMessage extends BaseMessage {

	public LinkMessage(PLTMessage message) {
		super(message);
	}

	public String getPicUrl() {
		return message.getPicUrl();
	}

	public String getTitle() {
		JSONObject messageObject;
		String title = null;
		try {
			// Invalid JSON prints the stack trace and leaves title null, which the bind step then
			// sets as the title text.
			messageObject = new JSONObject(message.getContent());
			title = Json.getString(messageObject, "title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return title;
	}

	public String getBrief() {
		JSONObject messageObject;
		String brief = null;
		try {
			messageObject = new JSONObject(message.getContent());
			brief = Json.getString(messageObject, "brief");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return brief;
	}

	public String getArticleUrl() {
		JSONObject messageObject;
		String newUrl = null;
		try {
			messageObject = new JSONObject(message.getContent());
			// The key is "article_url"; like the other getters, a parse failure returns null.
			newUrl = Json.getString(messageObject, "article_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newUrl;
	}
}
