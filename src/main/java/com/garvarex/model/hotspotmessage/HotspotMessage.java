/*
 * Holds one message decoded from a JSON object: author name, text, timestamp, anonymity flag,
 * image URLs and an author user object. messageWithData builds a fresh instance through
 * refreshFromJSONObj, which can also reload an existing instance in place. The remaining methods
 * derive display values from those fields, and isPostByCurrentSignInUser compares them with the
 * signed-in user's stored id or screen name.
 */
package com.garvarex.model.hotspotmessage;

import android.content.Context;
import android.text.TextUtils;

import com.mivarex.uniuni.R;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.topic.UNIUser;
import com.garvarex.model.utils.ImageUtil;
import com.garvarex.model.utils.ImageUtil.EImageResolutionLevel;
import com.garvarex.model.utils.Json;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class HotspotMessage implements Serializable{
	private static final long serialVersionUID = 1L;
	private String userName;
	private String message;
	private long timeStamp;
	private UNIUser mUser = null;
	/**
	 * Raw list of image URL strings, null until the first refresh; the URL getters read only its
	 * first entry.
	 */
	private ArrayList mImageUrls = null;
	private boolean mAnonymous = false;
	
	
	public static HotspotMessage messageWithData(JSONObject data) {
		HotspotMessage response = new HotspotMessage();
		response.refreshFromJSONObj(data);
		return response;
	}
	
	public void refreshFromJSONObj(JSONObject data) {
		setUserName(Json.getString(data, "username"));
		setMessage(Json.getString(data, "text"));
		setTimeStamp(Json.getLong(data, "ts"));
		mAnonymous = Json.getBoolean(data, "anonymous");
		// The list is created once and cleared on later refreshes, so URLs from an earlier payload
		// do not mix with the new ones.
		if (mImageUrls == null) {
			mImageUrls = new ArrayList();
		} else {
			mImageUrls.clear();
		}
		for (String url : (ArrayList<String>) Json.getStringArray(data, "images")) {
			mImageUrls.add(url);
		}
		JSONObject userData = Json.getJSONObject(data, "user");
		// A new UNIUser replaces the old one on every refresh, built from whatever the "user"
		// lookup returns.
		mUser = new UNIUser(userData);
	}
	
	/**
	 * Matches by numeric user id when the user object has one; otherwise compares screen names, where
	 * TextUtils.equals counts two nulls as equal.
	 */
	public boolean isPostByCurrentSignInUser(Context context) {
		if (getUser() != null && getUser().getUserId() != 0){
			return getUser().getUserId() == UserPreference.getUserId(context);
		} else {
			return TextUtils.equals(UserPreference.getScreenName(context), getUserName());
		}
	}
	
	public boolean hasImage() {
		return mImageUrls != null && !mImageUrls.isEmpty();
	}
	
	public String getUserName() {
		return userName;
	}
	
	public String getDisplayName() {
		// Anonymous messages show a localized placeholder from the application context instead of
		// the stored user name.
		return isAnonymous() ? (AppContext.getContext().getString(R.string.anonymous_response)) : getUserName();
	}
	
	public String getMessage() {
		return message;
	}
	
	public UNIUser getUser() {
		return mUser;
	}
	
	public String getImageUrl() {
		return mImageUrls != null && mImageUrls.size() > 0 ? (String)mImageUrls.get(0) : null;
	}
	
	public String getImageThumbnailUrl() {
		// Takes the same first URL as getImageUrl and passes it through ImageUtil at the small
		// resolution level; null when there are no images.
		return mImageUrls != null && mImageUrls.size() > 0 ? ImageUtil.imageUrlWithResolutionLevel((String)mImageUrls.get(0), EImageResolutionLevel.EImageResolutionLevel_Small) : null;
	}
	
	public boolean isAnonymous() {
		return mAnonymous;
	}
	
	public void setAnonymous(boolean anonymous) {
		this.mAnonymous = anonymous;
	}
	
	public long getTimeStamp() {
		return timeStamp;
	}	
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	
}
