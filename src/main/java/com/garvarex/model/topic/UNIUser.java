/*
 * Models a user as returned by the server, read from JSON by the one-argument constructor; after
 * that, only the avatar URL and the user id can be changed.
 */
package com.garvarex.model.topic;

import com.garvarex.model.utils.Json;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * UNIUser就是Restful API的 User的数据结构
 */
public class UNIUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private long mUserId = -1;
	private String mUserName = null;
	private String mAvatarUrl = null;
	private String mDeviceId = null;
	private String mEmail = null;

	private long mSchoolId = -1;
	private long mCreated = -1;
	private long mCreditScore = -1;

	public UNIUser() {
	};

	public UNIUser(JSONObject anJson) {
		setUserValuesFromJson(anJson);
	}

	public long getSchoolId() {
		return mSchoolId;
	}

	public long getCreated() {
		return mCreated;
	}

	public long getCreditScore() {
		return mCreditScore;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String imgUrl) {
		mAvatarUrl = imgUrl;
	}

	public long getUserId() {
		return mUserId;
	}

	public void setUserId(long aUserId) {
		mUserId = aUserId;
	}

	/**
	 * All eight fields are overwritten, so the -1 and null defaults survive only on users built
	 * with the no-arg constructor, such as the one an RSTStory holds before parsing.
	 */
	private void setUserValuesFromJson(JSONObject anJson) {
		mUserId = Json.getLong(anJson, "id");
		mDeviceId = Json.getString(anJson, "device_id");
		mEmail = Json.getString(anJson, "email");
		mUserName = Json.getString(anJson, "username");
		mAvatarUrl = Json.getString(anJson, "avatar_url");
		mSchoolId = Json.getLong(anJson, "school_id");
		mCreditScore = Json.getLong(anJson, "credit_score");
		mCreated = Json.getLong(anJson, "created");
	}
}
