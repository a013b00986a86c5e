package com.garvarex.widget.messagesendview.emojiview;

/**
 * The string passed on is the cell's item: an emoji name, "-1" for filler, or a drawable id.
 */
public interface EmojiSelectDelegate {
	/**
	 * Called when a cell of the emoji grid is tapped.
	 * @param emojiName the item of the tapped cell
	 * @param isDelete true for the last cell of a page, which holds the delete button
	 */
	void onEmojiSelected(String emojiName,boolean isDelete);
}
