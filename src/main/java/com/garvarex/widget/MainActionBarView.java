/*
 * Stacks three layers in a FrameLayout, where a later child draws on top of an earlier one. The
 * layers are an error container holding a NetErrorView, a background container with the title, and
 * a RelativeLayout where callers place the left and right button slots. Callers reach the title
 * and the page-control area through getters. showNetError slides the error banner into view, first
 * replacing it with a new one if its message or status differs. It also posts an ActionBarUpdater
 * to run after the display time plus 300 ms.
 */
package com.garvarex.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivarex.uniuni.R;
import com.garvarex.model.utils.UIUtilities;

public class MainActionBarView extends FrameLayout {
	/**
	 * setSecondRightView anchors itself LEFT_OF this id, which only setFirstRightButton assigns,
	 * so the first right button should be set before the second.
	 */
	private static int RIGHT_BUTTON_ID = 500;
	
	private TitleView titleView;
	private LinearLayout rootContainer;
	private LinearLayout titleContainer;
	private LinearLayout pageControlContainer;
	private RelativeLayout actionButtonsLayer;
	private FrameLayout errorContainer;
	private boolean errorContainerAttached = false;

	/**
	 * The banner is swapped for a new instance whenever showNetErrorFor receives a different
	 * message or status.
	 */
	NetErrorView netErrorView;

	public MainActionBarView(Context context) {
		this(context, null);
	}

	public MainActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initLayout(context);
	}

	private void initLayout(Context context) {
		// Clipping is turned off so the error banner stays visible when it is translated outside
		// this bar's bounds.
		setClipChildren(false);
		setClipToPadding(false);

		errorContainer = new FrameLayout(context);
		// The error container is added first, so the bar and buttons draw over it.
		addView(errorContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		initNetErrorView(context);

		rootContainer = new LinearLayout(context);
		rootContainer.setOrientation(LinearLayout.VERTICAL);
		rootContainer.setBackgroundResource(R.color.actionbar_bg_color);
		addView(rootContainer);
		// addView with no params gives the child FrameLayout default params, which makes this cast
		// valid; the size is then set to fill the bar.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootContainer.getLayoutParams();
		lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
		lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
		rootContainer.setLayoutParams(lp);

		titleContainer = new LinearLayout(context);
		// A height of 0 with weight 1 makes the title container take the root's full height.
		LinearLayout.LayoutParams titlec = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		titlec.weight = 1;
		rootContainer.addView(titleContainer,titlec);

		titleView = new TitleView(context);
		titleContainer.addView(titleView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) titleView.getLayoutParams();
		lp2.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lp2.height = LinearLayout.LayoutParams.MATCH_PARENT;
		lp2.weight = 1F;
		lp2.topMargin = UIUtilities.getPixelValue(context, 2F);
		lp2.bottomMargin = UIUtilities.getPixelValue(context, 10F);
		// The 90 dp side margins keep the title clear of the 39 dp button slots at each edge.
		lp2.leftMargin = UIUtilities.getPixelValue(context, 90F);
		lp2.rightMargin = UIUtilities.getPixelValue(context, 90F);
		titleView.setLayoutParams(lp2);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F);
		titleView.setTextColor(getResources().getColorStateList(R.color.mainactionbar_text_color));
		titleView.setSingleLineMode();
		titleView.setEllipsize(TruncateAt.END);
		
		pageControlContainer = new LinearLayout(context);
		LinearLayout.LayoutParams titlep = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		pageControlContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		// The 38 dp top padding places the page-control content below the top of the title area.
		pageControlContainer.setPadding(0, UIUtilities.getPixelValue(context, 38F), 0, 0);
		titlep.weight = 1;
		titleView.addView(pageControlContainer);
		
		actionButtonsLayer = new RelativeLayout(context);
		addView(actionButtonsLayer);
		FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) actionButtonsLayer.getLayoutParams();
		lp3.width = FrameLayout.LayoutParams.MATCH_PARENT;
		lp3.height = FrameLayout.LayoutParams.MATCH_PARENT;
		actionButtonsLayer.setLayoutParams(lp3);

		setBackgroundResource(R.color.actionbar_bg_color);
		
	}

	private void initNetErrorView(Context context) {
		netErrorView = new NetErrorView(context);
		int h = getResources().getDimensionPixelSize(R.dimen.net_error_view_height);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				h);
		lp.gravity = Gravity.BOTTOM;
		errorContainer.addView(netErrorView, lp);
	}

	public void setFirstRightButton(View view) {
		LinearLayout righLayout = new LinearLayout(getContext());
		actionButtonsLayer.addView(righLayout);
		// Adding to a RelativeLayout gives the wrapper RelativeLayout params, so the cast holds.
		// The result is a 39 dp square slot with 12 dp above and 6 dp below.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) righLayout.getLayoutParams();
		lp.height  = UIUtilities.getPixelValue(getContext(), 39F);
		lp.width = UIUtilities.getPixelValue(getContext(), 39F);
		lp.leftMargin = UIUtilities.getPixelValue(getContext(), 3F);
		lp.rightMargin = UIUtilities.getPixelValue(getContext(), 0F);
		lp.topMargin = UIUtilities.getPixelValue(getContext(),12F);
		lp.bottomMargin = UIUtilities.getPixelValue(getContext(),6F);

		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		righLayout.setId(RIGHT_BUTTON_ID);
		righLayout.setLayoutParams(lp);
		
		// The view must not already have a parent, or addView throws IllegalStateException. Each
		// call adds another wrapper and never removes earlier ones.
		righLayout.addView(view);
		// LinearLayout.addView converts the view's params to LinearLayout.LayoutParams, which
		// makes this cast valid.
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)view.getLayoutParams();
		lp2.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		lp2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		lp2.gravity = Gravity.CENTER_VERTICAL;
		view.setLayoutParams(lp2);
	}
	
	public void setSecondRightView(View view) {
		LinearLayout rightLayout = new LinearLayout(getContext());
		actionButtonsLayer.addView(rightLayout);
		int size = UIUtilities.getPixelValue(getContext(), 39F);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
		lp.width = size;
		lp.height  = size;
		lp.rightMargin = UIUtilities.getPixelValue(getContext(), 3F);
		lp.leftMargin = UIUtilities.getPixelValue(getContext(), 3F);
		lp.topMargin = UIUtilities.getPixelValue(getContext(),12F);
		lp.bottomMargin = UIUtilities.getPixelValue(getContext(),6F);
		// This places the second view just left of the first right button's slot.
		lp.addRule(RelativeLayout.LEFT_OF, RIGHT_BUTTON_ID);
		rightLayout.setLayoutParams(lp);
		rightLayout.addView(view);
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)view.getLayoutParams();
		lp2.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		lp2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		lp2.gravity = Gravity.CENTER_VERTICAL;
		view.setLayoutParams(lp2);
		
	}

	public void setLeftButton(View view) {
		LinearLayout left = new LinearLayout(getContext());
		actionButtonsLayer.addView(left);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) left.getLayoutParams();
		lp.height  = UIUtilities.getPixelValue(getContext(), 39F);
		lp.width = UIUtilities.getPixelValue(getContext(), 39F);
		lp.leftMargin = UIUtilities.getPixelValue(getContext(), 6F);
		lp.topMargin = UIUtilities.getPixelValue(getContext(),12F);
		lp.bottomMargin = UIUtilities.getPixelValue(getContext(),6F);
		// The left slot uses a 6 dp left margin, whereas the first right slot uses a 3 dp margin
		// toward the centre.
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		left.setLayoutParams(lp);
		left.addView(view);
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)view.getLayoutParams();
		lp2.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		lp2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		lp2.gravity = Gravity.CENTER_VERTICAL;
		view.setLayoutParams(lp2);
	}

	public TitleView getTitleView() {
		return titleView;
	}
	
	public LinearLayout getPageControlView() {
		return pageControlContainer;
	}

	public void showNetError(final String message, NetWorkStatus status) {
        // The banner is always shown for a fixed 2000 ms.
        showNetErrorFor(message, 2000, status);
	}

    /**
     * The walk starts at view and climbs each View parent, turning off clipping on every ViewGroup
     * that has a parent. It stops at the first parent that is not a View, such as the window root.
     * For errorContainer it covers the container, this bar and every ancestor above it.
     */
    private void disableClipChildren(View view) {
        if (view.getParent() != null) {
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).setClipChildren(false);
            }
            if (view.getParent() instanceof View) {
                disableClipChildren((View) view.getParent());
            }
        }
    }

    private void showNetErrorFor(final String message, int duration, NetWorkStatus status) {
        // The walk runs only on the first call, so any ancestors added to the hierarchy later keep
        // their clipping.
        if (!errorContainerAttached) {
            errorContainerAttached = true;
            disableClipChildren(errorContainer);
        }

        // the net error view exists, but message or status is not the same, then remove it, and create a new one
        if (!TextUtils.equals(message, netErrorView.getMessage()) || netErrorView.getStatus() != status) {
            errorContainer.removeView(netErrorView);
            netErrorView = null;
        }

        // A new banner is set up with the requested text and status. An empty message leaves it
        // showing the default net_error text.
        if (netErrorView == null) {
            initNetErrorView(getContext());
            netErrorView.setMessageAndStatus(message, status);
        }

        // make sure that flag "visible" and animation are in consistent state.
        // so, check first.
        if (!netErrorView.isVisible()) {
            netErrorView.show();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one. The extra 300 ms matches NetErrorView's animation length.
            new Handler().postDelayed(new ActionBarUpdater(this), duration + 300);
        }
    }


}
