package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenririo.SongBookListBean;
import com.fenvalin.R;
import com.fenvalin.ServerTest;
import com.pullrefresh.ui.PullToRefreshListView;
import com.quarevex.GenreFragment;
import com.quarevex.HotFragment;
import com.quarevex.SongBookFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Song book: the hot tab, the genre tab and the song list they open. */
public class SongBookTest extends ServerTest {

	/** MainActivity -> song book tab -> the hot (left) or genre (right) tab, its grid loaded. */
	static MainActivity songBook(final int tab, final int grid) {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_indicator_one).performClick();
		waitFor(() -> main.findViewById(tab) != null);
		main.findViewById(tab).performClick();
		waitFor(() -> main.findViewById(grid) != null && ((GridView) main.findViewById(grid)).getChildCount() > 0);
		return main;
	}

	/** Taps a cell or row and returns the Intent the app started. */
	static Intent tap(Activity activity, AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	static Intent tap(Activity activity, int list, int position) {
		return tap(activity, (AdapterView<?>) activity.findViewById(list), position);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static ListView rows(Activity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.SongBookList)).getRefreshableView();
	}

	static void waitRows(final ListView rows, final int count) {
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
	}

	static void waitNoMoreData(final Activity list) {
		waitFor(() -> "没有更多数据了".equals(((TextView) list.findViewById(R.id.pull_to_load_footer_hint_textview)).getText().toString()));
	}

	static String name(ListView rows, int position) {
		return ((SongBookListBean.Data) rows.getAdapter().getItem(position)).getM_name();
	}

	static void scrollToEnd(ListView rows) {
		rows.setSelection(rows.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A finger pulling the list down from its top and letting go. */
	static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 60, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	@Test
	public void hotTabCyclesTheBannerAndOpensTheSongListWithIdAndTitle() {
		MainActivity main = songBook(R.id.SongleftButton, R.id.hot_gridview);
		ViewPager banner = (ViewPager) main.findViewById(R.id.adv_pager);
		assertEquals(5, banner.getAdapter().getCount());
		assertEquals(0, banner.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, banner.getCurrentItem());
		assertEquals(5, ((GridView) main.findViewById(R.id.Hot_horizontal_grid)).getAdapter().getCount());
		assertEquals(4, ((GridView) main.findViewById(R.id.hot_gridview)).getAdapter().getCount());

		Intent intent = tap(main, R.id.hot_gridview, 1);
		assertEquals("2", intent.getStringExtra("id"));
		SongBookListActivity list = open(SongBookListActivity.class, intent);
		assertEquals("新歌速递", ((TextView) list.findViewById(R.id.TextheadList)).getText().toString());
		ListView rows = rows(list);
		waitRows(rows, 2);
		assertEquals("新的一天", name(rows, 0));
	}

	@Test
	public void aReusedStripCellShowsItsOwnImage() {
		MainActivity main = songBook(R.id.SongleftButton, R.id.hot_gridview);
		GridView strip = (GridView) main.findViewById(R.id.Hot_horizontal_grid);
		waitFor(() -> colour(strip.getChildAt(0)) != 0 && colour(strip.getChildAt(1)) != 0);
		int second = colour(strip.getChildAt(1));
		assertNotEquals(second, colour(strip.getChildAt(0)));
		View reused = strip.getAdapter().getView(1, strip.getChildAt(0), strip);
		waitFor(() -> colour(reused) == second);
	}

	private static int colour(View cell) {
		Drawable image = ((ImageView) cell.findViewById(R.id.hot_image_item)).getDrawable();
		return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getPixel(0, 0) : 0;
	}

	@Test
	public void genreTabOpensTheSongList() {
		MainActivity main = songBook(R.id.SongRightButton, R.id.genre_gridview);
		assertEquals(4, ((GridView) main.findViewById(R.id.genre_gridview)).getAdapter().getCount());
		ListView rows = rows(open(SongBookListActivity.class, tap(main, R.id.genre_gridview, 2)));
		waitRows(rows, 1);
		assertEquals("甜甜的歌", name(rows, 0));
	}

	@Test
	public void songListLoadsPagesReloadsOnPullAndOpensTheDetail() {
		MainActivity main = songBook(R.id.SongleftButton, R.id.hot_gridview);
		SongBookListActivity list = open(SongBookListActivity.class, tap(main, R.id.hot_gridview, 0));
		ListView rows = rows(list);
		waitRows(rows, 20);
		scrollToEnd(rows);
		waitRows(rows, 25);
		assertEquals("月光练习", name(rows, 20));

		rows.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pullDown(list.findViewById(R.id.SongBookList));
		waitRows(rows, 20);

		assertEquals("4", tap(list, rows, 3).getStringExtra("id"));
	}

	@Test
	public void aShortPageEndsTheLoading() {
		MainActivity main = songBook(R.id.SongleftButton, R.id.hot_gridview);
		SongBookListActivity list = open(SongBookListActivity.class, tap(main, R.id.hot_gridview, 0));
		ListView rows = rows(list);
		waitRows(rows, 20);
		scrollToEnd(rows);
		waitRows(rows, 25);
		scrollToEnd(rows);
		waitNoMoreData(list);
		assertEquals(25, rows.getAdapter().getCount());
	}

	@Test
	public void aFailedLoadSaysSoAndAPullLoadsAgain() throws Exception {
		MainActivity main = songBook(R.id.SongleftButton, R.id.hot_gridview);
		failRequests("MusicList");
		SongBookListActivity list = open(SongBookListActivity.class, tap(main, R.id.hot_gridview, 0));
		waitFor(() -> "列表获取失败".equals(ShadowToast.getTextOfLatestToast()));
		TextView header = (TextView) list.findViewById(R.id.pull_to_refresh_header_hint_textview);
		waitFor(() -> "下拉刷新".equals(header.getText().toString()));
		restoreAddresses();
		pullDown(list.findViewById(R.id.SongBookList));
		waitRows(rows(list), 20);
	}

	@Test
	public void anEmptyPageAfterAFullOneKeepsTheRowsAndEndsTheLoading() {
		MainActivity main = songBook(R.id.SongleftButton, R.id.hot_gridview);
		SongBookListActivity list = open(SongBookListActivity.class, tap(main, R.id.hot_gridview, 3));
		ListView rows = rows(list);
		waitRows(rows, 20);
		scrollToEnd(rows);
		waitNoMoreData(list);
		assertEquals(20, rows.getAdapter().getCount());
	}

	/** A failed category request closes the loading dialog and says so, on both sides. */
	@Test
	public void failedCategoriesCloseTheLoadingDialogAndSaySo() throws Exception {
		failRequests("Categories");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.hot_gridview) != null && !loading());
		assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		main.findViewById(R.id.SongRightButton).performClick();
		waitFor(() -> main.findViewById(R.id.genre_gridview) != null && !loading());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	/** Answers that come after their screen is gone are dropped. */
	@Test
	public void answersAfterTheScreenIsGoneAreDropped() {
		leaveBeforeTheAnswer(new HotFragment(), 0);
		leaveBeforeTheAnswer(new GenreFragment(), 0);
	}

	/** Started again in the same process, the song book still holds one fragment for each side. */
	@Test
	public void aSecondStartKeepsOneFragmentForEachSide() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		songBook(R.id.SongRightButton, R.id.genre_gridview);
		Field sides = SongBookFragment.class.getDeclaredField("mlist");
		sides.setAccessible(true);
		assertEquals(2, ((List<?>) sides.get(SongBookFragment.newInstance())).size());
	}
}
