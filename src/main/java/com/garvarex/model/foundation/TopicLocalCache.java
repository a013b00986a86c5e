/*
 * Provides a static facade over two native topic lists, favourites and all topics. Each list can
 * be appended to, loaded and cleared. Favourites can also be removed singly or have their
 * timestamp updated by topic id. Both load methods open a native query-set handle, collect
 * RSTTopic objects until the next call returns null, and then pass the handle to
 * CacheStore.ReleaseQuerySet. A zero handle yields an empty list.
 */
package com.garvarex.model.foundation;

import com.garvarex.model.store.CacheStore;
import com.garvarex.model.topic.RSTTopic;

import java.util.ArrayList;
import java.util.List;

public class TopicLocalCache {
	public static boolean appendFavoritesTopic( RSTTopic topic ) {
		return AppendFavoritesTopic(topic);
	}
	
	/**
	 * Collects every favourite topic the set yields, with no cap, before releasing the handle.
	 */
	public static List loadFavoritesTopics() {
		ArrayList result = new ArrayList();
		long topicQuerySet = LoadFavoritesTopics();
		if( topicQuerySet != 0 ) {
			RSTTopic topic;
			while( (topic=NextFavoritesTopic(topicQuerySet)) != null ) {
				result.add(topic);
			}
			CacheStore.ReleaseQuerySet(topicQuerySet);
		}
		return result;
	}
	
	public static void removeAllFavoritesTopics() {
		RemoveAllFavoritesTopics();
	}
	
	public static void removeFavoritesTopic( long topicId ) {
		RemoveFavoritesTopic(topicId);
	}
	
	public static void updateFavoritesTopicTS( long topicId, long timestamp ) {
		UpdateFavoritesTopicTS(topicId, timestamp);
	}
	
	public static boolean appendTopicAll( RSTTopic topic ) {
		return AppendTopicAll(topic);
	}
	
	/**
	 * Works the same way as loadFavoritesTopics, but over the all-topics list, which has its own
	 * native query and next methods.
	 */
	public static List loadTopicsAll() {
		ArrayList result = new ArrayList();
		long topicQuerySet = LoadTopicsAll();
		if( topicQuerySet != 0 ) {
			RSTTopic topic;
			while( (topic=NextTopicAll(topicQuerySet)) != null ) {
				result.add(topic);
			}
			CacheStore.ReleaseQuerySet(topicQuerySet);
		}
		return result;
	}
	
	public static void removeTopicsAll() {
		RemoveTopicsAll();
	}
		
	/**
	 * Topics cross into native code typed as Object, so the Java compiler does not check what the
	 * native side reads from them.
	 */
	private native static boolean AppendFavoritesTopic( Object topic );
	private native static long LoadFavoritesTopics();
	private native static RSTTopic NextFavoritesTopic( long topicQuerySet );
	private native static void RemoveAllFavoritesTopics();
	private native static void RemoveFavoritesTopic( long topicId );
	private native static void UpdateFavoritesTopicTS( long topicId, long ts );
	
	private native static boolean AppendTopicAll( Object topic );
	private native static long LoadTopicsAll();
	private native static RSTTopic NextTopicAll( long topicQuerySet );
	private native static void RemoveTopicsAll();
}
