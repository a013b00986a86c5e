/*
 * A GridView subclass whose onMeasure only delegates to GridView, so it measures exactly like a
 * plain GridView.
 */
package com.garvarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GroupGridView extends GridView{
	
	public GroupGridView(Context context) {
		super(context);
	}
	
	public GroupGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
