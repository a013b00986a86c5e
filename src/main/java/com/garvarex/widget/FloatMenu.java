/*
 * Builds a horizontal bar of two equal-width image buttons and reports their clicks to a
 * FloatMenuActionListener. Each constructor first reads the styled attributes (background colour,
 * toggle mode, left and right icons) into fields, and only then builds the buttons from those
 * fields. A left click calls onOpen and a right click calls onClose, and each of these clears the
 * other button's selected state. In toggle mode a click flips the button's own selection and fires
 * the callback only when the button ends up selected.
 */
package com.garvarex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mivarex.uniuni.R;
import com.mivarex.uniuni.StyleableAttrs;

public class FloatMenu extends LinearLayout {
	private int backgroundColor;

	private int leftIconId;
	private int rightIconId;
	private boolean toggleEnabled;
	private ImageButton leftButton;
	private ImageButton rightButton;
	/**
	 * Both click handlers call this with no null check, so it must be set before the first click.
	 */
	FloatMenuActionListener listener;

	public FloatMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}
	
	public FloatMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public void setOnFloatMenuClickListener(FloatMenuActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Defaults apply when an attribute is missing: the appcontent_bg_color colour, toggle off, and
	 * icon id 0, which loadDrawable turns into no image.
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		// Attributes are read at their R.styleable.FloatMenu_* positions in StyleableAttrs.FloatMenu.
		TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.FloatMenu, 0, 0);
		backgroundColor = ta.getColor(R.styleable.FloatMenu_menuBackgroundColor, 
				resolveColor(R.color.appcontent_bg_color));
		toggleEnabled = ta.getBoolean(R.styleable.FloatMenu_toggleEnabled, false);
		leftIconId = ta.getResourceId(R.styleable.FloatMenu_leftIcon, 0);
		rightIconId = ta.getResourceId(R.styleable.FloatMenu_rightIcon, 0);
		
		ta.recycle();

		// This must run after the attributes are read, because building the buttons uses
		// leftIconId, rightIconId and backgroundColor.
		initViews(context);
	}

	private void initViews(Context context) {
		// root view만들기.
		this.setOrientation(LinearLayout.HORIZONTAL);

		// left button 만들기.
		LayoutParams paramsOfLeftButton = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A weight of 1 on both buttons splits the bar's width evenly between them.
		paramsOfLeftButton.weight = 1;
		paramsOfLeftButton.gravity = Gravity.CENTER_VERTICAL;
		// With 1 px on this inner edge and 1 px on the right button's inner edge, a 2 px gap
		// separates the two buttons.
		paramsOfLeftButton.setMargins(0, 0, 1, 0);
		leftButton = new ImageButton(context);
		leftButton.setImageDrawable(loadDrawable(leftIconId));
		leftButton.setBackgroundResource(R.drawable.multi_float_action_btn_left_bg);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In toggle mode each click flips the selection, so clicks alternate between
				// selected and unselected.
				if(toggleEnabled) {
					v.setSelected(!v.isSelected());
				}
				// Trace with toggle on: the first click selects the button and fires onOpen, and
				// the second click deselects it and fires nothing. With toggle off, every click
				// fires.
				if(!toggleEnabled || v.isSelected()) {
					listener.onOpen();
					// rightButton is assigned later in this method, but this handler only runs on
					// a click, by which time both buttons exist.
					rightButton.setSelected(false);
				}
			}
		});
		addView(leftButton, paramsOfLeftButton);

		// right button 만들기.
		LayoutParams paramsOfRightButton = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paramsOfRightButton.weight = 1;
		paramsOfRightButton.gravity = Gravity.CENTER_VERTICAL;
		paramsOfRightButton.setMargins(1, 0, 0, 0);
		rightButton = new ImageButton(context);
		rightButton.setImageDrawable(loadDrawable(rightIconId));
		rightButton.setBackgroundColor(backgroundColor);
		rightButton.setBackgroundResource(R.drawable.multi_float_action_btn_right_bg);
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(toggleEnabled) {
					v.setSelected(!v.isSelected());
				}
				if(!toggleEnabled || v.isSelected()) {
					// This mirrors the left handler: onClose fires and the left button loses its
					// selection.
					listener.onClose();
					leftButton.setSelected(false);
				}
			}
		});
		addView(rightButton, paramsOfRightButton);
	}

	private int resolveColor(int color) {
		return getResources().getColor(color);
	}

	/**
	 * Id 0 means the icon attribute was absent, so the button gets a null drawable and shows no
	 * image.
	 */
	private Drawable loadDrawable(int resId) {
		return resId == 0 ? null : getResources().getDrawable(resId);
	}

}
