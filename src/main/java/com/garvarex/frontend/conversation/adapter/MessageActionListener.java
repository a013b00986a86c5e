/*
 * Callbacks through which message rows report user gestures, each with the list position of the
 * row.
 */
package com.garvarex.frontend.conversation.adapter;

public interface MessageActionListener {

	/**
	 * 在item上的长按
	 */
	void onItemLongPress(int position);

	/**
	 * 在图片内容上的click事件
	 */
	void onPhotoClick(int position);

	/**
	 * 卡片消息的点击事件
	 */
	void onCardClick(int position);

	void onWebClick(int position);

	void onLocationClick(int position);
}
