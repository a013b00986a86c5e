/*
 * Models a topic read from server JSON. The JSON constructor overwrites all five fields, while the
 * no-arg constructor keeps the -1 id and follower count. The follower count is then changed
 * locally through the inc and dec methods, which return the new value.
 */
package com.garvarex.model.topic;

import android.text.TextUtils;

import com.garvarex.model.utils.Json;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * RSTTopic就是Restful API的 topic的数据结构
 */
public class RSTTopic implements Serializable
{
	
	private static final long serialVersionUID = 1L;

	private long mTopicId = -1;
	private long mFollowersCount = -1;
	private long mTimeStamp;
    // 类型，如 video
    private String mType;

	private String mTopicName = null;

	public RSTTopic()
	{
	};

	public RSTTopic(JSONObject anJson)
	{
		setTopicValuesFromJson(anJson);
	}

	public long getTopicId()
	{
		return mTopicId;
	}
	
	public void setTopicId(long aTopicId)
	{
		mTopicId = aTopicId;
	}
	
	public String getTopicName()
	{
		return mTopicName;
	}

	public void setTopicName(String topicName)
	{
		mTopicName = topicName;
	}
	
	public long getFollowersCount()
	{
		return mFollowersCount;
	}
	
	public boolean isVideoTopic()
	{
		// TextUtils.equals handles null, so a topic without a "type" is never a video topic.
		return TextUtils.equals(mType, "video");
	}
	
	public void setFollowersCount(long aFollowersCount)
	{
		mFollowersCount = aFollowersCount;
	}

	public long incFollowersCount()
	{
		mFollowersCount += 1;
		return mFollowersCount;
	}

	public long decFollowersCount()
	{
		// Only counts of 1 or more are lowered, so 0 stays 0 and an unset -1 stays -1;
		// incrementing that -1 gives 0.
		if (mFollowersCount >= 1)
		{
			mFollowersCount -= 1;
		}
		return mFollowersCount;
	}

	public long getTimeStamp()
	{
		return mTimeStamp;
	}

	public void setTimeStamp(long aTimeStamp)
	{
		mTimeStamp = aTimeStamp;
	}
	

	private void setTopicValuesFromJson(JSONObject anJson)
	{
		mTopicId = Json.getLong(anJson, "id");
		mTopicName = Json.getString(anJson, "name");
		mFollowersCount = Json.getLong(anJson, "followers_count");
		mTimeStamp = Json.getLong(anJson, "updated");
        mType = Json.getString(anJson, "type");
	}
}
