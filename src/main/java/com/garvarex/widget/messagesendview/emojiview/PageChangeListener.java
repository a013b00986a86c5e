/*
 * Keeps the page-indicator dots of an EmojiPageView in step with the pager: the selected page's
 * dot is highlighted and all others are reset.
 */
package com.garvarex.widget.messagesendview.emojiview;

import com.mivarex.uniuni.R;

class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final EmojiPageView pageView;
	
	PageChangeListener(EmojiPageView view){
	    this.pageView = view;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int pageIndex) {
	    // pageIndicators must hold as many dots as the pager has pages, or the index goes out of
	    // range.
	    for(int i=0;i<pageView.pageIndicators.length;i++){
	        pageView.pageIndicators[pageIndex].setBackgroundResource(R.drawable.emoji_page_control_highlight);
	        if (pageIndex != i) {
	            pageView.pageIndicators[i].setBackgroundResource(R.drawable.emoji_page_control_normal);
	        }
	    }
	}
}
