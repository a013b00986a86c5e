/*
 * Describes one stored notification about a story: serial number, type string, topic and story
 * ids, content, comments with a count, read status, story type and extra type content. The static
 * methods wrap native storage. appendNotification returns an object only when the native side
 * hands back a positive serial number. Each load or query method opens a native query-set handle,
 * pulls rows with NextNotification until it returns null or a count runs out, then passes the
 * handle to CacheStore.ReleaseQuerySet. A zero handle gives an empty list. The change and remove
 * methods work by serial number and do not touch RSTNotification objects already in memory.
 */
package com.garvarex.model.foundation;

import com.garvarex.model.store.CacheStore;

import java.util.ArrayList;
import java.util.List;

public class RSTNotification {
	public static final int kRSTStoryType_PicText = 0;
	public static final int kRSTStoryType_Video = 1;

    public static final int kReadStatus_Unread = 0;
    public static final int kReadStatus_Read = 1;

	/**
	 * Serial number assigned by the native store on append. It identifies the row for the change
	 * and remove calls.
	 */
	private int mSerialNo; 
	private String mType; 
	private long mTopicId; 
	private long mStoryId; 
	private String mContent; 	
	private String mComments; 
	private int mCommentsCount;
	private int mStatus;
	private int mStoryType;
	private String mTypeContent;

	public RSTNotification() {
	}
	
	/**
	 * Status always starts as Unread here, whatever the stored row may later hold.
	 */
	public RSTNotification(int serialNo, String type, long topicId, long storyId, String content, String comments, int commentsCount, int storyType, String typeContent) {
		mSerialNo = serialNo;
		mType = type;
		mTopicId = topicId;
		mStoryId = storyId;
		mContent = content;
		mComments = comments;
		mCommentsCount = commentsCount;
		mStatus = kReadStatus_Unread;
		mStoryType = storyType;
		mTypeContent = typeContent;
	}
	
	public int getSerialNo() {
		return mSerialNo;
	}

	public void setSerialNo(int serialNo) {
		mSerialNo = serialNo;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public long getTopicId() {
		return mTopicId;
	}

	public void setTopicId(long topicId) {
		mTopicId = topicId;
	}

	public long getStoryId() {
		return mStoryId;
	}

	public void setStoryId(long storyId) {
		mStoryId = storyId;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public String getComments() {
		return mComments;
	}

	public void setComments(String comments) {
		mComments = comments;
	}
	
	public int getCommentsCount() {
		return mCommentsCount;
	}

	public void setCommentsCount(int commentsCount) {
		mCommentsCount = commentsCount;
	}
	
	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}
	
	public void setStoryType(int storyType) {
		mStoryType = storyType;
	}
	
	public int getStoryType() {
		return mStoryType;
	}
	
	public void setTypeContent(String typeContent) {
		mTypeContent = typeContent;
	}
	
	public String getTypeContent() {
		return mTypeContent;
	}
	
	/**
	 * Stores first, then builds the Java object only on success. A returned serial of 0 or -1
	 * gives null, so callers must check the result.
	 */
	public static RSTNotification appendNotification(String type, long topicId, long storyId, String content, String comments, int commentsCount, int storyType, String typeContent) {
		int serialNo = AppendNotification(type, topicId, storyId, content, comments, commentsCount, storyType, typeContent);
		return serialNo>0 ? (new RSTNotification(serialNo, type, topicId, storyId, content, comments, commentsCount, storyType, typeContent)) : null;
	}
	
	/**
	 * Takes kReadStatus_Unread or kReadStatus_Read. The new status is not reflected in instances
	 * already loaded.
	 */
	public static void changeNotificationReadStatus(int serialNo, int status) {
		ChangeNotificationReadStatus(serialNo, status);
	}
	
	public static void changeNotificationComments(int serialNo, String comments, int count) {
		ChangeNotificationComments(serialNo, comments, count);
	}
	
	public static void removeNotification(int serialNo) {
		RemoveNotification(serialNo);
	}
	
	/**
	 * Returns at most count read notifications. Because && short-circuits, NextNotification is not
	 * called once count reaches zero, so with count 3 and ten stored rows only three are fetched.
	 * The handle is still released. A count of zero or less gives an empty list, though the set is
	 * still opened and released.
	 */
	public static List loadHasReadNotifications(int count) {
		ArrayList result = new ArrayList();
		long notificationSet = LoadNotifications(kReadStatus_Read);
		if( notificationSet!=0 ) {
			RSTNotification notification;
			while( count>0 && (notification=NextNotification(notificationSet))!=null ) {
				result.add(notification);
				--count;
			}
			CacheStore.ReleaseQuerySet(notificationSet);
		}
		return result;
	}
	
	/**
	 * Same as the one-argument version, but passes latest_serialNumber to the native query. How it
	 * narrows the rows is decided on the native side.
	 */
	public static List loadHasReadNotifications(int latest_serialNumber, int count) {
		ArrayList result = new ArrayList();
		long notificationSet = LoadNotifications(kReadStatus_Read, latest_serialNumber);
		if( notificationSet!=0 ) {
			RSTNotification notification;
			while( count>0 && (notification=NextNotification(notificationSet))!=null ) {
				result.add(notification);
				--count;
			}
			CacheStore.ReleaseQuerySet(notificationSet);
		}
		return result;
	}
	
	/**
	 * Has no cap, so every unread row in the set is collected before the handle is released.
	 */
	public static List loadUnreadNotifications() {
		ArrayList result = new ArrayList();
		long notificationSet = LoadNotifications(kReadStatus_Unread);
		if( notificationSet!=0 ) {
			RSTNotification notification;
			while( (notification=NextNotification(notificationSet))!=null ) {
				result.add(notification);
			}
			CacheStore.ReleaseQuerySet(notificationSet);
		}
		return result;	
	}
	
	/**
	 * Collects all rows the native side matches for the given topic, story and story type,
	 * releasing the handle afterwards.
	 */
	public static List queryNotifications(long topicId, long storyId, int storyType) {
		ArrayList result = new ArrayList();
		long notificationSet = QueryNotifications(topicId, storyId, storyType);
		if( notificationSet!=0 ) {
			RSTNotification notification;
			while( (notification=NextNotification(notificationSet))!=null ) {
				result.add(notification);
			}
			CacheStore.ReleaseQuerySet(notificationSet);
		}
		return result;			
	}
	
	private native static int AppendNotification(String type, long topicId, long storyId, String content, String comments, int commentsCount, int storyType, String typeContent);
	private native static void ChangeNotificationReadStatus(int serialNo, int status);
	private native static void ChangeNotificationComments(int serialNo, String comments, int count);
	private native static void RemoveNotification(int serialNo);
	private native static long LoadNotifications(int status);
	private native static long LoadNotifications(int status, int latest_serialNumber);
	private native static long QueryNotifications(long topicId, long storyId, int storyType);
	/**
	 * Returns the next row of the set as a new object, or null when the set is exhausted. Every
	 * loop above relies on that null to stop.
	 */
	private native static RSTNotification NextNotification(long notificationSet);
}
