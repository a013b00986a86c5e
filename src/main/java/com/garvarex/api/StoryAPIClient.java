/*
 * Builds REST URLs under baseUrl and hands each one, with the caller's ResponseCallback, to
 * RequestLauncher or to an ImageUploadTask run on a thread pool executor, so every method returns
 * before its reply arrives. Form bodies are built as NameValuePair lists for POST and PATCH, and
 * query parameters as a Bundle for GET. Requests that carry a file go through ImageUploadTask,
 * whose execute arguments are always the file path first and the URL second. The only state the
 * class keeps is its single instance. Video posts also share the video topic id that
 * UserPreference caches with VideoTopicCallback, which fetches the id and then calls back into
 * postVideoStoryToTopic.
 */
package com.garvarex.api;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvarex.model.preference.GlobalPreference;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.service.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StoryAPIClient {

	/**
	 * Copied once, when the class is initialized, from AccountApi.apiUrl, and used as the prefix
	 * of every URL built here.
	 */
	private static final String baseUrl = AccountApi.apiUrl;

	private static StoryAPIClient instance = null;

	/**
	 * Synchronized so that two threads calling this first at the same time cannot each create
	 * their own instance.
	 */
	public static synchronized StoryAPIClient getInstance(){
		if(StoryAPIClient.instance == null)
			StoryAPIClient.instance = new StoryAPIClient();
		return StoryAPIClient.instance;
	}

	// Topics API
	// POST /topics/{topic-id}/stories
	public void postStory(long topicId, boolean isAnonymous, String text, String filePath, ResponseCallback callback) {
		// %d writes the id in decimal, so topicId 42 gives baseUrl + "/topics/42/stories"; the id
		// is also repeated in the form body as topic_id.
		String url = String.format("%s/topics/%d/stories", baseUrl, topicId);

		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("topic_id", String.valueOf(topicId)));
		data.add(new BasicNameValuePair("anonymous", String.valueOf(isAnonymous)));
		data.add(new BasicNameValuePair("text", text));
		data.add(new BasicNameValuePair("type", "text"));

		// TextUtils.isEmpty is true for both null and "", so either sends a plain form post; any
		// other path is uploaded together with the same form fields.
		if (TextUtils.isEmpty(filePath)) {
			RequestLauncher.postForm(callback, ImageUploadTask.THREAD_POOL_EXECUTOR, url, data);
		} else {
			new ImageUploadTask(AccountApi.getInstance(), callback, data)
					.executeOnExecutor(ImageUploadTask.THREAD_POOL_EXECUTOR, filePath, url);
		}
	}

	public void editStory(long topicId, long storyId, String text, ResponseCallback callback) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("text", text));

		// Only the new text is sent, as a PATCH form to the story's own URL.
		String url = baseUrl + "/topics/" + topicId + "/stories/" + storyId;
		RequestLauncher.patchForm(callback, ImageUploadTask.THREAD_POOL_EXECUTOR, url, data);
	}

	public void uploadAvatar(String filePath, ResponseCallback callback) {
		// The list stays empty: the upload carries only the file, and the URL names the current
		// user with "self" rather than an id.
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		String url = baseUrl + "/users/self/avatar";
		new ImageUploadTask(AccountApi.getInstance(), callback, data)
				.executeOnExecutor(ImageUploadTask.THREAD_POOL_EXECUTOR, filePath, url);
	}

	public void proposeTopic(String topic, ResponseCallback callback) {
		List<NameValuePair> data = new ArrayList<>();
		data.add(new BasicNameValuePair("name", topic));
		RequestLauncher.postForm(callback, ImageUploadTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics/proposals", data);
	}

	public void getTopic(long topicId, ResponseCallback callback) {
		RequestLauncher.get(callback, ImageUploadTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics/" + topicId);
	}

	public void getAllTopics(ResponseCallback callback) {
		RequestLauncher.get(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics?type=all");
	}

	public void getPopularTopics(ResponseCallback callback) {
		RequestLauncher.get(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics/popular");
	}

	public void getTimelineTopics(ResponseCallback callback) {
		RequestLauncher.get(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics/timeline");
	}

	public void getTimelinePage(long start, int count, ResponseCallback callback) {
		Bundle data = new Bundle();
		// The page is chosen by the query parameters max_id and count, for example
		// max_id=500&count=20 against /topics/timeline.
		data.putLong("max_id", start);
		data.putInt("count", count);
		RequestLauncher.getWithParams(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics/timeline", data);
	}

	public void getStories(long topicId, ResponseCallback callback) {
		RequestLauncher.get(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics/" + topicId + "/stories");
	}

	public void getStoriesBefore(long topicId, long timestamp, int count, ResponseCallback callback) {
		Bundle data = new Bundle();
		// Older stories are paged by time rather than by id: max_timestamp and count are sent as
		// query parameters.
		data.putLong("max_timestamp", timestamp);
		data.putInt("count", count);
		RequestLauncher.getWithParams(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics/" + topicId + "/stories", data);
	}

	public void getCommentsAfter(long topicId, long storyId, String minId, ResponseCallback callback) {
		// minId is appended to the query string as given, with no encoding added here.
		RequestLauncher.get(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics/" + topicId + "/stories/" + storyId + "/comments?min_id=" + minId);
	}

	public void getComments(long topicId, long storyId, ResponseCallback callback) {
		RequestLauncher.get(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics/" + topicId + "/stories/" + storyId + "/comments");
	}

	public void postComment(long topicId, long storyId, boolean isAnonymous, String text, ResponseCallback callback) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// Boolean.toString gives "true" or "false", the same text that String.valueOf gives in
		// postStory.
		data.add(new BasicNameValuePair("anonymous", Boolean.toString(isAnonymous)));
		data.add(new BasicNameValuePair("text", text));
		RequestLauncher.postForm(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics/" + topicId + "/stories/" + storyId + "/comments", data);
	}

	public void replyToComment(long topicId,
							   long storyId,
							   String parentCommentId,
							   boolean isAnonymous,
							   String text,
							   ResponseCallback callback) {
		List<NameValuePair> data = new ArrayList<>();
		data.add(new BasicNameValuePair("anonymous", Boolean.toString(isAnonymous)));
		data.add(new BasicNameValuePair("text", text));
		// The parent comment id is a path segment, e.g. topic 3, story 8 and parent "c1" give
		// /topics/3/stories/8/comments/c1/reply.
		String url = baseUrl + "/topics/" + topicId + "/stories/" + storyId + "/comments/" + parentCommentId + "/reply";
		RequestLauncher.postForm(callback, AsyncTask.THREAD_POOL_EXECUTOR, url, data);
	}

	public void followTopic(long topicId, ResponseCallback callback) {
		// Following and unfollowing use the same /followers URL; POST adds the follow and DELETE
		// removes it.
		RequestLauncher.post(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics/" + topicId + "/followers");
	}

	public void getFollowing(ResponseCallback callback) {
		RequestLauncher.get(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/users/self/following");
	}

	public void unfollowTopic(long topicId, ResponseCallback callback) {
		RequestLauncher.delete(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics/" + topicId + "/followers");
	}

	public void search(String keyword, ResponseCallback callback) {
		Bundle data = new Bundle();
		data.putString("q", keyword);
		RequestLauncher.getWithParams(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/search", data);
	}

	public void searchUsers(String keyword, int pageIndex, int pageSize, ResponseCallback callback) {
		Bundle data = new Bundle();
		data.putString("q", keyword);
		// Page index and size go out as decimal strings, for example page=2&per_page=20; the same
		// three parameters serve the user, topic and story searches.
		data.putString("page", String.valueOf(pageIndex));
		data.putString("per_page", String.valueOf(pageSize));
		RequestLauncher.getWithParams(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/search/users", data);
	}

	public void searchTopics(String keyword, int pageIndex, int pageSize, ResponseCallback callback) {
		Bundle data = new Bundle();
		data.putString("q", keyword);
		data.putString("page", String.valueOf(pageIndex));
		data.putString("per_page", String.valueOf(pageSize));
		RequestLauncher.getWithParams(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/search/topics", data);
	}

	public void searchStories(String keyword, int pageIndex, int pageSize, ResponseCallback callback) {
		Bundle data = new Bundle();
		data.putString("q", keyword);
		data.putString("page", String.valueOf(pageIndex));
		data.putString("per_page", String.valueOf(pageSize));
		RequestLauncher.getWithParams(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/search/stories", data);
	}

	public void likeStory(long topicId, long storyId, ResponseCallback callback) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// The ids are sent twice, once in the path and once as topicId and storyId form fields.
		data.add(new BasicNameValuePair("topicId", String.valueOf(topicId)));
		data.add(new BasicNameValuePair("storyId", String.valueOf(storyId)));
		String url = baseUrl + "/topics/" + topicId + "/stories/" + storyId + "/likes";
		RequestLauncher.postForm(callback, AsyncTask.THREAD_POOL_EXECUTOR, url, data);
	}

	public void unlikeStory(long topicId, long storyId, ResponseCallback callback) {
		Bundle data = new Bundle();
		data.putSerializable("topicId", String.valueOf(topicId));
		data.putSerializable("storyId", String.valueOf(storyId));
		// The like to remove is named by the current user's id from UserPreference, read when the
		// call is made, as the last path segment; deleteWithParams is given no executor.
		long userId = UserPreference.getUserId(AppContext.getContext());
		String url = baseUrl + "/topics/" + topicId + "/stories/" + storyId + "/likes/" + userId;
		RequestLauncher.deleteWithParams(callback, url, data);
	}

	public void hideStory(long topicId, long storyId, ResponseCallback callback) {
		RequestLauncher.post(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics/" + topicId + "/stories/" + storyId + "/hide");
	}

	public void reportStory(long topicId, long storyId, ResponseCallback callback) {
		RequestLauncher.post(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics/" + topicId + "/stories/" + storyId + "/reports");
	}

	public void getInviteInfo(ResponseCallback callback) {
		RequestLauncher.get(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/invite");
   	}

	public void redeemInvite(String code, ResponseCallback callback) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("code", code));
		RequestLauncher.postForm(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl+ "/invite", data);
	}

	public void getStory(long topicId, long storyId, ResponseCallback callback) {
		RequestLauncher.get(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics/" + topicId + "/stories/" + storyId);
	}

	public void getMyStories(ResponseCallback callback) {
		RequestLauncher.get(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/users/self/stories");
	}

	public void blockUser(long userId, ResponseCallback callback) {
		RequestLauncher.post(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/users/" + userId + "/block");
	}

	public void findTopicsByName(String name, ResponseCallback callback) {
		Bundle data = new Bundle();
		data.putString("name", name);
		RequestLauncher.getWithParams(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics", data);
	}

	public void deleteComment(long topicId, long storyId, String commentId, ResponseCallback callback) {
		RequestLauncher.delete(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics/" + topicId + "/stories/" + storyId + "/comments/" + commentId);
	}

	/**
	 * The video topic id is cached in UserPreference; any value of 0 or less counts as not cached.
	 * In that case the video topic is fetched first, and VideoTopicCallback caches its id and then posts.
	 */
	public void postVideoStory(String text, int orientation, String filePath, boolean anonymous, ResponseCallback callback) {
		long topicId = UserPreference.getVideoTopic(AppContext.getContext());
		if (topicId > 0) {
			postVideoStoryToTopic(topicId, text, orientation, filePath, anonymous, callback);

		} else {
			// The post is deferred: it happens only after the topic request succeeds, so the
			// caller's callback hears nothing until both requests finish.
			getVideoTopic(new VideoTopicCallback(this, text, orientation, filePath, anonymous, callback));
		}
	}

	public void postVideoStoryToTopic(long topicId, String text, int orientation, String filePath, boolean anonymous, ResponseCallback callback) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("topic_id", String.valueOf(topicId)));
		data.add(new BasicNameValuePair("anonymous", String.valueOf(anonymous)));
		// A null text is replaced by "", so the form always sends a text field.
		if (text == null) {
			text = "";
		}
		data.add(new BasicNameValuePair("text", text));
		data.add(new BasicNameValuePair("anonymous", String.valueOf(anonymous)));
		data.add(new BasicNameValuePair("orientation", String.valueOf(orientation)));
		data.add(new BasicNameValuePair("type", "video"));

		// host type 1 selects the qn backend
		int hostType = GlobalPreference.getLiveMediaHostType(AppContext.getContext());
		// With the matching host type the URL gains a query, e.g. topic 7 gives
		// /topics/7/stories?s=qn; any other host type leaves the URL without a query.
		String codeType = (hostType == GlobalPreference.kLiveMediaHostType_Qiniu) ? "?s=qn" : "";

		String url = String.format("%s/topics/%d/stories%s", baseUrl, topicId, codeType);
		// The video file goes through the same upload task as images, with the path first and then
		// the URL.
		new ImageUploadTask(AccountApi.getInstance(), callback, data)
				.executeOnExecutor(ImageUploadTask.THREAD_POOL_EXECUTOR, filePath, url);
	}

	private void getVideoTopic(ResponseCallback callback) {
		Bundle data = new Bundle();
		// Sends GET /topics?type=video; VideoTopicCallback takes the id of the first entry in the
		// reply's "data" array.
		data.putString("type", "video");
		RequestLauncher.getWithParams(callback, AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + "/topics", data);
	}
}
