/*
 * Models a story posted in a topic, filled from a server JSON object that also nests the story's
 * topic and author, which become RSTTopic and UNIUser. The JSON constructor runs
 * setStoryValuesFromJson, which overwrites every field; the no-arg constructor leaves the
 * defaults. Like and comment counters are changed locally after parsing. The liked state per story
 * and user is also kept in native code, reached through two static wrappers. The image URLs supply
 * the display thumbnail, and thumbnailUrl derives a variant URL from an image URL.
 */
package com.garvarex.model.topic;

import android.text.TextUtils;

import com.garvarex.model.utils.Json;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class RSTStory implements Serializable {

	/**
	 * RSTStory is the data structure of story for a topic
	 */

	private static final long serialVersionUID = 1L;

	private long mStoryId = -1;
	private long mTimeStamp = 0;
	private boolean mAnonymous = false;
	private boolean mHidden = false;
	private boolean mReported = false;
	private boolean mBlocked = false;
	private boolean mLiked;

	/**
	 * Raw list filled only from the "images" entries; thumbnailUrlForDisplay casts its first
	 * element to String.
	 */
	private ArrayList mImageUrls = new ArrayList();

	private String mTextContent = null;
	private RSTTopic mTopic = new RSTTopic();
	private UNIUser mUser = new UNIUser();

	private long mCreated = 0;
	private long mLikes = 0;
	private long mComments = 0;

	public RSTStory() {
	};

	public RSTStory(JSONObject anJson) {
		setStoryValuesFromJson(anJson);
	}

	public void setStoryId(long aStoryId) {
		mStoryId = aStoryId;
	}

	public long getTimeStamp() {
		return mTimeStamp;
	}

	public void setTextContent(String textContent) {
		mTextContent = textContent;
	}

	public boolean isReported() {
		return mReported;
	}

	public boolean isBlocked() {
		return mBlocked;
	}

	public boolean isLiked() {
		return mLiked;
	}

	public void setLiked(boolean aValue) {
		mLiked = aValue;
	}

	public void setReported(boolean aValue) {
		mReported = aValue;
	}

	public boolean isHidden() {
		return mHidden;
	}

	public void setHidden(boolean aValue) {
		mHidden = aValue;
	}

	public boolean isAnonymous() {
		return mAnonymous;
	}

	public RSTTopic getTopic() {
		return mTopic;
	}

	public UNIUser getUser() {
		return mUser;
	}

	public long getStoryId() {
		return mStoryId;
	}

	public String getTextContent() {
		return mTextContent;
	}

	public Long getCreated() {
		return mCreated;
	}

	public long getLikes() {
		return mLikes;
	}

	public void setLikes(long aValue) {
		mLikes = aValue;
	}

	public void incLikes() {
		mLikes += 1;
	}

	public long getComments() {
		return mComments;
	}

	public void setComments(long aValue) {
		mComments = aValue;
	}

	public void incComments() {
		mComments += 1;
	}

	public void decComments() {
		// Stops at zero, so an extra decrement never makes the count negative.
		if (mComments > 0)
			mComments -= 1;
	}

	/**
	 * Returns the live list, not a copy; callers that add or remove entries change this story.
	 */
	public ArrayList getImageUrls() {
		return mImageUrls;
	}

	public String thumbnailUrlForDisplay() {
		return mImageUrls.isEmpty() ? "" : (String) mImageUrls.get(0);
	}

	private void setStoryValuesFromJson(JSONObject anJson) {
		mStoryId = Json.getLong(anJson, "id");
		mTimeStamp = Json.getLong(anJson, "ts");
		mAnonymous = Json.getBoolean(anJson, "anonymous");
		mHidden = Json.getBoolean(anJson, "hidden");
		mReported = Json.getBoolean(anJson, "reported");
		mBlocked = Json.getBoolean(anJson, "blocked");
		mLiked = Json.getBoolean(anJson, "liked");
		mTextContent = Json.getString(anJson, "text");
		mCreated = Json.getLong(anJson, "created");
		mLikes = Json.getLong(anJson, "likes_count");
		mComments = Json.getLong(anJson, "comments_count");

		mImageUrls.clear();
		ArrayList strList = Json.getStringArray(anJson, "images");
		// The entries are copied into this story's own list, so the list returned by
		// Json.getStringArray is not kept.
		for (Object obj : strList) {
			mImageUrls.add(obj);
		}

		JSONObject jobj = Json.getJSONObject(anJson, "topic");
		mTopic = new RSTTopic(jobj);

		jobj = Json.getJSONObject(anJson, "user");
		mUser = new UNIUser(jobj);
	}

	/**
	 * JNI declarations: calling them throws UnsatisfiedLinkError unless a native implementation
	 * has been loaded and linked.
	 */
	private static native boolean IsStoryLiked(long storyId, long userId);

	private static native void SetStoryLiked(long storyId, long userId,
			boolean liked);

	
	/**
	 * Inserts "_l" before the last dot, e.g. "p/a.jpg" gives "p/a_l.jpg". Empty or null input
	 * gives null. A URL whose last path segment has no dot is returned as it is.
	 */
	public static String thumbnailUrl(final String imageUrl) {
		if (!TextUtils.isEmpty(imageUrl)) {
			final int idx = imageUrl.lastIndexOf('.');
			if (idx <= imageUrl.lastIndexOf('/')) {
				return imageUrl;
			}
			final String postFix = imageUrl.substring(idx + 1, imageUrl.length());
			return imageUrl.substring(0, imageUrl.lastIndexOf('.')) + "_l." + postFix;
		}
		return null;
	}

	public static boolean isStoryLiked(long storyId, long userId) {
		return IsStoryLiked(storyId, userId);
	}

	public static void setStoryLiked(long storyId, long userId, boolean liked) {
		SetStoryLiked(storyId, userId, liked);
	}
}
