/*
 * Vertical emoji panel with a ViewPager of emoji grid pages on top and a row of page-indicator
 * dots below. Construction loads emojis from EmojiParser's category map, splits them into
 * seven-column pages through EmojiPagerAdapter and adds one dot per page. Taps go from
 * GridItemClickListener through EmojiPageDelegate to the delegate field. PageChangeListener moves
 * the highlighted dot as pages change.
 */
package com.garvarex.widget.messagesendview.emojiview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivarex.uniuni.R;
import com.garvarex.model.emoji.EmojiParser;
import com.garvarex.model.utils.UIUtilities;

import java.util.ArrayList;
import java.util.HashMap;

public class EmojiPageView extends LinearLayout {
	
	/**
	 * Holds one dot per pager page, with the array index matching the page index;
	 * PageChangeListener reads and restyles these.
	 */
	ImageView[] pageIndicators;
	/**
	 * Receives taps. It may be set after construction, because EmojiPageDelegate reads it at each
	 * tap.
	 */
	EmojiSelectDelegate delegate;
	private ViewPager pager;
	
	/**
	 * Seven columns by three rows gives 21 cells per page: 20 emojis plus the delete button.
	 */
	private final int pageColumns = 7;

	public EmojiPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public EmojiPageView(Context context) {
		super(context);
		init(context);
	}
	
	public void setEmojiSelectDelegate(EmojiSelectDelegate delegate){
		this.delegate = delegate;
	}
	
	private void init(Context context){
	    configureView();
	    setupPager(context);
	}
	
	private void configureView(){
	    setOrientation(VERTICAL);
	    setBackgroundColor(getResources().getColor(R.color.msgsendview_emojiview_background_bg_color));
	}
	

	private void setupPager(Context context){
	    pager = new ViewPager(context);
	    pager.setPadding(0, UIUtilities.getPixelValue(context, 15), 0, 0);
		// The pager is added before the indicator row, so the dots sit below it. Its height is
		// fixed by the emoji_view_height dimension.
		addView(pager,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.emoji_view_height)));
	    pager.setOverScrollMode(OVER_SCROLL_NEVER);
	    ArrayList emojiList = loadEmojis(context);
	    
	    EmojiPagerAdapter pagerAdapter = new EmojiPagerAdapter(context, emojiList, pageColumns);
	    pager.setAdapter(pagerAdapter);
		// The dot count is taken from the adapter after the adapter has split the list into pages.
		addPageIndicators(context, pagerAdapter.getPageCount());
	    pagerAdapter.setDelegate(new EmojiPageDelegate(this));
	    pager.setOnPageChangeListener(new PageChangeListener(this));
	    pager.setCurrentItem(0);
	}
	

	private void addPageIndicators(Context context, int count){
	    LinearLayout indicatorLayout = new LinearLayout(context);
	    indicatorLayout.setGravity(Gravity.CENTER);
	    indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
	    addView(indicatorLayout,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	    pageIndicators = new ImageView[count];
	    for (int i=0; i<count; i++) {
	        ImageView indicator = new ImageView(context);
	        pageIndicators[i] = indicator;
	        if (i==0) {
	            indicator.setBackgroundResource(R.drawable.emoji_page_control_highlight);
	        } else {
	            indicator.setBackgroundResource(R.drawable.emoji_page_control_normal);
	        }
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        lp.leftMargin = UIUtilities.getPixelValue(context, 3);
	        lp.rightMargin = UIUtilities.getPixelValue(context, 3);
	        indicatorLayout.addView(indicator,lp);
	    }
	}
	
	private ArrayList loadEmojis(Context context){
		// Categories are joined in a fixed order, people first and symbols last. A category that
		// is missing from the map or empty adds nothing.
		HashMap emojiMap = EmojiParser.getInstance(context).getmEmojiMap();
		ArrayList list = new ArrayList();
		
		appendEmojis(list,(ArrayList)emojiMap.get("people"));
	    appendEmojis(list,(ArrayList)emojiMap.get("objects"));
	    appendEmojis(list,(ArrayList)emojiMap.get("nature"));
	    appendEmojis(list,(ArrayList)emojiMap.get("places"));
	    appendEmojis(list,(ArrayList)emojiMap.get("symbols"));
	    return list;
	}
	
	private void appendEmojis(ArrayList container, ArrayList append){
		if (container == null | append == null || append.size() == 0) {
			return;
		}
		
		for (Object obj : append) {
			container.add(obj);
		}
	}
}
