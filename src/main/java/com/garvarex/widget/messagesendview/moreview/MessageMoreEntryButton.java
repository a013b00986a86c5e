/*
 * Entry tile for the "more" panel: a colored FrameLayout holding a vertical column with an icon
 * above a text label. The icon and label are public so callers can set the image and text after
 * construction.
 */
package com.garvarex.widget.messagesendview.moreview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.model.utils.UIUtilities;

public class MessageMoreEntryButton extends FrameLayout {
	
	private LinearLayout container;
	public ImageView icon ;
	public TextView label ;


	public MessageMoreEntryButton(Context context) {
		this(context,null);
	}
	
	public MessageMoreEntryButton(Context context,AttributeSet attr) {
		super(context, attr);
		init(context);
	}
	
	private void init(Context context){
		setBackgroundColor(getResources().getColor(R.color.msgsendview_more_entry_button_bg_color));

		container = new LinearLayout(context);
		addView(container);
		// The container has layout params only after addView, which gives it the frame's defaults,
		// so the cast depends on that order. Only the top and bottom margins are changed here.
		FrameLayout.LayoutParams firstParams = (FrameLayout.LayoutParams)container.getLayoutParams();
		firstParams.setMargins(firstParams.leftMargin, UIUtilities.getPixelValue(context, 10), firstParams.rightMargin, UIUtilities.getPixelValue(context, 10));

		icon = new ImageView(context);
		container.addView(icon);
		// The icon and label follow the same order: each is added first, then its LinearLayout
		// params are adjusted and set back.
		LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams)icon.getLayoutParams();
		iconParams.gravity = Gravity.CENTER;
		iconParams.width = LayoutParams.WRAP_CONTENT;
		icon.setLayoutParams(iconParams);
		
		label = new TextView(context);
		container.addView(label);
	    LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams)label.getLayoutParams();
	    labelParams.gravity = Gravity.CENTER;
	    labelParams.topMargin = UIUtilities.getPixelValue(context, 8);
	    labelParams.width = LayoutParams.WRAP_CONTENT;
		label.setLayoutParams(labelParams);
		label.setTextColor(getResources().getColorStateList(R.color.msgsendview_more_entry_button_text_color));;
		
	    // Orientation can be set last because no layout has run yet.
	    container.setOrientation(LinearLayout.VERTICAL);
	}
}
