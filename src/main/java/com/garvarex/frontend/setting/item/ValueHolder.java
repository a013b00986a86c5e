/*
 * Wraps a single int given at construction and returned by getValue.
 */
package com.garvarex.frontend.setting.item;

public class ValueHolder{
	int value;
	public ValueHolder(int value){
		this.value = value;
	}
	public int getValue(){
		return value;
	}
}
