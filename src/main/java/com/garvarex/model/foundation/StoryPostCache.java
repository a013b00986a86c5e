/*
 * Provides a static facade over native storage of pending story posts keyed by an int post id.
 * loadStoryPostData returns a query handle. Each call to nextStoryPostData with that handle and a
 * caller-supplied PostData reports whether another post was available. Failure counts are kept per
 * post, and removeAllFailedStoryPostData clears posts by a failure threshold.
 */
package com.garvarex.model.foundation;

public class StoryPostCache {

	public static int appendStoryPostData( String postPath ) {
		return AppendStoryPostData(postPath);
	}

	public static long loadStoryPostData() {
		return LoadStoryPostData();
	}
	
	/**
	 * The same PostData instance can be passed on every call. Its fields hold whatever the native
	 * side writes for the current step, so callers should read them before the next call.
	 */
	public static boolean nextStoryPostData( long postQuerySet, PostData postData ) {
		return NextStoryPostData(postQuerySet, postData);
	}
	
	public static String getStoryPostData(int postId) {
		return GetStoryPostData(postId);
	}
	
	public static void updatePostDataFailureCount( int postId, int failureCount ) {
		UpdatePostDataFailureCount(postId,failureCount);
	}
	
	public static void removeStoryPostData( int postId ) {
		RemoveStoryPostData(postId);
	}
	
	public static void removeAllFailedStoryPostData( int maxFailureCount ) {
		RemoveAllFailedStoryPostData(maxFailureCount);
	}
	
	public static String storyPostImageCacheDirectory() {
		return StoryPostImageCacheDirectory();
	}
	
	private native static int AppendStoryPostData(String postPath);
	private native static long LoadStoryPostData();
	private native static boolean NextStoryPostData( long postQuerySet, Object postData );
	private native static String GetStoryPostData( int postId );
	private native static void UpdatePostDataFailureCount( int postId, int failureCount );
	private native static void RemoveStoryPostData( int postId );
	private native static void RemoveAllFailedStoryPostData( int maxFailureCount );
	private native static String StoryPostImageCacheDirectory();

	/**
	 * Mutable holder for one post's serial number and failure count, filled during iteration by
	 * nextStoryPostData.
	 */
	public static class PostData {
		private int mSerialNo;
		private int mFailureCount;
		
		public int getSerialNo() {
			return mSerialNo;
		}
		
		public void setSerialNo(int serialNo) {
			mSerialNo = serialNo;
		}
		
		public int getFailureCount() {
			return mFailureCount;
		}
		
		public void setFailureCount(int failureCount) {
			mFailureCount = failureCount;
		}
	}
}
