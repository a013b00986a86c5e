/*
 * Holds one comment on a topic. parseObject builds it from a server JSON object, and mixtureObject
 * turns it back into JSON with the same keys. The parent comment is kept as its raw JSON object,
 * and the getParent* accessors read its fields on demand rather than copying them at parse time.
 * getShowName picks what to show for the author, depending on the anonymous flag.
 */
package com.garvarex.model.topic;

import com.mivarex.uniuni.R;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.utils.Json;

import org.json.JSONObject;

public class RSTComment {

	/**
	 * RSTComment is the data structure of comment for a topic
	 */

	private boolean mAnonymous;
	private long mCreateAt;
	private long mUserId;
	private long mStoryId;
	private long mTopicId;
	private String mCommentId;
	private String mUserName;
	private String mContent;
	private JSONObject mParent;

	public void setAnonymous(boolean aValue) {
		mAnonymous = aValue;
	}

	public boolean getAnonymous() {
		return mAnonymous;
	}

	public void setCreateAt(long aValue) {
		mCreateAt = aValue;
	}

	public long getCreateAt() {
		return mCreateAt;
	}

	public void setCommentId(String aValue) {
		mCommentId = aValue;
	}

	public String getCommentId() {
		return mCommentId;
	}

	public void setStoryId(long aValue) {
		mStoryId = aValue;
	}

	public long getStoryId() {
		return mStoryId;
	}

	public void setTopicId(long aValue) {
		mTopicId = aValue;
	}

	public long getTopicId() {
		return mTopicId;
	}

	public void setUserId(long aValue) {
		mUserId = aValue;
	}

	public long getUserId() {
		return mUserId;
	}

	public void setUserName(String aValue) {
		mUserName = aValue;
	}

	public String getUserName() {
		return mUserName;
	}
	
	public String getShowName() {
		return mAnonymous ? AppContext.getContext().getString(R.string.anonymous_response) : "@"+mUserName;
	}

	public void setContent(String aValue) {
		mContent = aValue;
	}

	public String getContent() {
		return mContent;
	}

	public void setParent(JSONObject aValue) {
		mParent = aValue;
	}

	public JSONObject getParent() {
		return mParent;
	}

	/**
	 * These three read from the stored parent JSON on each call, so they reflect the parent
	 * object's current contents.
	 */
	public String getParentName() {
		return Json.getString(mParent, "username");
	}

	public String getParentId() {
		return Json.getString(mParent, "id");
	}

	public long getParentUserId() {
		return Json.getLong(mParent, "user_id");
	}

	public static RSTComment parseObject(JSONObject anAjson) {
		RSTComment result = new RSTComment();
		result.setAnonymous(Json.getBoolean(anAjson, "anonymous"));
		// The numeric id is stored as its decimal string, e.g. 1052 becomes "1052"; formatting a
		// long with "%s" gives the same text as Long.toString.
		result.setCommentId(String.format("%s", Json.getLong(anAjson, "id")));
		result.setUserId(Json.getLong(anAjson, "user_id"));
		result.setTopicId(Json.getLong(anAjson, "topic_id"));
		result.setStoryId(Json.getLong(anAjson, "story_id"));
		result.setUserName(Json.getString(anAjson, "username"));
		result.setCreateAt(Json.getLong(anAjson, "created"));
		result.setContent(Json.getString(anAjson, "text"));
		result.setParent(Json.getJSONObject(anAjson, "parent"));
		return result;
	}

	public static JSONObject mixtureObject(RSTComment aComment) {
		JSONObject result = new JSONObject();
		Json.putBoolean(result, "anonymous", aComment.getAnonymous());
		// The id goes back out as a string, while parseObject reads "id" through Json.getLong, so
		// the value's JSON type differs between the two directions.
		Json.putString(result, "id", aComment.getCommentId());
		Json.putLong(result, "user_id", aComment.getUserId());
		Json.putLong(result, "topic_id", aComment.getTopicId());
		Json.putLong(result, "story_id", aComment.getStoryId());
		Json.putLong(result, "created", aComment.getCreateAt());
		Json.putString(result, "username", aComment.getUserName());
		Json.putString(result, "text", aComment.getContent());
		Json.putObject(result, "parent", aComment.getParent());
		return result;
	}
}
