package com.quamero.buzz.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a pull header as its first row (so list positions are one more than adapter
 * positions). Pulling the list down from its top grows the header; releasing it past
 * minHeaderHeight starts a refresh through the RefreshCallback, and onRefreshComplete lets the
 * header shrink away again through RefreshHandler.
 */
public class RefreshableListView extends ListView {
	int minHeaderHeight;
	final RefreshHandler heightHandler = new RefreshHandler(this);
	private final TextView header;
	private RefreshCallback refreshCallback;
	private boolean refreshing = false;
	private float startY = -1;

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		minHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context) {
			// Exactly the row height, so a height of 0 hides it (ListView measures 0 as "unspecified").
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getLayoutParams().height, MeasureSpec.EXACTLY));
			}
		};
		header.setGravity(Gravity.CENTER);
		header.setText("Pull to refresh");
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
	}

	public final void setOnRefreshListener(RefreshCallback callback) {
		refreshCallback = callback;
	}

	final void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	/**
	 * Called by the screens once their refresh has run; the header shrinks back to nothing.
	 */
	public final void onRefreshComplete() {
		refreshing = false;
		header.setText("Pull to refresh");
		heightHandler.sendMessage(heightHandler.obtainMessage(1, header.getLayoutParams().height, 0));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!refreshing) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY >= 0 && event.getY() > startY) {
					int height = (int) (event.getY() - startY) / 2;
					setHeaderHeight(height);
					header.setText(height >= minHeaderHeight ? "Release to refresh" : "Pull to refresh");
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int height = header.getLayoutParams().height;
				startY = -1;
				if (height >= minHeaderHeight && refreshCallback != null) {
					// Held at minHeaderHeight while the refresh runs.
					refreshing = true;
					header.setText("Refreshing...");
					heightHandler.sendMessage(heightHandler.obtainMessage(0, height, 0));
					refreshCallback.onRefreshed();
					return true;
				} else if (height > 0) {
					heightHandler.sendMessage(heightHandler.obtainMessage(1, height, 0));
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}
}
