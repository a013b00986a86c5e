/*
 * Setting item with a switch state that starts on and no summary; toggleable starts true and has
 * no setter, so it stays true.
 */
package com.garvarex.frontend.setting.item;

public class SwitchSettingItem extends SettingItem{
	
	private boolean toggleOn = true;
	private boolean toggleable = true;
	
	public SwitchSettingItem(CharSequence title) {
		super(title, null);
	}
	
	public void setToggleOn(boolean on){
		toggleOn = on;
	}
	
	public boolean isToggleOn(){
		return toggleOn;
	}
	
	public boolean isToggleable(){
		return toggleable;
	}
}
