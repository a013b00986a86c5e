/*
 * Turns a JSON array of server notifications into stored RSTNotification rows, and folds a story's
 * rows together once they are seen. System items become standalone rows. Other items are grouped
 * by type, topic and story: a new comment is prepended into the existing unread row of that group,
 * or starts a new row. mergeNotifications later moves a story's unread rows into read rows of the
 * same type and lowers the saved unread counter. Stored comment arrays stay newest first and
 * capped at 15, while the separate count keeps the full total.
 */
package com.garvarex.frontend.notification.model;

import android.content.Context;
import android.text.TextUtils;

import com.garvarex.model.foundation.RSTNotification;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.utils.Json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationSync
{
	public static final void parseNotifications(JSONArray notifications)
	{
		// Null or empty input does nothing.
		if (notifications == null || notifications.length() == 0)
		{
			return;
		}
		
		int length = notifications.length();
		for (int f=0; f<length; ++f)
		{
			JSONObject nObject = Json.getJSONObject(notifications, f);
			
			String type = Json.getString(nObject, "type");
			if (TextUtils.equals("system", type))
			{
				JSONObject payload = Json.getJSONObject(nObject, "payload");
				String message = Json.getString(payload, "message");
				
				if (!TextUtils.isEmpty(message))
				{
					// System rows have no topic or story, marked by -1 ids; they hold the message
					// as content and an empty comment list.
					RSTNotification.appendNotification("system", -1L, 
							-1L, message, "", 1, 0, "");					
				}
			}
			else
			{
				JSONObject payload = Json.getJSONObject(nObject, "payload");
				JSONObject storyObject = Json.getJSONObject(payload, "story");
				
				JSONObject topicObject = Json.getJSONObject(storyObject, "topic");
				long topicId = Json.getLong(topicObject, "id");
				long storyId = Json.getLong(storyObject, "id");
				String content = Json.getString(storyObject, "text");
				
				int storyType = RSTNotification.kRSTStoryType_PicText;
				String videoUrl = "";
				JSONObject videoObject = null;
				try
				{
					// getJSONObject throws when there is no "video" key, so the catch leaves
					// videoObject null and the story stays picture-and-text.
					videoObject = storyObject.getJSONObject("video");
				} catch (Exception e) {}
				if (videoObject != null)
				{
					storyType = RSTNotification.kRSTStoryType_Video;
					videoUrl = Json.getString(videoObject, "thumbnail_url");
				}
				
				JSONObject comment = Json.getJSONObject(payload, "comment");
				// Each non-system item carries exactly one comment.
				addComment(type, topicId, storyId, content, comment, 1, storyType, videoUrl);
			}
		}
	}
	
	public static void mergeNotifications(long topicId, long storyId)
	{
		List unreadNotifications = RSTNotification.queryNotifications(topicId, storyId, RSTNotification.kReadStatus_Unread);
		List readNotifications = RSTNotification.queryNotifications(topicId, storyId, RSTNotification.kReadStatus_Read);
		// Nothing to fold when none of this story's rows is unread.
		if (unreadNotifications.size() == 0)
		{
			return;
		}
		
		// Fold each unread notification into a read one of the same type, or mark it read itself
		int unreadCnt = 0;
		Iterator it = unreadNotifications.iterator();
		while (it.hasNext())
		{
			RSTNotification notification = (RSTNotification)it.next();
			// Summed before merging, so every comment of every unread row counts; rows with 2 and
			// 3 comments lower the counter by 5.
			unreadCnt += notification.getCommentsCount();
			
			boolean found = false;
			Iterator rit = readNotifications.iterator();
			while (rit.hasNext())
			{
				RSTNotification readNotification = (RSTNotification)rit.next();
				if (!TextUtils.equals(notification.getType(), readNotification.getType()))
				{
					continue;
				}
				
				// Only the first read row of the same type receives the comments, and the unread
				// row is then deleted.
				mergeNotificationComments(readNotification, notification);
				
				RSTNotification.removeNotification(notification.getSerialNo());
				found = true;
				break;
			}
			
			if (!found)
			{
				notification.setStatus(RSTNotification.kReadStatus_Read);
				RSTNotification.changeNotificationReadStatus(notification.getSerialNo(), RSTNotification.kReadStatus_Read);
				// Added so later unread rows of this type in the same loop fold into it instead of
				// staying separate.
				readNotifications.add(notification);
			}
		}
		
		Context context = AppContext.getContext();
		int unreadCount = UserPreference.getUnreadNotificationCount(context);
		// Floored at 0: a saved count of 4 with 5 merged comments saves 0, not -1.
		if (unreadCount > unreadCnt)
		{
			UserPreference.saveUnreadNotificationCount(context, unreadCount-unreadCnt);
		} else {
			UserPreference.saveUnreadNotificationCount(context, 0);
		}
	}
	
	private static void addComment(String type, long topicId, long storyId, String content, JSONObject comment, int status, int storyType, String typeContent)
	{
		boolean found = false;
		// Only unread rows of this topic and story are candidates; the loop still checks type, ids
		// and status.
		List unreads = RSTNotification.queryNotifications(topicId, storyId, RSTNotification.kReadStatus_Unread);
		Iterator it = unreads.iterator();
		while (it.hasNext())
		{
			RSTNotification notification = (RSTNotification)it.next();
			
			if (TextUtils.equals(notification.getType(), type)
				&& notification.getStoryId() == storyId 
				&& notification.getTopicId() == topicId
				&& notification.getStatus() == RSTNotification.kReadStatus_Unread)
			{
				found = true;
				JSONArray comments = Json.loadArray(notification.getComments());
				// A full array loses its last, oldest entry before the new comment goes to the
				// front, keeping at most 15.
				if (comments.length() >= 15)
				{
					Json.deleteObject(comments, comments.length()-1);
				}
				
				comments = prependComment(comments, comment, 0);
				notification.setComments(comments.toString());
				
				// The count rises by one even when an old comment was dropped.
				notification.setCommentsCount(notification.getCommentsCount() + 1);
				RSTNotification.changeNotificationComments(notification.getSerialNo(), notification.getComments(), notification.getCommentsCount());
				
				break;
			}
		}
		
		if (!found)
		{
			JSONArray comments = new JSONArray();
			Json.putJsonObject(comments, comment);
			
			// No unread row of this group exists, so a new row is stored holding just this
			// comment.
			RSTNotification.appendNotification(type, topicId, storyId, content, comments.toString(), 1, storyType, typeContent);
		}
	}
	
	
	private static void mergeNotificationComments(RSTNotification mine, RSTNotification other)
	{
		JSONArray myComments = Json.loadArray(mine.getComments());
		JSONArray otherComments = Json.loadArray(other.getComments());
		
		// Copy only as many of the other comments as still fit under the cap of 15
		int remainedCount = 15 - myComments.length();
		if (remainedCount > 0)
		{
			if (otherComments.length() <= remainedCount)
			{
				remainedCount = otherComments.length();
			}
			
			// Walking backwards while prepending keeps the other row's order. With 13 held and
			// other [a,b,c,d], room is 2, so b then a are prepended, giving [a,b, then the 13].
			for (int f=remainedCount-1; f>=0; --f)
			{
				JSONObject comment = Json.getJSONObject(otherComments, f);
				myComments = prependComment(myComments, comment, 0);
			}
			
			mine.setComments(myComments.toString());
		}
		
		// Counts are summed in full even when some comments did not fit.
		mine.setCommentsCount(mine.getCommentsCount() + other.getCommentsCount());
		RSTNotification.changeNotificationComments(mine.getSerialNo(), mine.getComments(), mine.getCommentsCount());
	}
	
	private static JSONArray prependComment(JSONArray origin, JSONObject object, int type)
	{
		// Builds a new array with the object at index 0 followed by each element of origin, one
		// longer than origin.
		ArrayList list = new ArrayList();
		int length = origin.length();
		for (int f=0; f<length; ++f)
		{
			list.add(Json.getJSONObject(origin, f));
		}
		
		list.add(0, object);
		
		JSONArray comments = new JSONArray();
		int clength = list.size();
		for (int f=0; f<clength; ++f)
		{
			JSONObject comment = (JSONObject)list.get(f);
			Json.putJsonObject(comments, f, comment);
		}
		
		return comments;
	}
}
