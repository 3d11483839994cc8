/*
 * A ViewPager whose swipe interception can be switched off per direction through setTouchMode.
 * onInterceptTouchEvent tracks the horizontal step between successive events. It hands the event
 * to ViewPager only when that step goes in an allowed direction. When both flags are false it
 * behaves as a plain ViewPager.
 */
package com.zenmetro.kyx.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁用超出范围滑动的viewPager
 * 
 * @see ViewPager
 * 
 */
public class TouchViewPager extends ViewPager {
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	private int startX = 0;
	private int startY = 0;
	private int distanceX = 0;
	private boolean outLeft = false;
	private boolean outRight = false;

	public TouchViewPager(Context context) {
		super(context);
	}

	public TouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 禁用页面列表左右滑动
	 * 
	 * @param outLeft
	 *            true 左滑禁用
	 * @param outRight
	 *            true 右滑禁用
	 */
	public void setTouchMode(boolean outLeft, boolean outRight) {
		this.outLeft = outLeft;
		this.outRight = outRight;
	}

	/**
	 * 拦截滑动
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = (int) ev.getX();
			// 新的手势还没有方向，按下事件总要交给ViewPager，除非左右都禁用
			if (!(outRight && outLeft)) {
				return super.onInterceptTouchEvent(ev);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moved left since the previous event: startX 200 then x 180
			// gives 20. startX then advances, so each move is judged only on its latest step.
			distanceX = startX - (int) ev.getX();
			startX = (int) ev.getX();
			break;
		}
		if (outRight == false && outLeft == false) {
			return super.onInterceptTouchEvent(ev);
		} else if (outRight == true && outLeft == true) {
			return result;
		} else if (outRight) {
			// With outRight set, only a step toward larger x, where distanceX is negative, reaches
			// ViewPager.
			if (distanceX < 0) {
				return super.onInterceptTouchEvent(ev);
			}
		} else {
			if (distanceX > 0) {
				return super.onInterceptTouchEvent(ev);
			}
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

}
