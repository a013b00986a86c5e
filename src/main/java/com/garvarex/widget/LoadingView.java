/*
 * Draws an arc that grows and shrinks, while a RotateAnimation spins the whole view. startLoading
 * runs from each constructor. It sets up the paint and bounds, starts a LoadingViewRefreshThread
 * built with this view, and starts the rotation. updateArc and the angle read in onDraw both lock
 * on this view, so each frame gets a matching start and sweep. Detaching interrupts the thread and
 * sets pausedByDetach, and the next attach starts a fresh thread.
 */
package com.garvarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.mivarex.uniuni.R;

public class LoadingView extends View {
	private Animation rotateAnimation; //旋转动画
	private RectF arcBounds;           //绘制区块
	private Thread animationThread;    //图形变化线程
	private int step;          //图线弧线绘制步进计量 
	private int startAngle;    //图形开始时的角度
	private int sweepAngle;    //扫过的角度
	private Paint paint;       //画笔
	private boolean pausedByDetach; //离开窗口时暂停了线程
	
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		startLoading();
	}
	
	public LoadingView(Context context) {
		super(context);
		startLoading();
	}
	
	/**
	 * 启动loading。
	 */
	public void startLoading() {
		step = 2; // 2度步进
		startAngle = 0;
		sweepAngle = 0;
		setBackgroundColor(Color.TRANSPARENT);

		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.school_loading_bg_color));
		paint.setStrokeWidth(6);
		paint.setStyle(Style.STROKE);
		
		// An empty rectangle has height 0, which tells onDraw to compute the real bounds once the
		// width is known.
		arcBounds = new RectF();
		
		// restartThread only creates the thread, so the thread must be started here.
		restartThread();
		animationThread.start();

		// 启动匀速旋转的动画效果
		rotateAnimation = new RotateAnimation(0.0f, 36000.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// 36000 degrees over 120000 ms is 100 turns at a steady 300 degrees per second. A repeat
		// count of 1 plays the animation twice, 240 s in all, and fillAfter keeps the final angle
		// afterwards.
		rotateAnimation.setDuration(120000);
		rotateAnimation.setRepeatCount(1);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		setAnimation(rotateAnimation);
		rotateAnimation.setStartOffset(0);
		rotateAnimation.startNow();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// 第一次进入，初始化绘制矩形
		if (arcBounds.height() == 0) {
			int w = getWidth();
			// The 3 px inset is half of the 6 px stroke, so the stroke stays inside the view. The
			// width is used for both sides, which keeps the arc circular.
			arcBounds = new RectF(3, 3, w - 3, w - 3);
		}
		int start;
		int sweep;
		// Both angles are copied under the same lock that updateArc holds, so the drawing never
		// pairs values from two different updates.
		synchronized (this) {
			start = startAngle;
			sweep = sweepAngle;
		}
		canvas.drawArc(arcBounds, start, sweep, false, paint);
		super.onDraw(canvas);
	}
	
	/** 重启线程 */
	private void restartThread() {
		if (animationThread != null) {
			// The old thread is interrupted before it is replaced, so only the new one goes on to
			// drive the arc.
			animationThread.interrupt();
			animationThread = null;
		}
		animationThread = new LoadingViewRefreshThread(this);
	}
	
	/** 更新弧线的绘制角度 */
	final synchronized void updateArc() {
		// Each call moves the angles one step through a cycle. First the sweep grows 0, 2, ...,
		// 374. Then the start moves forward by 2 while the sweep shrinks, until start 372 and
		// sweep 2. Then the sweep becomes 4 and the start resets to 0. These checks test for exact
		// equality, so step must divide both 374 and 372, which leaves 1 or 2. With a step of 3,
		// for example, the sweep would pass 374 and grow without end.
		if (startAngle == 0) {
			if (sweepAngle == 374) {
				startAngle = startAngle + step;
				sweepAngle = sweepAngle - step;
			} else {
				sweepAngle = sweepAngle + step;
			}
		} else {
			if (startAngle == 372) {
				sweepAngle = sweepAngle + step;
				startAngle = 0;
			} else {
				startAngle = startAngle + step;
				sweepAngle = sweepAngle - step;
			}
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only a thread stopped by a detach is restarted, so a view stopped with stopLoading stays
		// stopped when it is attached again.
		if (pausedByDetach) {
			pausedByDetach = false;
			restartThread();
			animationThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// pausedByDetach is set only when a thread exists, which keeps a stopped view from being
		// restarted on reattach.
		if (animationThread != null) {
			animationThread.interrupt();
			pausedByDetach = true;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 停止loading。
	 */
	public void stopLoading() {
		pausedByDetach = false;
		// The first call only ends the arc thread and returns. The rotation is cancelled only by a
		// later call made when animationThread is already null.
		if (animationThread != null) {
			animationThread.interrupt();
			animationThread = null;
			return;
		} else if (rotateAnimation != null) {
			rotateAnimation.cancel();
			rotateAnimation = null;
			return;
		}
	}
}
