/*
 * Lays out entry buttons in a four-column grid, where each button has an icon, a label and a click
 * listener. Every entry is given a width of one quarter of the screen. addEntry appends entries in
 * row order, so the fifth entry starts a second row.
 */
package com.garvarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.mivarex.uniuni.R;
import com.garvarex.widget.messagesendview.moreview.MessageMoreEntryButton;

public class MessageSendMoreView extends GridLayout {
	private final int columns = 4;
	private int columnWidth;

	public MessageSendMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGrid(context);
	}

	public MessageSendMoreView(Context context) {
		super(context);
		initGrid(context);
	}

	private void initGrid(Context context) {
		setColumnCount(columns);
		setBackgroundColor(getResources().getColor(R.color.msgsendview_more_backgroung_bg_color));
		// This uses the full display width, not the view's own width. For example, 1080 px gives
		// 270 px per column, and with 1082 px the remaining 2 px go unused.
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		if (screenWidth > 0) {
			columnWidth = screenWidth / columns;
		} else {
			// If the width is reported as 0 or less, each entry gets MATCH_PARENT in place of a
			// computed width.
			columnWidth = GridLayout.LayoutParams.MATCH_PARENT;
		}
	}
	
	public void addEntry(Context context, int iconRes, int labelRes, int textColorRes, View.OnClickListener listener) {
		MessageMoreEntryButton entryView = new MessageMoreEntryButton(context);
		entryView.label.setText(labelRes);
		entryView.label.setTextColor(context.getResources().getColorStateList(textColorRes));
		entryView.icon.setImageResource(iconRes);
		// Only the icon gets the listener, so a tap on the label does not trigger it.
		entryView.icon.setOnClickListener(listener);
		addView(entryView);
		
		// The cast works because addView gives the entry GridLayout params. The width is set after
		// the entry is added.
		GridLayout.LayoutParams mlp = (GridLayout.LayoutParams) entryView.getLayoutParams();
		mlp.width = columnWidth;
		entryView.setLayoutParams(mlp);
	}

}
