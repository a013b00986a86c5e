/*
 * Represents a user profile with id, name, avatar URL, modification time, type and cover image
 * URL. It can be built from a server JSON object. Static lookups go to a native cache by user id.
 * The instance methods reload, append and update pass no arguments, so the instance itself is the
 * only input their native side receives.
 */
package com.garvarex.model.foundation;

import com.garvarex.model.utils.Json;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class RSTUser implements Serializable {
	
	public final static int kUserType_Regular = 0;
	
	private static final long serialVersionUID = 1L;
	private long mUid;
	private String mName;
	private String mAvatarUrl;
	/**
	 * Defaults to construction time until set from JSON or a setter.
	 */
	private Date mModifiedAt = new Date();
	private int mType;
	private String mCover;

    /**
     * Ids of zero or below return null without consulting the native cache, e.g. findUser(0) is
     * null.
     */
    public static RSTUser findUser(long userId) {
        return userId > 0 ? nativeFindUser(userId) : null;
    }

    public static boolean isInCache(long userId) {
        return nativeIsInCache(userId);
    }

	public RSTUser() {
	}

	/**
	 * Equivalent to the no-argument constructor followed by setValuesFromJson.
	 */
	public RSTUser(JSONObject json) {
		this.setValuesFromJson(json);
	}

	public RSTUser(long userId, String userName) {
		mUid = userId;
		mName = userName;
	}
	
	public void reloadFromCache() {
		nativeReloadFromCache();
	}
	
	public boolean appendToCache() {
		return nativeAppendToCache();
	}
	
	public boolean updateToCache() {
		return nativeUpdateToCache();
	}
	
	public long getUserId() {
		return mUid;
	}

	public void setUserId(long userId) {
		this.mUid = userId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}
	
	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.mAvatarUrl = avatarUrl;
	}

	/**
	 * Truncates to whole seconds since the epoch, e.g. 2999 ms gives 2.
	 */
	private long getModifiedTime() {
		return TimeUnit.MILLISECONDS.toSeconds(mModifiedAt.getTime());
	}

	public Date getModifiedAt() {
		return mModifiedAt;
	}
	
	public void setModifiedAt(Date modified) {
		this.mModifiedAt = modified;
	}
	
	public void setModifiedAt(long modified) {
		mModifiedAt = new Date(modified);
	}
	
	public int getType() {
		return mType;
	}
	
	public void setType(int type) {
		mType = type;
	}
	
	public String getCover() {
		return mCover;
	}
	
	public void setCover(String cover) {
		mCover = cover;
	}
	
    /**
     * mType is not read from JSON, so it keeps its current value, which is 0 (kUserType_Regular)
     * for a newly built user.
     */
    public void setValuesFromJson(JSONObject json) {
        mUid = Json.getLong(json, "uid");
        mName = Json.getString(json, "name");
        mAvatarUrl = Json.getString(json, "avatar");
        mModifiedAt = Json.getDate(json, "uv");
		mCover = Json.getString(json, "background_url");
    }
    	
	private native boolean nativeAppendToCache(); 
	private native boolean nativeUpdateToCache();
	private native void nativeReloadFromCache();

    private native static RSTUser nativeFindUser(long userId);
    private native static boolean nativeIsInCache(long userId);
}
