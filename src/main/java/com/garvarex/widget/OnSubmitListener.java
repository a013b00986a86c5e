package com.garvarex.widget;

/**
 * Receives a target-type flag and the entered text, and returns a boolean result.
 */
public interface OnSubmitListener {
	public abstract boolean onSubmit(boolean targetType, String inputString);
}
