/*
 * ListView with a pull-down refresh header and a pull-up load gesture. Touch moves become a pull
 * offset of one third of the finger travel, which updateHeaderMargins applies as margins on the
 * header and on the list itself. On release, animateBack slides everything back with a translate
 * animation, and PullAnimationEndListener sets the final margins and decides whether to refresh or
 * load more. loading and refreshTriggered are shared with that listener, and stopLoading and
 * startLoading end or start a refresh from outside.
 */
package com.garvarex.widget.RefreshView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivarex.uniuni.R;

public class PullToRefreshListView extends ListView {

	/**
	 * Finger travel divided by DRAG_RATE; positive when pulling down, negative when pulling up.
	 */
	private float pullOffset;
	ListViewStatus listViewStatus = ListViewStatus.ListViewStatus_Normal;
	private static final float		DRAG_RATE	= 3;
	/**
	 * Integer.MAX_VALUE means there is no baseline yet; the first move after a down sets it.
	 */
	private int						touchStartY	= Integer.MAX_VALUE;
	CircleAnimationView				headerView;
	PullRefreshListener				loadMoreListener;
	boolean							loading		= false;
	/**
	 * Set when stopLoading runs during a pull-down, so that release hides the header instead of
	 * starting a new refresh.
	 */
	boolean							refreshTriggered = false;
	private boolean disablePullToRefresh;

	public PullToRefreshListView(Context context) {
		super(context);
		setupHeaderView(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupHeaderView(context);
	}

	public void setOnLoadMoreListener(PullRefreshListener listener) {
		this.loadMoreListener = listener;
	}

	/**
	 * During a pull-down the hide is left to the release animation; otherwise the header slides
	 * away now.
	 */
	public void stopLoading() {
		loading = false;
		if (listViewStatus != ListViewStatus.ListViewStatus_DragDown) {
			headerView.setIsLoading(false);
			animateHeaderHide();
		}else if(!refreshTriggered){
			refreshTriggered = true;
		}
	}

	public void startLoading() {
		if (loading == false && loadMoreListener != null) {
			// Shows the header fully by zeroing its margin, then marks loading before calling
			// onRefresh, so a repeated call is ignored.
			MarginLayoutParams headerParams = (MarginLayoutParams) headerView.getLayoutParams();
			headerParams.topMargin = 0;
			headerView.setLayoutParams(headerParams);
			listViewStatus = ListViewStatus.ListViewStatus_Normal;
			refreshTriggered = false;
			loading = true;
			headerView.setIsLoading(true);
			showHeader();
			loadMoreListener.onRefresh();
		}
	}

	private void setupHeaderView(Context context) {
		LinearLayout container = new LinearLayout(context);
		container.setBackgroundColor(getResources().getColor(R.color.appcontent_bg_color));
		headerView = new CircleAnimationView(context);
		headerView.setBackgroundResource(R.color.pulltorefresh_bg_color);
		int height = getResources().getDimensionPixelSize(R.dimen.list_header_view_height);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				height);
		// A negative top margin equal to the header's height puts it fully above the container,
		// hidden until pulled.
		layoutParams.topMargin = -height;
		container.addView(headerView, layoutParams);
		addHeaderView(container);
		// Starts invisible; showHeader makes it visible on the first touch or on startLoading.
		headerView.setVisibility(View.INVISIBLE);
		setCacheColorHint(Color.TRANSPARENT);
		setScrollingCacheEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setScrollContainer(false);
	}
	
	public void setDisablePullToRefresh(boolean disable){
		this.disablePullToRefresh = disable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		showHeader();
		// 动画未播放结束不能触控
		if (getAnimation() != null && !getAnimation().hasEnded()) {
			return true;
		}

		// 在没数据阶段不能触控
		if (getAdapter() == null || getAdapter().getCount() <= 0) {
			return super.onTouchEvent(event);
		}

		// The ListView still scrolls normally; the pull handling below only adjusts margins on top
		// of that.
		super.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(event);
				break;

			case MotionEvent.ACTION_MOVE:
				onTouchMove(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onTouchUp();
				break;
		}
		return handled;
	}

	private void onTouchDown(MotionEvent event) {
		// The baseline is taken from the first move, not from the down event.
		touchStartY = Integer.MAX_VALUE;
		if (isVerticalScrollBarEnabled()) {
			setVerticalScrollBarEnabled(false);
		}
		MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
		params.topMargin = 0;
		params.bottomMargin = 0;
		setLayoutParams(params);
		requestLayout();
	}

	private boolean onTouchMove(MotionEvent event) {
		boolean handled = true;
		if (touchStartY == Integer.MAX_VALUE) {
			touchStartY = (int) event.getRawY();
		} else {
			float curY = event.getRawY();
			// A pull-down counts only while the first row, the header container, is visible; a
			// pull-up counts only once the last adapter row is on screen.
			if ((curY > touchStartY) && getFirstVisiblePosition() == 0) {
				setListViewStatus(ListViewStatus.ListViewStatus_DragDown);
				if (!disablePullToRefresh) {
					updateDragOffset(curY);
				} else {
					handled = false;
				}
			} else if (curY < touchStartY && getLastVisiblePosition() >= getAdapter().getCount() - 1) {
				setListViewStatus(ListViewStatus.ListViewStatus_DragUp);
				updateDragOffset(curY);
			} else {
				setVerticalScrollBarEnabled(true);
			}
		}
		return handled;
	}

	private void updateDragOffset(float curY) {
		setVerticalScrollBarEnabled(false);
		// For example, a finger 240px below the baseline gives pullOffset 80.
		pullOffset = (curY - touchStartY) / DRAG_RATE;
		updateHeaderMargins();
	}

	private void onTouchUp() {
		touchStartY = Integer.MAX_VALUE;
		if (listViewStatus == ListViewStatus.ListViewStatus_DragDown
				|| listViewStatus == ListViewStatus.ListViewStatus_DragUp) {
			if (isVerticalScrollBarEnabled()) {
				setVerticalScrollBarEnabled(false);
			}
			animateBack();
		} else {
			setListViewStatus(ListViewStatus.ListViewStatus_Normal);
		}
	}

	private void updateHeaderMargins() {
		int headerOriginHeight = getResources().getDimensionPixelSize(R.dimen.list_header_view_height);
		if (listViewStatus == ListViewStatus.ListViewStatus_DragDown) {
			MarginLayoutParams headerParams = (MarginLayoutParams) headerView.getLayoutParams();
			// Example with a 120px header while idle: offset 80 gives topMargin -40 and
			// bottomMargin -200, which is clamped to -120. While loading the header starts at 0,
			// so topMargin clamps to 0 and bottomMargin is -80.
			headerParams.topMargin = (loading ? 0 : -headerOriginHeight) + (int) pullOffset;
			if (headerParams.topMargin > 0) {
				headerParams.topMargin = 0;
			}
			headerView.setLayoutParams(headerParams);

			MarginLayoutParams totalParams = (MarginLayoutParams) getLayoutParams();
			totalParams.bottomMargin = (loading ? 0 : -headerOriginHeight) + -(int) pullOffset;
			if (totalParams.bottomMargin < -headerOriginHeight) {
				totalParams.bottomMargin = -headerOriginHeight;
			}
			setLayoutParams(totalParams);
		} else if (listViewStatus == ListViewStatus.ListViewStatus_DragUp) {
			MarginLayoutParams totalParams = (MarginLayoutParams) getLayoutParams();
			// Shifts the whole list up by the pull: offset -30 gives topMargin -30 and
			// bottomMargin 30.
			totalParams.topMargin = (int) pullOffset;
			totalParams.height = LayoutParams.MATCH_PARENT;
			totalParams.bottomMargin = (int) Math.abs(pullOffset);
			setLayoutParams(totalParams);

			if (!loading) {
				MarginLayoutParams headerParams = (MarginLayoutParams) headerView.getLayoutParams();
				headerParams.topMargin = -headerOriginHeight;
				headerView.setLayoutParams(headerParams);
			}
		}
	}

	private void animateBack() {
		int headerOriginHeight = getResources().getDimensionPixelSize(R.dimen.list_header_view_height);
		// 下拉回退
		float yTransTo = 0f;
		boolean refreshOnRelease = false;
		if (listViewStatus == ListViewStatus.ListViewStatus_DragDown) {
			MarginLayoutParams params = (MarginLayoutParams) headerView.getLayoutParams();
			int topMargin = params.topMargin;
			// Since topMargin is clamped to at most 0, this branch needs the header fully shown;
			// refreshTriggered blocks a refresh right after stopLoading.
			if (!loading && topMargin >= 0 && refreshTriggered == false) {
				yTransTo = -topMargin;
				refreshOnRelease = true;
			} else {
				if (loading) {
					yTransTo = -topMargin;
					refreshOnRelease = false;
				} else {
					// Slides away the visible part: topMargin -40 with a 120px header gives -80.
					yTransTo = -topMargin - headerOriginHeight;
					refreshOnRelease = false;
				}
			}
		}
		// 上拉回退
		else if (listViewStatus == ListViewStatus.ListViewStatus_DragUp) {
			MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
			int topMargin = params.topMargin;
			// For example, topMargin -30 gives +30, moving the list back down.
			yTransTo = -topMargin;
			refreshOnRelease = false;
		}
		TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, yTransTo);
		ta.setDuration(300);
		ta.setFillEnabled(true);
		// Without fill-after the view jumps back when the animation ends, so the listener must set
		// the final margins.
		ta.setFillAfter(false);
		ta.setFillBefore(true);
		ta.setAnimationListener(new PullAnimationEndListener(this, refreshOnRelease, headerOriginHeight));
		startAnimation(ta);
	}

	final void setListViewStatus(ListViewStatus status) {
		listViewStatus = status;
	}

	private void animateHeaderHide() {
		int headerOriginHeight = getResources().getDimensionPixelSize(R.dimen.list_header_view_height);
		TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -headerOriginHeight);
		ta.setDuration(300);
		ta.setFillEnabled(true);
		ta.setFillAfter(false);
		ta.setFillBefore(true);
		ta.setAnimationListener(new HeaderResetAnimationListener(this, headerOriginHeight));
		startAnimation(ta);
	}

	private void showHeader() {
		if (headerView.getVisibility() != View.VISIBLE) {
			headerView.setVisibility(View.VISIBLE);
		}
	}

	public ListViewStatus getListViewStatus() {
		return listViewStatus;
	}
}
