/*
 * A one-line banner with a coloured background that shows a network error message and keeps a
 * NetWorkStatus alongside it. It slides over 300 ms by its own height, down when shown and up when
 * hidden, and hands the end of each slide to a NetErrorAnimationListener. Its owner uses
 * getMessage, getStatus and isVisible to decide whether to reuse the banner or show it again.
 */
package com.garvarex.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.model.utils.UIUtilities;

public class NetErrorView extends LinearLayout {
	private TextView messageView;
	private String message;

	/**
	 * show sets this to true at once, and hide leaves it unchanged. It is package-private, so
	 * other classes in this package can reset it.
	 */
	boolean visible = false;	// real net error visible. includes animation.
	private NetWorkStatus status = NetWorkStatus.NetWorkStatus_Failure;

	public NetErrorView(Context context) {
		super(context);
		setupViews(context);
	}

	public NetErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews(context);
	}

	public void setMessageAndStatus(String message, NetWorkStatus status) {
		// A null or empty message keeps the previous text, but the status is always replaced.
		if(!TextUtils.isEmpty(message)) {
			this.message = message;
			messageView.setText(message);
		}
		this.status = status;
	}
	
	public String getMessage() {
		return message;
	}
	
	public NetWorkStatus getStatus() {
		return status;
	}

	public boolean isVisible() {
		return visible;
	}

	private void setupViews(Context context) {
		// The default net_error text means getMessage returns a non-null string before any message
		// is set.
		message = getResources().getString(R.string.net_error);
		setBackgroundColor(getResources().getColor(R.color.network_error_bg_color));
		setOrientation(LinearLayout.HORIZONTAL);

		int padding = UIUtilities.getPixelValue(context, 10F);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.setMargins(padding, padding, padding, padding);

		messageView = new TextView(context);
		messageView.setText(message);
		messageView.setLines(1);
		messageView.setTextColor(getResources().getColor(R.color.network_error_text_color));
		messageView.setGravity(Gravity.CENTER);
		// MATCH_PARENT with weight 1 makes the text span the row, so the centre gravity puts the
		// message in the middle of the banner.
		params.width = LayoutParams.MATCH_PARENT;
		params.weight = 1.0f;
		addView(messageView, params);
	}

	public void show() {
		// visible is set before the animation starts, so a caller checking it during the slide
		// already sees true.
		visible = true;
		animateVisibility(true);
	}

	public void hide() {
		animateVisibility(false);
	}

	private void animateVisibility(boolean isShow) {
		int height = getResources().getDimensionPixelSize(R.dimen.net_error_view_height);
		// Only the Y position moves, from 0 to +height on show or to -height on hide. For example,
		// with a height of 40 px a show moves 40 px down in 300 ms.
		TranslateAnimation tAnim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
				isShow ? height : -height);
		tAnim.setDuration(300);
		tAnim.setFillEnabled(true);
		// With fillAfter off, the view returns to its laid-out position when the animation ends.
		// The listener receives isShow and height for that moment.
		tAnim.setFillAfter(false);
		tAnim.setFillBefore(true);
		tAnim.setAnimationListener( new NetErrorAnimationListener(this, isShow, height));
		startAnimation(tAnim);
	}

}
