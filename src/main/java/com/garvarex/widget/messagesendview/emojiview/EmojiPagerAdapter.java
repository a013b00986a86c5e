/*
 * Splits a flat emoji list into pages of columns × 3 cells and builds a grid view for each page on
 * demand. Each page has its own EmojiGridAdapter. Taps go to GridItemClickListener, which reads
 * the columns and delegate fields here.
 */
package com.garvarex.widget.messagesendview.emojiview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivarex.uniuni.R;
import com.garvarex.widget.GroupGridView;

import java.util.ArrayList;

public class EmojiPagerAdapter extends PagerAdapter {
	static final String TAG = EmojiPagerAdapter.class.getSimpleName();
    private ArrayList pages;
    private Context context;
    int columns;
    EmojiSelectDelegate delegate;
    
	public EmojiPagerAdapter(Context context, ArrayList emojis,int columns) {
	    this.context = context;
	    this.columns = columns;
	    buildPages(emojis);
	}
	
	public void setDelegate(EmojiSelectDelegate delegate){
	    this.delegate = delegate;
	}
	
	
	/**
	 * Each page gets columns*3-1 items and then the delete-button id. With 7 columns and 45
	 * emojis, the pages hold items 0-19, items 20-39, and items 40-44 plus 15 "-1" fillers: 3
	 * pages in all. The list must hold at least one item, since the padding step reads subList.
	 */
	private void buildPages(ArrayList emojis){
	    pages = new ArrayList();
	    ArrayList subList = null;
	    for (int i=0; i<emojis.size(); i++) {
	        if (subList == null) {
	            subList = new ArrayList();
	        } else if (subList.size() == columns * 3 - 1) {
	            subList.add(String.valueOf(R.drawable.emoji_delete_button));
	            pages.add(subList);
	            subList = new ArrayList();
	        }
	        subList.add(emojis.get(i));
	    }
	    for (int i=subList.size(); i<columns * 3 - 1; i++) {
	        subList.add(String.valueOf(-1));
	    }
	    subList.add(String.valueOf(R.drawable.emoji_delete_button));
	    pages.add(subList);
	}
	
	public int getPageCount(){
	    return pages.size();
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the page view itself as its key, so identity is the match.
		return view == obj;
	}
	

	@Override
	public Object instantiateItem(View someView, int position) {
		View emojiView = LayoutInflater.from(this.context).inflate(R.layout.emoji_detail_grid_view,null);
		GroupGridView gridView = (GroupGridView)(emojiView.findViewById(R.id.show_detail_emoji_grid_view));
		gridView.setNumColumns(columns);
		
		// Each instantiation builds a fresh grid and adapter; destroyItem only removes the view.
		EmojiGridAdapter adapter = new EmojiGridAdapter(context, (ArrayList)pages.get(position));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridItemClickListener(this,adapter));
		
		ViewPager pager = (ViewPager)someView;
		pager.addView(emojiView);
		return emojiView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
