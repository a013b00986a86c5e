/*
 * Frame whose children are measured at their full requested size and can then be dragged in both
 * axes. onInterceptTouchEvent takes over a gesture from the children once the finger moves past
 * the touch slop. onTouchEvent turns each move into a scrollBy. scrollTo clamps every scroll to
 * the extent of the children.
 */
package com.garvarex.widget.ScrollView;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * FrameLayout whose content, children placed by their margins, may be larger than the view and is
 * dragged in both directions. getContentOffset is the content's point shown at the top left.
 */
public class UIScrollView extends FrameLayout {

    /**
     * The move distance in pixels, on either axis, that turns a touch into a drag.
     */
    private final int touchSlop;
    private float lastX, lastY;
    private boolean dragging;

    public UIScrollView(Context context) {
        this(context, null);
    }

    public UIScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Point getContentOffset() {
        return new Point(getScrollX(), getScrollY());
    }

    /**
     * Children take the size they ask for, not limited by this view's bounds; MATCH_PARENT is
     * this view's size.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        // Assumes FrameLayout params; this view's margin arguments and used space are not applied
        // when measuring.
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        child.measure(getChildSpec(parentWidthMeasureSpec, lp.width), getChildSpec(parentHeightMeasureSpec, lp.height));
    }

    private int getChildSpec(int parentSpec, int size) {
        if (size == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentSpec), MeasureSpec.EXACTLY);
        }
        // WRAP_CONTENT (and any other negative value) becomes UNSPECIFIED, so the child reports
        // its full natural size.
        return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once set, dragging stays true until the next ACTION_DOWN, and the children then
                // receive a cancel.
                if (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                // Claiming the down event makes later moves arrive here even when no child took
                // the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Scrolling by the opposite of the finger's motion makes the content follow it: a
                // finger moving 10 px left scrolls x by +10. View.scrollBy goes through scrollTo,
                // so the clamp below applies.
                scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
                lastX = ev.getX();
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Keeps the view within the content: 0 up to the content's extent past this view's size.
     */
    @Override
    public void scrollTo(int x, int y) {
        // The extent is the largest right and bottom edge of any child, in this view's
        // coordinates.
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            contentWidth = Math.max(contentWidth, child.getRight());
            contentHeight = Math.max(contentHeight, child.getBottom());
        }
        // With content 800 wide and the view 300 wide, x stays within 0..500. When the content is
        // smaller than the view, the upper bound is negative and the max with 0 pins the scroll at
        // 0.
        super.scrollTo(Math.max(0, Math.min(x, contentWidth - getWidth())),
                Math.max(0, Math.min(y, contentHeight - getHeight())));
    }
}
