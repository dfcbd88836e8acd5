/*
 * Stacks a header, a subclass-made content view and a footer in a vertical layout, and turns touch
 * gestures into refresh and load-more callbacks. onInterceptTouchEvent starts a drag when the
 * finger moves down past the touch slop while the content is at its top, and asks for more data on
 * an upward move at the bottom. onTouchEvent then grows the header with the pull and refreshes on
 * release past its full height. mPullRefreshing and mPullLoading block repeat callbacks until the
 * owner calls the matching complete method.
 */
package com.pullrefresh.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvalin.R;

/**
 * 下拉刷新、上拉加载的容器：竖直排列头部、可刷新的控件和底部。
 * 在顶部下拉超过头部高度后松开即刷新；到底部时（开启滚动加载或上拉加载）加载更多。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 下拉距离与头部展开高度之比 */
	private static final float FRICTION = 2.0f;

	private View mHeader;
	private TextView mHeaderHint, mHeaderTime;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	/**
	 * Full header height, read from the layout in the constructor; a drag must reach it to
	 * refresh, and a refresh holds the header at it.
	 */
	private int mHeaderHeight;
	private View mFooter;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	protected T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullLoadEnabled = true;
	protected boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private boolean mBeingDragged = false;
	private float mStartY;
	private int mTouchSlop;
	private Handler mHandler = new Handler();

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeader = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_text);
		mHeaderArrow = (ImageView) mHeader.findViewById(R.id.pull_to_refresh_header_arrow);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.pull_to_refresh_header_progressbar);
		// Taken from the layout params, so the header content needs a fixed height in
		// pull_to_refresh_header.
		mHeaderHeight = mHeader.findViewById(R.id.pull_to_refresh_header_content)
				.getLayoutParams().height;
		// Added with height 0 so the header stays hidden until pulled.
		addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

		// Called from this constructor, before subclass field initializers run, so implementations
		// must not depend on their own fields.
		mRefreshableView = createRefreshableView(context);
		// Weight 1 with height 0 lets the content fill whatever space the header and footer leave.
		addView(mRefreshableView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1.0f));

		mFooter = inflater.inflate(R.layout.pull_to_load_footer, this, false);
		mFooterHint = (TextView) mFooter.findViewById(R.id.pull_to_load_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.pull_to_load_footer_progressbar);
		mFooter.setVisibility(View.GONE);
		addView(mFooter);
		resetHeader();
	}

	/** 创建可刷新的控件 */
	protected abstract T createRefreshableView(Context context);

	/** 是否已在顶部，可以下拉刷新 */
	protected abstract boolean isReadyForPullDown();

	/** 是否已到底部，可以加载更多 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/** 是否可以在底部上拉加载 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/** 是否在滚动到底部时自动加载 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	/** 没有更多数据时不再加载，底部显示“没有更多数据” */
	public void setHasMoreData(boolean hasMoreData) {
		// Setting false also ends a load in progress; true only clears the flag and leaves the
		// footer as it is.
		mHasMoreData = hasMoreData;
		if (!hasMoreData) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.pull_to_refresh_no_more_data);
			mFooter.setVisibility(View.VISIBLE);
		}
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderTime.setText(getResources().getString(
				R.string.pull_to_refresh_header_last_time) + " " + label);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	/**
	 * delayMillis毫秒后开始下拉刷新：展开头部显示“加载中”并回调onPullDownToRefresh
	 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// Posted to the handler, so the refresh starts on the main thread after the delay; if a
		// refresh is already running, it does nothing.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				startPullRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		// Does nothing unless a refresh is running; otherwise it collapses the header and restores
		// the pull hint.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
			resetHeader();
		}
	}

	public void onPullUpRefreshComplete() {
		if (mPullLoading) {
			mPullLoading = false;
			// With no more data the footer stays up, still showing the no-more hint.
			if (mHasMoreData) {
				mFooter.setVisibility(View.GONE);
			}
		}
	}

	private void startPullRefreshing() {
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		// 刷新从第一页重新开始，允许再次加载更多
		mHasMoreData = true;
		mFooter.setVisibility(View.GONE);
		setHeaderHeight(mHeaderHeight);
		mHeaderArrow.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.pull_to_refresh_header_hint_loading);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/**
	 * 到底部时加载更多：显示底部“加载中”并回调onPullUpToRefresh
	 */
	protected void startLoading() {
		// Skips while loading or refreshing, once data has run out, or when there is no listener
		// to ask.
		if (mPullLoading || mPullRefreshing || !mHasMoreData || mRefreshListener == null) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.pull_to_refresh_header_hint_loading);
		mFooter.setVisibility(View.VISIBLE);
		mRefreshListener.onPullUpToRefresh(this);
	}

	private void resetHeader() {
		mHeaderArrow.setVisibility(View.VISIBLE);
		mHeaderArrow.setRotation(0);
		mHeaderProgress.setVisibility(View.INVISIBLE);
		mHeaderHint.setText(R.string.pull_to_refresh_header_hint_normal);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeader.getLayoutParams();
		params.height = height;
		mHeader.setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// During a refresh, touches go straight to the content and no new pull can start.
		if (mPullRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mStartY;
			// Only downward movement beyond the slop at the top starts a drag, so small jitters
			// still reach the content as taps or scrolls.
			if (deltaY > mTouchSlop && isReadyForPullDown()) {
				mStartY = ev.getY();
				mBeingDragged = true;
			} else if (deltaY < -mTouchSlop && mPullLoadEnabled && isReadyForPullUp()) {
				// Load-more fires but the gesture is not intercepted, so the content keeps
				// scrolling.
				startLoading();
			}
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mBeingDragged) {
			return false;
		}
		// Example: with FRICTION 2, a finger 300 px below mStartY gives a 150 px header; moving
		// above mStartY clamps it to 0.
		int height = Math.max(0, (int) ((ev.getY() - mStartY) / FRICTION));
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderHeight(height);
			boolean ready = height >= mHeaderHeight;
			mHeaderArrow.setRotation(ready ? 180 : 0);
			mHeaderHint.setText(ready ? R.string.pull_to_refresh_header_hint_ready
					: R.string.pull_to_refresh_header_hint_normal);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			// A release at or past full height refreshes and keeps the header open; otherwise the
			// header snaps shut.
			if (height >= mHeaderHeight) {
				startPullRefreshing();
			} else {
				setHeaderHeight(0);
				resetHeader();
			}
			break;
		}
		return true;
	}
}
