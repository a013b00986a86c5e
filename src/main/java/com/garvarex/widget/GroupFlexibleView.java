/*
 * Shows a vertical stack of TextViews that is rebuilt from scratch by either setComments, which
 * makes one row per comment, or setStatementName, which makes a single row. Both read the text
 * colour and size stored by the setters at the moment they build the rows. Rows that already exist
 * are not restyled, so the setters must be called before the content is set.
 */
package com.garvarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.model.topic.RSTComment;
import com.garvarex.model.utils.UIUtilities;

import java.util.ArrayList;

public class GroupFlexibleView extends LinearLayout {
	private int textColor;
    private int textSize;
	
	public GroupFlexibleView(Context context) {
        super(context);
        init();
    }

	public GroupFlexibleView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	/**
	 * Until this is called, textColor is 0, which as an ARGB colour is fully transparent text.
	 */
	public void setTextColor(int color) {
        textColor = color;
    }
	
	/**
	 * The size is in pixels. A value of 0 or less leaves each TextView at its default size.
	 */
	public void setTextSize(int size) {
        textSize = size;
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

	public void setComments(ArrayList<RSTComment> comments) {
		// Clearing first makes repeated calls replace the rows instead of adding to them.
		removeAllViews();

		Context context = getContext();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = UIUtilities.getPixelValue(context, 10F);

		String fmt = " %s: ";
		// sep has the form " <response text>: ", so each row reads as nickname, then the response
		// word, then a colon and the comment content.
		String sep = String.format(fmt, context.getString(R.string.response));

		for (RSTComment comment : comments) {
			TextView t = new TextView(context);
			// Anonymous comments show the anonymous_response string in place of the user's name.
			String nickName = comment.getAnonymous() ? getResources().getString(R.string.anonymous_response) : comment.getUserName();
			t.setText(nickName + sep + comment.getContent());
			if (textSize > 0) t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			t.setTextColor(textColor);
			addView(t, params);
		}
	}
	
	public void setStatementName(String statementName) {
		// This replaces any comment rows with the single statement line.
		removeAllViews();
		Context context = getContext();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = UIUtilities.getPixelValue(context, 10F);

		TextView t = new TextView(context);
		t.setText(statementName);
		if (textSize > 0) t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		t.setTextColor(textColor);
		addView(t, params);
	}
}
