/*
 * Watches the raw touch stream for a downward drag from the top of the list and reports it to one
 * listener. startY marks where a drag at the top began, pulled records whether the distance passed
 * threshold, and refreshing blocks new refreshes until the owner calls completeRefreshing. Every
 * event still goes on to ListView, so scrolling behaves as usual.
 */
package com.obvavia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView with pull to refresh: a downward drag of more than 60dp that starts while the list
 * is at its top calls onRefresh once on release. It adds no rows of its own.
 */
public class RefreshableListView extends ListView {
	private OnRefreshListener onRefreshListener;
	/**
	 * Stays true after onRefresh until completeRefreshing, so a listener that never calls it stops
	 * all later refreshes.
	 */
	private boolean refreshing = false;
	/**
	 * -1 means the gesture has not yet been seen at the top of the list.
	 */
	private float startY = -1;
	private boolean pulled = false;
	private int threshold;

	public interface OnRefreshListener {
		void onRefresh(RefreshableListView listView);
	}

	public RefreshableListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 60dp in pixels: at density 2.0 the drag must exceed 120 px.
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/** Ends the refreshing state, so the next pull refreshes again. */
	public void completeRefreshing() {
		refreshing = false;
	}

	private boolean isAtTop() {
		// An empty list has nothing to scroll, so it counts as at the top.
		if (getChildCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		// Both checks are needed: position 0 alone is true while the first row is partly scrolled
		// up past the padding.
		return getFirstVisiblePosition() == 0 && first.getTop() >= getPaddingTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Masking drops the pointer index bits, so multi-touch actions still match the cases
		// below.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startY = isAtTop() ? ev.getY() : -1;
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began mid-list is measured from where the list first reaches its top.
			if (startY < 0 && isAtTop()) {
				startY = ev.getY();
			}
			// Recomputed on each move, so dragging back under the threshold cancels the pull.
			pulled = startY >= 0 && ev.getY() - startY > threshold;
			break;
		case MotionEvent.ACTION_UP:
			// The release point is checked too; with startY 100 and threshold 120, a release at
			// 230 (130 past) refreshes and one at 210 (110 past) does not.
			if (startY >= 0 && ev.getY() - startY > threshold) {
				pulled = true;
			}
			if (pulled && !refreshing && onRefreshListener != null) {
				refreshing = true;
				onRefreshListener.onRefresh(this);
			}
			// Reset so the next gesture starts with no tracked pull.
			startY = -1;
			pulled = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			pulled = false;
			break;
		}
		// Returning the parent's result keeps normal scrolling and clicks working.
		return super.onTouchEvent(ev);
	}
}
