/*
 * Forwards each grid selection to the page view's delegate. The delegate is read at call time, so
 * later setEmojiSelectDelegate calls take effect.
 */
package com.garvarex.widget.messagesendview.emojiview;

class EmojiPageDelegate implements EmojiSelectDelegate {
	
	final EmojiPageView pageView;
	
	EmojiPageDelegate(EmojiPageView view){
	    this.pageView = view;
	}

	@Override
	public void onEmojiSelected(String emojiName,boolean isDelete) {
		pageView.delegate.onEmojiSelected(emojiName,isDelete);
	}
	
}
