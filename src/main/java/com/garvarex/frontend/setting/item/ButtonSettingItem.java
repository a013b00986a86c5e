/*
 * Holds the int values for one settings button row, plus a click listener set after construction;
 * the getters hand them to whatever draws the row.
 */
package com.garvarex.frontend.setting.item;

import android.view.View;

/**
 * Item config for a full-width button row: text, background and text color.
 */
public class ButtonSettingItem {
	
	private int text;
	private int backgroundResource;
	private int textColor;
	/**
	 * Null until setClickListener is called.
	 */
	private View.OnClickListener clickListener;
	
	public ButtonSettingItem(int text, int backgroundResource, int textColor) {
		this.text = text;
		this.backgroundResource = backgroundResource;
		this.textColor = textColor;
	}
	
	public void setClickListener(View.OnClickListener listener){
		clickListener = listener;
	}
	
	public View.OnClickListener getOnClickListener(){
		return clickListener;
	}
	
	public int getText(){
		return text;
	}
	
	public int getTextColor(){
		return textColor;
	}
	
	public int getBackgroundResource(){
		return backgroundResource;
	}
}
