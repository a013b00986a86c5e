/*
 * Turns a grid tap into a delegate call carrying the tapped item's string; taps are ignored while
 * no delegate is set.
 */
package com.garvarex.widget.messagesendview.emojiview;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	
	final EmojiPagerAdapter pagerAdapter;
	final EmojiGridAdapter gridAdapter;
	
	GridItemClickListener(EmojiPagerAdapter pagerAdapter,EmojiGridAdapter gridAdapter){
	    this.pagerAdapter = pagerAdapter;
	    this.gridAdapter = gridAdapter;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,long id) {
	    if (pagerAdapter.delegate != null) {
	        // With 7 columns the threshold is 20, the last cell, which holds the delete button.
	        // Fillers report "-1" as an ordinary selection.
	        if (position >= pagerAdapter.columns * 3 -1) {
	            pagerAdapter.delegate.onEmojiSelected(gridAdapter.getItem(position).toString(),true);
	        } else {
	            pagerAdapter.delegate.onEmojiSelected(gridAdapter.getItem(position).toString(), false);
	        }
	    }
	}
}
