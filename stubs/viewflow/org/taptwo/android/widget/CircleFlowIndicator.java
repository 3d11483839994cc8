/*
 * Small working replacement for the taptwo CircleFlowIndicator, which no registry serves: one dot
 * per view of its ViewFlow, the shown one filled.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per flow view and fills the shown one. In this stub the white colour and 4dp
 * radius are fixed and attrs are ignored, unlike the library indicator, which reads its colours
 * and radius from XML attributes.
 */
public class CircleFlowIndicator extends View {
	private ViewFlow viewFlow;
	private final Paint active = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		active.setColor(Color.WHITE);
		active.setStyle(Paint.Style.FILL);
		inactive.setColor(Color.WHITE);
		inactive.setStyle(Paint.Style.STROKE);
	}

	public void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
		invalidate();
	}

	/** The dot that is filled: the shown view among the flow's views. */
	private int getActiveDot() {
		int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
		return count == 0 ? -1 : viewFlow.getSelectedItemPosition() % count;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewFlow == null) {
			return;
		}
		int count = viewFlow.getViewsCount();
		float radius = 4 * getResources().getDisplayMetrics().density;
		float step = radius * 4;
		float x = (getWidth() - step * (count - 1)) / 2;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + i * step, getHeight() / 2f, radius,
					i == getActiveDot() ? active : inactive);
		}
	}
}
