package com.garvarex.frontend.setting.item;

/**
 * Item config for setting views
 *  --> SwitchSettingItem
 *  --> ImageSettingItem
 *
 */
public class SettingItem {
	CharSequence title;
	CharSequence summary;
	boolean enabled;
	boolean checked;
	/**
	 * Stays -1 until setIndex is called.
	 */
	int index = -1;
	/**
	 * Stays 3 until setType is called.
	 */
	int  type = 3;
	
	/**
	 * Short form: the item starts enabled and unchecked.
	 */
	public SettingItem(CharSequence title, CharSequence summary) {
		super();
		this.title = title;
		this.summary = summary;
		this.enabled = true;
		this.checked = false;
	}
	public SettingItem(CharSequence title, CharSequence summary,boolean enabled,boolean checked) {
		super();
		this.title = title;
		this.summary = summary;
		this.enabled = enabled;
		this.checked = checked;
	}
	
	
	public CharSequence getTitle() {
		return title;
	}
	public CharSequence getSummary() {
		return summary;
	}
	
	public void setSummary(CharSequence summary){
		this.summary = summary;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked){
		this.checked = checked;
	}
	public void setType(int type){
		this.type = type;
	}
	public int getType(){
		return this.type;
	}
	public void setIndex(int index){
		this.index = index;
	}
	public int getIndex(){
		return this.index;
	}
}
