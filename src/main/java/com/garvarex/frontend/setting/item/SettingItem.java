/*
 * Mutable holder for one setting row: title, summary, enabled and busy flags, plus a type code and
 * a list index. Either constructor fills the first four fields. The type starts at 3 and the index
 * at -1 until setType and setIndex change them. Title and enabled can only be set at construction,
 * while summary, busy, type and index can change afterwards.
 */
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
	boolean busy;
	int index = -1;
	int  type = 3;
	
	/**
	 * Short form: the item starts enabled and not busy.
	 */
	public SettingItem(CharSequence title, CharSequence summary) {
		super();
		this.title = title;
		this.summary = summary;
		this.enabled = true;
		this.busy = false;
	}
	/**
	 * Full form, which lets a caller start the item disabled or busy.
	 */
	public SettingItem(CharSequence title, CharSequence summary,boolean enabled,boolean busy) {
		super();
		this.title = title;
		this.summary = summary;
		this.enabled = enabled;
		this.busy = busy;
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
	public boolean isBusy() {
		return busy;
	}
	public void setBusy(boolean busy){
		this.busy = busy;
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
