/*
 * Declares the callbacks a swipeable list reports: rows starting to open or close, opened, closed,
 * moved, dismissed or clicked, a swipe-mode query, and content changes.
 */
package com.download.list;

public interface SwipeListViewListener {

	void onOpened(int position, boolean toRight);

	void onClosed(int position, boolean fromRight);

	/**
	 * @param reverseSortedPositions
	 *            array of dismissed items positions
	 */
	void onDismiss(int[] reverseSortedPositions);

	void onStartOpen(int position, int action, boolean right);

	void onStartClose(int position, boolean right);

	void onClickFrontView(int position);

	void onClickBackView(int position);

	void onMove(int position, float x);

	int onChangeSwipeMode(int position);

	void onListChanged();
}
