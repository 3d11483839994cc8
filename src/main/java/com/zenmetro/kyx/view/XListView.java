/*
 * The touch handler resizes the header while a drag lasts. Two flags guard the listener:
 * refreshing stays true from release until the owner calls stopRefresh, and loading stays true
 * from a footer tap until stopLoadMore. Each flag blocks a second request in the meantime.
 */
package com.zenmetro.kyx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmetro.kyx.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with a pull-down refresh header, which is its first row, and a load-more footer.
 * Pulling the header down past its threshold and letting go asks the listener to refresh;
 * tapping the footer asks for more.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * The header grows by half the finger's travel, so a 40 px drag adds 20 px.
	 */
	private static final float PULL_RATIO = 0.5f;
	private IXListViewListener listener;
	private View headerContent, footerContent;
	private TextView headerHint, headerTime, footerHint;
	private int refreshHeight;
	/**
	 * -1 marks that no gesture is in progress; a move that arrives with no recorded down takes its
	 * own position as the start.
	 */
	private float lastY = -1;
	private boolean pullRefreshEnable = true, pullLoadEnable = true;
	private boolean refreshing = false, loading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The release threshold is 60 dp, which is 120 px at density 2.
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		setHeaderHeight(0);
		// The header is an unselectable first row and the footer the last, so the wrapped adapter
		// counts the data plus two.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// This runs after footerContent is found, so the footer starts hidden until a caller turns
		// loading on.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerHint.setText(R.string.xlistview_load_more);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerTime.setText(new SimpleDateFormat("HH:mm:ss").format(new Date()));
		}
		headerHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerHint.setText(R.string.xlistview_load_more);
	}

	private void startLoadMore() {
		// A tap while loading is off, a load is running or no listener is set does nothing.
		if (!pullLoadEnable || loading || listener == null) {
			return;
		}
		loading = true;
		footerHint.setText(R.string.xlistview_header_hint_loading);
		listener.onLoadMore();
	}

	private void setHeaderHeight(int height) {
		android.view.ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Negative heights are clamped: a 10 px header dragged up 40 px gives 10 - 20 = -10,
		// stored as 0.
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// This holds only at the top of the list, and only once the header is open or the drag
			// goes down. An upward drag on a closed header falls through, so the list scrolls
			// normally.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (headerContent.getLayoutParams().height > 0 || deltaY > 0)) {
				int height = headerContent.getLayoutParams().height + (int) (deltaY * PULL_RATIO);
				setHeaderHeight(height);
				headerHint.setText(height > refreshHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Taking the move here keeps the list from scrolling while the header resizes.
				return true;
			}
			break;
		// Every other action, such as up or cancel, ends the gesture.
		default:
			lastY = -1;
			if (pullRefreshEnable && !refreshing
					&& headerContent.getLayoutParams().height > refreshHeight) {
				refreshing = true;
				// The header holds the threshold height while refreshing; only stopRefresh
				// collapses it.
				setHeaderHeight(refreshHeight);
				headerHint.setText(R.string.xlistview_header_hint_loading);
				if (listener != null) {
					listener.onRefresh();
				}
				return true;
			}
			// A release short of the threshold shuts the header, unless a refresh is keeping it
			// open.
			if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
