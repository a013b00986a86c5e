/*
 * Label plus handler for an activity's result, given its request code, result code and data.
 */
package com.garvarex.widget;

import android.content.Intent;

public interface ResultCallback {
	/**
	 * 获取Callback执行时对应的内容
	 * 
	 * @return 相应的内容
	 */
	String getLabel();

	/**
	 * 处理Activiy返回结果
	 */
	void handleResult(int requestCode, int resultCode, Intent data);
}
