/*
 * Setting item that exposes a bitmap; its constructor passes a null title and summary to the base
 * item.
 */
package com.garvarex.frontend.setting.item;

import android.graphics.Bitmap;

public class ImageSettingItem extends SettingItem {
	
	private Bitmap image;
	
	public Bitmap getImage(){
		return this.image;
	}
	
	protected ImageSettingItem(){
		super(null,null);
	}
}
