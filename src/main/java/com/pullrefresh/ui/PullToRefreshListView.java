/*
 * Supplies a ListView as the refreshable view of PullToRefreshBase and tells the base when the
 * list sits at its top or bottom edge. A pull-down may start when the list is empty or its first
 * child is fully shown. Pull-up readiness means the last adapter item is visible. When
 * mScrollLoadEnabled is set, the scroll listener uses that same test to start loading on its own.
 */
package com.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 可下拉刷新、滚动到底部自动加载更多的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Reuses isReadyForPullUp, so loading starts as soon as the last item comes into
				// view, not when scrolling stops.
				if (mScrollLoadEnabled && isReadyForPullUp()) {
					// 在布局过程中也会回调，加载放到下一轮消息里
					post(new Runnable() {
						public void run() {
							startLoading();
						}
					});
				}
			}
		});
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		View first = mRefreshableView.getChildAt(0);
		// Position 0 being first visible is not enough: the first child must also not be scrolled
		// above the top padding. With padding 0, a top of 0 passes and a top of -5 fails.
		return mRefreshableView.getFirstVisiblePosition() == 0 && first != null
				&& first.getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mRefreshableView.getAdapter();
		// A missing or empty adapter never counts as ready. With 20 items, a last visible position
		// of 19 passes.
		return adapter != null && !adapter.isEmpty()
				&& mRefreshableView.getLastVisiblePosition() >= adapter.getCount() - 1;
	}
}
