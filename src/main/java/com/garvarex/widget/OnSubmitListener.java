package com.garvarex.widget;

/**
 * Receives the anonymous flag and the entered text, and returns a boolean result.
 */
public interface OnSubmitListener {
	public abstract boolean onSubmit(boolean anonymous, String inputString);
}
