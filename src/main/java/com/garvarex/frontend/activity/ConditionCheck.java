/*
 * Single-method callback that reports whether some condition currently holds.
 */
package com.garvarex.frontend.activity;

public interface ConditionCheck {
	boolean check();
}
