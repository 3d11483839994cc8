/*
 * Small working replacement for the taptwo ViewFlow widget, which no registry serves: a strip that
 * shows one adapter view at a time, moves on by itself every setTimeSpan ms, and reports a tap to
 * its item click listener.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows one adapter view at a time and moves to the next one every timeSpan ms, stopping at the
 * last. Unlike the library ViewFlow, it has no swipe or fling between views, so every finger
 * release counts as a tap on the shown view.
 */
public class ViewFlow extends AdapterView<Adapter> {
	private Adapter adapter;
	private int position = 0;
	private int sideBuffer = 3;
	private long timeSpan = 0;
	private CircleFlowIndicator indicator;
	private View current;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (adapter != null && position + 1 < adapter.getCount()) {
				setSelection(position + 1);
			}
			schedule();
		}
	};

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return current;
	}

	@Override
	public int getSelectedItemPosition() {
		return position;
	}

	@Override
	public void setSelection(int position) {
		this.position = position;
		removeAllViewsInLayout();
		current = null;
		if (adapter != null && position < adapter.getCount()) {
			current = adapter.getView(position, null, this);
			addViewInLayout(current, 0, generateDefaultLayoutParams(), true);
		}
		if (indicator != null) {
			indicator.invalidate();
		}
		requestLayout();
		invalidate();
	}

	public void setmSideBuffer(int sideBuffer) {
		this.sideBuffer = sideBuffer;
	}

	/** How many distinct views the flow cycles through: the indicator's dot count. */
	public int getViewsCount() {
		return sideBuffer;
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
		schedule();
	}

	private void schedule() {
		handler.removeCallbacks(next);
		if (timeSpan > 0 && isAttachedToWindow()) {
			handler.postDelayed(next, timeSpan);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && current != null) {
			performItemClick(current, position, adapter.getItemId(position));
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (current != null) {
			current.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (current != null) {
			current.layout(0, 0, right - left, bottom - top);
		}
	}
}
