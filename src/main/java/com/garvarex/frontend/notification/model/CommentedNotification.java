/*
 * Wraps a stored comment notification and keeps a parsed list of at most 15 of its comments next
 * to the JSON text the notification holds. The constructor parses that text once. Later,
 * appendComments adds new comments to both the list and the JSON, then saves the text and the
 * running count through RSTNotification. Read state, the commenters' label and the "more" check
 * all read the wrapped notification and this list, so both should change only through these
 * methods to stay in step.
 */
package com.garvarex.frontend.notification.model;

import android.content.Context;
import android.text.TextUtils;

import com.mivarex.uniuni.R;
import com.garvarex.model.foundation.RSTNotification;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.topic.RSTComment;
import com.garvarex.model.utils.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentedNotification
{
	private RSTNotification notification;
	/**
	 * Parsed RSTComment objects, capped at 15, in stored or insertion order.
	 */
	private ArrayList comments;
	
	public CommentedNotification(RSTNotification notification)
	{
		this.notification = notification;
		this.comments = new ArrayList();
		
		loadComments(this.notification.getComments());
	}
	
	private void loadComments(String sComments)
	{
		JSONArray cList = Json.loadArray(sComments);
		// Only the first 15 stored comments are parsed; a stored array of 20 yields 15 entries.
		int length = cList.length() > 15 ? 15 : cList.length();
		
		for (int f=0; f<length; ++f)
		{
			JSONObject cObject = Json.getJSONObject(cList, f);
			RSTComment comment = RSTComment.parseObject(cObject);
			comments.add(comment);
		}
		
	}
	
	public int getSerialNo()
	{
		return notification.getSerialNo();
	}
	
	public long getTopicId()
	{
		return notification.getTopicId();
	}
	
	public long getStoryId()
	{
		return notification.getStoryId();
	}
	
	public String getType()
	{
		return notification.getType();
	}
	
	public String getContent()
	{
		return notification.getContent();
	}
	
	public String getComments()
	{
		return notification.getComments();
	}
	
	public int getStoryType()
	{
		return notification.getStoryType();
	}
	
	public String getTypeContent()
	{
		return notification.getTypeContent();
	}
	
	public boolean isRead()
	{
		return notification.getStatus() == RSTNotification.kReadStatus_Read;
	}
	
	public void setRead(boolean read)
	{
		notification.setStatus(read ? RSTNotification.kReadStatus_Read : RSTNotification.kReadStatus_Unread);
		// Saves the new status under the serial number, for both true and false, so the change
		// outlives this wrapper.
		RSTNotification.changeNotificationReadStatus(notification.getSerialNo(), notification.getStatus()); 
	}
	
	public void appendComments(String sComments)
	{
		JSONArray comments = Json.loadArray(sComments);
		// Room left under the cap of 15; with 12 held and 5 new, only the first 3 new ones are
		// inserted.
		int remainedCount = 15 - this.comments.size();
		if (remainedCount > 0)
		{
			if (comments.length() <= remainedCount)
			{
				remainedCount = comments.length();
			}
			
			// The stored JSON is reparsed so each insertion can be mirrored at the same index,
			// then written back as text afterwards.
			JSONArray origin = Json.loadArray(notification.getComments());
			for (int f=0; f<remainedCount; ++f)
			{
				JSONObject cObject = Json.getJSONObject(comments, f);
				
				RSTComment comment = RSTComment.parseObject(cObject);
				insertComment(comment, this.comments, origin);
			}
			
			notification.setComments(origin.toString());
		}
		
		// The count grows by every new comment, including those dropped for lack of room, so it
		// can exceed the list size.
		notification.setCommentsCount(notification.getCommentsCount() + comments.length());
		RSTNotification.changeNotificationComments(notification.getSerialNo(), notification.getComments(), notification.getCommentsCount());
	}
	
	// Keeps the list ordered newest first by creation time
	private void insertComment(RSTComment comment, ArrayList list, JSONArray origin)
	{
		boolean inserted = false;
		int size = list.size();
		for (int f = 0; f < size; ++f)
		{
			RSTComment origin_comment = (RSTComment) list.get(f);
			// A comment goes before the first held one created strictly earlier; with held times
			// [9,5,2] a new comment at 5 lands at index 2, after the existing 5.
			if (origin_comment.getCreateAt() < comment.getCreateAt())
			{
				list.add(f, comment);
				if (origin != null)
				{
					JSONObject nObject = RSTComment.mixtureObject(comment);
					// Shifts each JSON element one slot right, from the end down to f, then writes
					// the new object at f, so origin keeps the list's order.
					for (int i = origin.length(); i > f; --i) Json.putJsonObject(origin, i, Json.getJSONObject(origin, i - 1));
					Json.putJsonObject(origin, f, nObject);
				}
				
				inserted = true;
				break;
			}
		}
		
		// An empty list, or a comment no newer than any held one, is appended at the end of both.
		if (!inserted)
		{
			list.add(comment);
			if (origin != null)
			{
				JSONObject nObject = RSTComment.mixtureObject(comment);
				Json.putJsonObject(origin, nObject);
			}
		}
	}
	
	public ArrayList getCommentList()
	{
		return this.comments;
	}
	
	public String buildCommentersLabel()
	{
		int maxCount = comments.size() > 3 ? 3 : comments.size();
		
		StringBuffer label = new StringBuffer();
		
		// Used as a set of names already written, so each commenter appears once.
		HashMap names = new HashMap();
		boolean anonymous = false;
		
		Iterator it = comments.iterator();
		while (it.hasNext())
		{
			RSTComment nComment = (RSTComment)it.next();
			// Anonymous comments only set the flag and never add a name.
			if (nComment.getAnonymous())
			{
				anonymous = true;
				continue;
			}
			
			if (names.containsKey(nComment.getUserName()))
			{
				continue;
			}
			
			// The first three distinct names are joined with "、"; later distinct names are only
			// counted.
			if (names.size() != 0 && names.size() < 3)
			{
				label.append("、");
			}
			if (names.size() < 3)
			{
				label.append(nComment.getUserName());	
			}
			
			names.put(nComment.getUserName(), "");
		}
		
		// More than three names adds the rank string. With fewer than three names and any
		// anonymous comment, the anonymous label is appended instead, so one name gives "name、"
		// plus that label. Exactly three names adds nothing.
		if (names.size() > 3)
		{
			label.append(AppContext.getContext().getString(R.string.rank));
		} else if (names.size() < 3 && anonymous) {
			if (names.size() != 0)
			{
				label.append("、");
			}
			label.append(AppContext.getContext().getString(R.string.anonymous_response));
		}
		
		Context context = AppContext.getContext();
		// The label is placed into one format string, and the result is combined with the total
		// comment count in a second.
		String sName = String.format(context.getString(R.string.comment_name_format), label.toString());
		return String.format(context.getString(R.string.new_message_com), sName, String.valueOf(notification.getCommentsCount()));
	}
	
	public boolean hasMoreComments()
	{
		// Only unread reply notifications already holding the full 15 comments offer more.
		return !isRead() && comments != null && comments.size() >= 15
			&& TextUtils.equals(notification.getType(), "reply");
		
	}
}
