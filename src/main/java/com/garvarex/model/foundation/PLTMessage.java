/*
 * Holds one chat message: its local and server ids, status, type, text content, sender details and
 * picture size. It is filled either through setters or from a server JSON object via
 * setValuesFromJson, which maps short keys onto the fields. pretty() turns the message into
 * display text chosen by its type, reading string resources through AppContext. The cache calls
 * hand the conversation uuid to native methods. removeFromCache marks the message Deleted before
 * its native call, so it runs at most once per instance.
 */
package com.garvarex.model.foundation;

import com.mivarex.uniuni.R;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.utils.Json;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PLTMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public final static int MessageStatus_Normal = 0;
	public final static int MessageStatus_Uploading = 1;
	public final static int MessageStatus_Failure = 2;
	public final static int MessageStatus_Deleted = 3;

	public final static int MessageInitialLocalId = 0x100000;

	private long mLocalId;
	private long mServerId;
	private int mStatus;
	private String mContent;
	private PLTMessageType mType;
	/**
	 * Defaults to construction time, so a new message carries a timestamp even if setCreatedAt is
	 * never called.
	 */
	private Date mCreatedAt = new Date();
	private long mConsServerId;
	private String mConsUuid;
	private long mUserId;
	private String mUserName;
	private String mAvatarUrl;
	private String mPicUrl;
	private int mWidth;
	private int mHeight;
	
	public PLTMessage() {
		mStatus = MessageStatus_Normal;
	}
	
	public PLTMessage(String consUuid, long localId) {
		mLocalId = localId;
		mConsUuid = consUuid;
		mStatus = MessageStatus_Normal;
	}

	public long getLocalId() {
		return mLocalId;
	}

	public void setLocalId(long localId) {
		this.mLocalId = localId;
	}

	public long getServerId() {
		return mServerId;
	}

	public void setServerId(long serverId) {
		this.mServerId = serverId;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public PLTMessageType getType() {
		return mType;
	}

	/**
	 * mType stays null until setType or setValuesFromJson runs, and in that case this throws
	 * NullPointerException.
	 */
	private String getTypeValue() {
		return mType.getApiValue();
	}

	public void setType(PLTMessageType type) {
		this.mType = type;
	}

	/**
	 * Maps the API code through valueOfApiKey, so a null or unknown code yields None rather than
	 * null.
	 */
	public void setType(String type) {
		mType = PLTMessageType.valueOfApiKey(type);
	}

	public Date getCreatedAt() {
		return mCreatedAt;
	}

	/**
	 * Truncates to whole seconds since the epoch, e.g. 1500 ms gives 1.
	 */
	private long getCreatedTime() {
		return TimeUnit.MILLISECONDS.toSeconds(mCreatedAt.getTime());
	}

	public void setCreatedAt(Date createdAt) {
		this.mCreatedAt = createdAt;
	}

	/**
	 * Takes milliseconds since the epoch, as java.util.Date(long) does.
	 */
	public void setCreatedAt(long creationDate) {
		mCreatedAt = new Date(creationDate);
	}

	public String getConsUuid() {
		return mConsUuid;
	}

	public void setConsUuid(String consUuid) {
		this.mConsUuid = consUuid;
	}

	public long getConsServerId() {
		return mConsServerId;
	}

	public void setConsServerId(long consServerId) {
		this.mConsServerId = consServerId;
	}

	public long getUserId() {
		return mUserId;
	}

	public void setUserId(long uid) {
		this.mUserId = uid;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.mAvatarUrl = avatarUrl;
	}
	
	public String getPicUrl() {
		return mPicUrl;
	}

	public void setPicUrl(String picUrl) {
		this.mPicUrl = picUrl;
	}
	
	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}
	
	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
		this.mHeight = height;
	}
	
	/**
	 * Switching on a null mType throws NullPointerException. Text and any other unlisted type
	 * return the raw content. Group operations and Promote return an empty string. Name cards,
	 * pictures, locations and web links get localized text instead.
	 */
	public String pretty() {
		String result;
		switch(mType) {
		case NameCard: {
			// The content of a name card message is itself JSON, and its screen_name fills the
			// format string.
			JSONObject json = Json.load(mContent);
			result = String.format(getString(R.string.namecard_message_format), Json.getString(json, "screen_name"));
			break; }
		case Picture:
			result = getString(R.string.picture_message);
			break;
		case Location:
			result = getString(R.string.location_message);
			break;
		case Web:
			result = getString(R.string.web_message);
			break;
		case OpAddPeople:
		case OpRemovePeople:
		case OpChangeTitle:
		case Promote:
			result = "";
			break;
		default:
			result = mContent;
		}
		
		return result;
	}
	
	/**
	 * Needs AppContext to hold a live context before pretty() is called for any type that reads a
	 * resource.
	 */
	private static final String getString(int resId) {
		return AppContext.getContext().getResources().getString(resId);
	}

	/**
	 * Overwrites every field except mLocalId and mConsUuid, so those must be set separately, for
	 * example through the two-argument constructor.
	 */
	public void setValuesFromJson(JSONObject json) {
		mConsServerId = Json.getLong(json, "pid");
		mCreatedAt = Json.getDate(json, "ts");
        // Any status other than "d" becomes Normal, so a local Uploading or Failure state is
        // replaced by the server's view.
        mStatus = Json.getString(json, "status").equals("d") ? MessageStatus_Deleted : MessageStatus_Normal;
		mServerId = Json.getLong(json, "mid");
		mContent = Json.getString(json, "text");
		String typeValue = Json.getString(json, "mtype");
		// An unrecognised mtype becomes None instead of failing.
		mType = PLTMessageType.valueOfApiKey(typeValue);
		mUserId = Json.getLong(json, "uid");
		mUserName = Json.getString(json, "name");
		mAvatarUrl = Json.getString(json, "avatar");
		mPicUrl = Json.getString(json, "url_r");
		mWidth = Json.getInteger(json, "width");
		mHeight = Json.getInteger(json, "height");
	}

	public boolean appendToCache() {
		return nativeAppendToCache(mConsUuid);
	}

	public boolean updateToCache() {
		return nativeUpdateToCache(mConsUuid);
	}

	/**
	 * The status flips to Deleted before the native call, so even if that call returns false, a
	 * second call returns false without reaching the native side.
	 */
	public boolean removeFromCache() {
		if(mStatus != MessageStatus_Deleted) {
			mStatus = MessageStatus_Deleted;
			return nativeRemoveFromCache(mConsUuid);
		}
		else
			return false;
	}

	private native boolean nativeAppendToCache(String consUuid); 
	private native boolean nativeUpdateToCache(String consUuid);
	private native boolean nativeRemoveFromCache(String consUuid);

	/**
	 * Each constant carries the short code used in the JSON "mtype" field, and valueOfApiKey maps
	 * a code back to its constant.
	 */
	public enum PLTMessageType {	
		None(""),
		Text("t"),
		Audio("a"),
		Video("v"),
		Picture("p"),
		NameCard("n"),
		BurnAfterRead("s"),
		Web("w"),
		Location("lo"),
		App("am"),
		Promote("pm"),
		OpLike("l"),
		OpDelete("d"),
		OpAddPeople("ap"), 
		OpRemovePeople("rp"), 
		OpChangeTitle("ut");
		
		final String apiValue;
		
		private PLTMessageType(String value) {
			apiValue = value;
		}
		
		public String getApiValue() {
			return apiValue;
		}
			
		/**
		 * Scans the constants in declaration order and returns the first whose code equals the
		 * argument. For example, "lo" gives Location, and "xyz" or null gives None.
		 */
		public static PLTMessageType valueOfApiKey(String typeValue) {
			PLTMessageType result = None;
			if( typeValue != null ) {
				for( PLTMessageType type : PLTMessageType.values() ) {
					if( type.apiValue.equals(typeValue) ) {
						result = type;
						break;
					}
				}
			}
			
			return result;
		}
	}
}
