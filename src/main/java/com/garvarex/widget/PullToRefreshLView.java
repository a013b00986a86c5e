/*
 * A ListView with a pull-down refresh header that sits above the list's top, hidden by a negative
 * top margin. onTouchEvent moves refreshStatus between NORMAL, DRAGGING and LOADING. A press
 * records startY, each move turns finger travel into pullDistance and uses it as the header's top
 * margin, and a release either enters LOADING and animates the header or collapses it again. While
 * a view animation is still running, touches are consumed without reaching the list. resetHeader
 * brings back the hidden NORMAL state after a load.
 */
package com.garvarex.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.mivarex.uniuni.R;

public class PullToRefreshLView extends ListView {

    static final String TAG = PullToRefreshLView.class.getSimpleName();
    static int invalidPosition = -1;

    View headerContainer;
    private View headerView;
    private float startY;
    /**
     * Finger travel is divided by this, so the header moves a third as far as the finger.
     */
    private static float dragFactor = 3.0f;
    /**
     * pullDistance (already divided by dragFactor) must exceed this to show the header on move and
     * to start LOADING on release.
     */
    static int refreshThreshold = 10;
    float pullDistance;
    RefreshState refreshStatus;
    LoadingStatus loadingStatus;
    /**
     * When true, the header is kept invisible during a pull, and animateHeaderBack takes its
     * collapsing branch even in LOADING.
     */
    boolean readOverFlag;

    /**
     * Listener for loading older data.
     */
    OnRefreshListener loadingOldDataListener;


    public void setOnLoadingOldDataListener(OnRefreshListener v) {
        this.loadingOldDataListener = v;
    }


    public void setReadOverFlag(Boolean flag) {
        readOverFlag = flag;
    }


    /**
     * Re-hides the header and returns to NORMAL so that the next ACTION_DOWN can start a new drag.
     */
    public void resetHeader() {
        setRefreshStatus(RefreshState.NORMAL);
        loadingStatus = LoadingStatus.LOADINGSTATUS_END;

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) headerContainer.getLayoutParams();
        // The margin uses the header's current laid-out height; before the first layout that
        // height is 0, so the margin is 0 and only the INVISIBLE state hides it.
        lp.setMargins(0, -headerContainer.getHeight(), 0, 0);
        headerContainer.setLayoutParams(lp);
        this.headerContainer.setVisibility(View.INVISIBLE);
        if (isVerticalScrollBarEnabled()) {
            setVerticalScrollBarEnabled(false);
        }
        requestLayout();
    }

    public PullToRefreshLView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        initHeader();
        setCacheColorHint(Color.TRANSPARENT);
        setScrollingCacheEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        loadingStatus = LoadingStatus.LOADINGSTATUS_END;
    }

    private void initHeader() {
        // The header layout is inflated without a parent, and headerContainer inside it is the
        // part whose margin and visibility are changed.
        this.headerView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_header_view, null);
        this.headerContainer = headerView.findViewById(R.id.pull_to_refresh_header_containter);
        setRefreshStatus(RefreshState.NORMAL);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) headerContainer.getLayoutParams();
        // At start the height is not measured yet, so the dimension resource gives the offset that
        // pushes the container above the top.
        int viewHeight = (int) getContext().getResources().getDimension(R.dimen.
                pull_to_refresh_view_height);
        lp.setMargins(0, -viewHeight, 0, 0);
        this.headerContainer.setLayoutParams(lp);

        this.headerContainer.setVisibility(View.INVISIBLE);
        this.addHeaderView(headerView);

    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {


        // An unfinished header animation swallows every touch, so a gesture can't change state
        // halfway through the 300 ms move.
        if (getAnimation() != null && !getAnimation().hasEnded()) {
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag can start only when position 0 (the header) is visible and no refresh is
                // in progress; startY anchors pullDistance, which starts again from 0.
                if (getFirstVisiblePosition() == 0 && refreshStatus == RefreshState.NORMAL) {
                    startY = ev.getY();
                    pullDistance = 0;
                    setRefreshStatus(RefreshState.DRAGGING);
                }
                //When the refresh header is shown,disable the scrollbar;
                if (isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(false);
                }
                break;

            case MotionEvent.ACTION_UP:
                // pullDistance holds the value from the last ACTION_MOVE. This check runs only
                // for a drag that was started.
                if (refreshStatus == RefreshState.DRAGGING) {
                    // For example, a 45 px pull gives 15 after dividing by 3, which is above 10,
                    // so a refresh starts; 24 px gives 8 and the header collapses.
                    if (pullDistance > refreshThreshold) {
                        //When the refresh is loading,hide the scrollbar;
                        if (isVerticalScrollBarEnabled()) {
                            setVerticalScrollBarEnabled(false);
                        }
                        setRefreshStatus(RefreshState.LOADING);
                        updateHeader();

                        startY = 0;
                    } else {
                        setRefreshStatus(RefreshState.NORMAL);
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) headerContainer.getLayoutParams();
                        lp.setMargins(0, -headerContainer.getHeight(), 0, 0);
                        headerContainer.setLayoutParams(lp);
                        headerContainer.setVisibility(View.INVISIBLE);
                    }
                } else {
                    setRefreshStatus(RefreshState.NORMAL);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getY();
                // Handling goes on only for an active drag or for a NORMAL list showing position
                // 0; otherwise the move is ordinary scrolling and the scrollbar comes back.
                if (refreshStatus != RefreshState.DRAGGING && !(getFirstVisiblePosition() == 0 && refreshStatus == RefreshState.NORMAL)) {
                    //When the refresh header is not shown,enable the scrollbar;
                    setVerticalScrollBarEnabled(true);
                    break;
                }
                // A drag that begins on a move, not a press, anchors startY here so pullDistance
                // starts at 0 instead of jumping.
                if (refreshStatus == RefreshState.NORMAL) {
                    startY = currentY;
                }
                setRefreshStatus(RefreshState.DRAGGING);
                //start to drag,disable the scrollbar for the view
                setVerticalScrollBarEnabled(false);

                // Upward travel gives a negative value, which stays below the threshold and leaves
                // the header as it is.
                pullDistance = (currentY - startY) / dragFactor;
                if (headerContainer != null) {
                    if (pullDistance - refreshThreshold > 0) {
                        // With readOverFlag set, the margin still follows the finger but the
                        // container stays invisible.
                        if ((headerContainer.getVisibility() != View.VISIBLE) && !readOverFlag) {
                            headerContainer.setVisibility(View.VISIBLE);
                        } else if ((headerContainer.getVisibility() != View.VISIBLE) && readOverFlag) {
                            headerContainer.setVisibility(View.INVISIBLE);
                        }
                        updateHeader();
                    }
                }
                break;
        }

        // Every handled event also reaches ListView, so normal scrolling and clicks go on during a
        // pull.
        return super.onTouchEvent(ev);
    }

    /**
     * DRAGGING places the header straight from pullDistance; LOADING and NORMAL animate the list
     * instead.
     */
    private void updateHeader() {

        switch (refreshStatus) {
            case DRAGGING:
                applyPullMargin();
                break;
            case LOADING:
            case NORMAL:
                animateHeaderBack();
                break;
        }
        this.requestLayout();
    }


    private void applyPullMargin() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) headerContainer.getLayoutParams();
        lp.setMargins(0, (int) pullDistance, 0, 0);
        headerContainer.setLayoutParams(lp);

    }

    final void setRefreshStatus(RefreshState refreshStatus) {
        if (this.refreshStatus != refreshStatus) {
            this.refreshStatus = refreshStatus;
        }
    }


    /**
     * In LOADING with a pull past the threshold and readOverFlag false, the offset is the
     * container height minus the whole header's height. In every other case the list shifts up by
     * the header's height plus its top, minus top padding. The offset and the container height are
     * passed to PullToRefreshAnimationListener.
     */
    private void animateHeaderBack() {
        float toY;
        if (refreshStatus == RefreshState.LOADING && !readOverFlag && pullDistance > refreshThreshold) {
            toY = headerContainer.getHeight() - headerView.getHeight();
        } else {
            toY = -headerView.getHeight() - headerView.getTop() + getPaddingTop();
        }
        int height = headerContainer.getHeight();
        Animation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                0, Animation.ABSOLUTE, toY);

        // Fill-before applies the start offset at once; fill-after is off, so the translation is
        // not kept when the 300 ms run ends.
        anim.setDuration(300);
        anim.setFillEnabled(true);
        anim.setFillAfter(false);
        anim.setFillBefore(true);
        anim.setAnimationListener(new PullToRefreshAnimationListener(this, toY, height));
        startAnimation(anim);
    }


}
