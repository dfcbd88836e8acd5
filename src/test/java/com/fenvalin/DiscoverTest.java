/*
 * Drives the 发现 tab of MainActivity under Robolectric against the stub server from ServerTest: the
 * recommended list, the past-article type grid and its per-type list, the article page with its
 * favourite button, paging, pull-down refresh, failed requests and answers that arrive late. The
 * static helpers open a screen, wait through ServerTest.waitFor until the background answers have
 * filled an adapter, and then tap rows or send touch events. The stub server is shared by every
 * test and keeps favourite toggles, so no test assumes a starting favourite state. Each test
 * begins with the tab fragments reset by ServerTest.newProcess.
 */
package com.fenvalin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.LogingActivity;
import com.activity.MainActivity;
import com.activity.OldSplendidListActivity;
import com.activity.RecmmenDetailsActivity;
import com.fenririo.OldListBean;
import com.ip.utilse.IpUtils;
import com.pullrefresh.ui.PullToRefreshListView;
import com.quarevex.OldSplendidFragment;
import com.quarevex.RecommendFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 发现 tab's recommended and past articles and the article page. */
public class DiscoverTest extends ServerTest {

	/**
	 * Builds MainActivity through resume, switches to the third indicator, and idles the main
	 * looper so the tab's fragment transaction and its first request are posted before the caller
	 * waits.
	 */
	private static MainActivity discoverTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_indicator_three).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The list inside a PullToRefreshListView, once it shows at least min rows. */
	private static ListView rows(final Activity a, final int id, final int min) {
		// The null check comes first because the && short-circuits before count would cast a
		// missing view. If fewer than min rows arrive within waitFor's 10 seconds, the test fails
		// there.
		waitFor(() -> a.findViewById(id) != null && count(a, id) >= min);
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static int count(Activity a, int id) {
		ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		// Returns 0 while no adapter is set yet, so polling before the first answer arrives
		// doesn't throw.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Intent tap(Activity a, android.widget.AdapterView<?> list, int position) {
		// getChildAt takes an index among the visible children, not an adapter position. For
		// example, position 9 with first visible position 2 is child 7. The returned Intent is
		// taken off the shadow's queue of started activities, and it is null if the click started
		// nothing.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void logIn(String userId) {
		// commit() writes synchronously, so a screen built right after this call already reads the
		// user id.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("userid", userId).commit();
	}

	private static RecmmenDetailsActivity article(Intent intent) {
		return Robolectric.buildActivity(RecmmenDetailsActivity.class, intent).setup().get();
	}

	private static String favouriteState(final RecmmenDetailsActivity a) {
		final Button collect = (Button) a.findViewById(R.id.collectButton);
		// Waits until the button no longer shows 收藏, the text it keeps before the favourite state
		// arrives (the logged-out case below shows it staying so).
		waitFor(() -> !"收藏".equals(collect.getText().toString()));
		return collect.getText().toString();
	}

	@Test
	public void recommendListOpensArticle() {
		MainActivity main = discoverTab();
		ListView list = rows(main, R.id.Recomm_list, 8);
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("五线谱入门", text(list.getChildAt(0), R.id.rec_texthead));
		assertEquals("小林", text(list.getChildAt(0), R.id.rec_author));
		// In the stub data, row 1 carries article id "2"; the tap only records the Intent, and no
		// details screen is built here.
		Intent intent = tap(main, list, 1);
		assertEquals(RecmmenDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("id"));
	}

	@Test
	public void pastArticlesOpenTheTypeList() {
		final MainActivity main = discoverTab();
		main.findViewById(R.id.RightButton).performClick();
		waitFor(() -> main.findViewById(R.id.old_gridview) != null
				&& ((GridView) main.findViewById(R.id.old_gridview)).getChildCount() == 3);
		GridView grid = (GridView) main.findViewById(R.id.old_gridview);
		assertEquals("练习方法", text(grid.getChildAt(1), R.id.Old_GridViewText));
		Intent intent = tap(main, grid, 1);
		assertEquals("练习方法", intent.getStringExtra("title"));

		OldSplendidListActivity typeList = Robolectric.buildActivity(OldSplendidListActivity.class, intent).setup().get();
		assertEquals("练习方法", ((TextView) typeList.findViewById(R.id.oldsplendid_title)).getText().toString());
		ListView list = rows(typeList, R.id.Oldsplendid_List, 4);
		assertEquals(4, list.getAdapter().getCount());
		for (int i = 0; i < list.getChildCount(); i++) {
			assertEquals("练习方法", text(list.getChildAt(i), R.id.LabelText));
		}
		assertEquals("每天十五分钟", text(list.getChildAt(0), R.id.Old_title));
		assertEquals("2", tap(typeList, list, 0).getStringExtra("id"));
	}

	@Test
	public void articleShowsPageAndTogglesFavourite() {
		logIn("1");
		MainActivity main = discoverTab();
		// Row 2 opens article 3, whose page must load the server's /article/index URL with arId=3.
		RecmmenDetailsActivity page = article(tap(main, rows(main, R.id.Recomm_list, 8), 2));
		assertEquals(server.url() + "/article/index?arId=3",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.OldDetailsWeb)).getLastLoadedUrl());
		final Button collect = (Button) page.findViewById(R.id.collectButton);
		final String before = favouriteState(page);
		// The expected text is derived from the current state because earlier tests may already
		// have toggled this article on the shared server.
		final String after = "已收藏".equals(before) ? "未收藏" : "已收藏";
		collect.performClick();
		waitFor(() -> after.equals(collect.getText().toString()));
		assertEquals("已收藏".equals(after) ? "收藏成功" : "取消收藏", ShadowToast.getTextOfLatestToast());

		// The comment button answers at once with a toast and makes no request, so no waiting is
		// needed before the assertion.
		page.findViewById(R.id.commentButton).performClick();
		assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sideButtonsSwitchAndKeepOneFragmentEach() {
		final MainActivity main = discoverTab();
		final ListView list = rows(main, R.id.Recomm_list, 8);
		main.findViewById(R.id.RightButton).performClick();
		waitFor(() -> main.findViewById(R.id.old_gridview) != null && main.findViewById(R.id.old_gridview).isShown());
		assertFalse(list.isShown());
		assertEquals(View.VISIBLE, main.findViewById(R.id.RightImage).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.leftImage).getVisibility());

		// The second click on the side that is already shown checks that re-selecting it adds no
		// fragment; the counts below must still be exactly one of each.
		main.findViewById(R.id.leftButton).performClick();
		main.findViewById(R.id.leftButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.isShown());
		assertFalse(main.findViewById(R.id.old_gridview).isShown());
		assertEquals(8, list.getAdapter().getCount());
		int recommend = 0, past = 0;
		// Counts by instanceof across every fragment the manager holds, so a second
		// RecommendFragment or OldSplendidFragment left from the repeated clicks would show up as
		// 2.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			recommend += f instanceof RecommendFragment ? 1 : 0;
			past += f instanceof OldSplendidFragment ? 1 : 0;
		}
		assertEquals(1, recommend);
		assertEquals(1, past);
	}

	/**
	 * Scrolling to the end loads the next page while the last page was full (8); a pull-down at the
	 * top reloads page 1 in place of the list; the same for a type's list, whose pages are short.
	 */
	@Test
	public void paging() {
		final MainActivity main = discoverTab();
		ListView list = rows(main, R.id.Recomm_list, 8);
		// Page 1 is full (8 rows), so reaching its end asks for page 2, which adds 2 rows for 10
		// in all. Index 7 is the last row of page 1 and index 9 the last of page 2.
		scrollToEnd(list);
		rows(main, R.id.Recomm_list, 10);
		assertEquals("听写练习", ((OldListBean.oldlist) list.getAdapter().getItem(7)).getAr_title());
		assertEquals("10", ((OldListBean.oldlist) list.getAdapter().getItem(9)).getAr_id());
		// The last page held 2 rows, fewer than 8, so no request is made; the footer says there is
		// no more data and the count stays 10.
		scrollToEnd(list);
		noMoreData(main);
		assertEquals(10, list.getAdapter().getCount());
		pullDown(main, R.id.Recomm_list);
		// The pull-down replaces the list with page 1 (8 rows) rather than adding to it. The next
		// scroll then reaches 10, not 18, which shows that paging restarted from page 1.
		waitFor(() -> count(main, R.id.Recomm_list) == 8);
		scrollToEnd(list);
		assertEquals(10, rows(main, R.id.Recomm_list, 10).getAdapter().getCount());

		Intent intent = new Intent(main, OldSplendidListActivity.class).putExtra("id", "3").putExtra("title", "乐器保养");
		OldSplendidListActivity typeList = Robolectric.buildActivity(OldSplendidListActivity.class, intent).setup().get();
		final TextView header = (TextView) typeList.findViewById(R.id.pull_to_refresh_header_hint_textview);
		// The type list's first refresh is allowed to start and finish before any pulling, so the
		// header is back to 下拉刷新 before the test goes on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		waitFor(() -> "下拉刷新".equals(header.getText().toString()));
		// Type 3 has only 2 rows, fewer than a page of 8, so scrolling to the end shows
		// no-more-data at once.
		list = rows(typeList, R.id.Oldsplendid_List, 2);
		scrollToEnd(list);
		noMoreData(typeList);
		pullDown(typeList, R.id.Oldsplendid_List);
		// Touch dispatch is synchronous, so the header already reads 正在加载... before the looper
		// runs; the count afterwards staying at 2 shows the refresh replaced the rows.
		assertEquals("正在加载...", header.getText().toString());
		waitFor(() -> "下拉刷新".equals(header.getText().toString()));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("琴弦多久换一次", ((OldListBean.oldlist) list.getAdapter().getItem(0)).getAr_title());
	}

	@Test
	public void aFailedTypeListSaysSoAndEndsTheRefresh() throws Exception {
		// Only the OldList address is broken, so the type list's request fails; the test passes
		// once the 获取失败 toast appears and the header returns to 下拉刷新, which shows the refresh was
		// ended.
		failRequests("OldList");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldSplendidListActivity.class).putExtra("id", "3");
		OldSplendidListActivity typeList = Robolectric.buildActivity(OldSplendidListActivity.class, intent).setup().get();
		waitFor(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
		TextView header = (TextView) typeList.findViewById(R.id.pull_to_refresh_header_hint_textview);
		waitFor(() -> "下拉刷新".equals(header.getText().toString()));
	}

	private static void scrollToEnd(ListView list) {
		// Selecting the last row and idling lets the list's scroll handling run on the main looper
		// and ask for the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void noMoreData(Activity a) {
		final TextView footer = (TextView) a.findViewById(R.id.pull_to_load_footer_hint_textview);
		waitFor(() -> footer.isShown() && "没有更多数据了".equals(footer.getText().toString()));
	}

	/** Scrolls to the top and drags the list down past the header's height. */
	private static void pullDown(Activity a, int id) {
		PullToRefreshListView view = (PullToRefreshListView) a.findViewById(id);
		view.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// The down at y=10 and the moves to 40 and then 400 drag the list 390 px down before the
		// up at 400, all at x=50 and 20 ms apart.
		float[] ys = { 10, 40, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0);
			// Each event is handed to the PullToRefreshListView itself, so its own touch handling
			// sees the drag, and the event is recycled once dispatched.
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/**
	 * Logged out: no state is asked for and the button offers the login screen; logged in: the state
	 * shown follows the server after a toggle; a toggle the server refuses says 收藏失败.
	 */
	@Test
	public void favouriteNeedsLoginAndFollowsTheServer() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecmmenDetailsActivity.class).putExtra("id", "5");
		RecmmenDetailsActivity page = article(intent);
		// Logged out, the click must neither change the text nor send a request; instead it shows
		// a SweetAlertDialog whose confirm button opens LogingActivity.
		page.findViewById(R.id.collectButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("收藏", ((Button) page.findViewById(R.id.collectButton)).getText().toString());
		SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("你还没登录呢", ((TextView) alert.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
		alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertEquals(LogingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		logIn("1");
		page = article(intent);
		String before = favouriteState(page);
		page.findViewById(R.id.collectButton).performClick();
		final Button collect = (Button) page.findViewById(R.id.collectButton);
		waitFor(() -> !before.equals(collect.getText().toString()));
		// A fresh page for the same article reads its state from the server again; it must differ
		// from before and match what the first page showed, so the toggle reached the server.
		String after = favouriteState(article(intent));
		assertNotEquals(before, after);
		assertEquals(collect.getText().toString(), after);

		// The stub server refuses toggles for an unknown user id, so the click ends in the 收藏失败
		// toast.
		logIn("no-such-user");
		page = article(intent);
		page.findViewById(R.id.collectButton).performClick();
		waitFor(() -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * A failed first page ends the refresh and says so, and a pull-down then loads it; failed
	 * past-article types close the loading dialog and say so.
	 */
	@Test
	public void failedRequestsEndTheLoadingAndSaySo() throws Exception {
		// failRequests overwrites the static field, so the real address is kept here and put back
		// after the first failure while OldGridList stays broken.
		String list = IpUtils.OldList;
		failRequests("OldList", "OldGridList");
		final MainActivity main = discoverTab();
		final TextView header = (TextView) main.findViewById(R.id.pull_to_refresh_header_hint_textview);
		// The failed first page must both toast and end the refresh; with the header back at 下拉刷新,
		// a pull-down can start again.
		waitFor(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()) && "下拉刷新".equals(header.getText().toString()));
		IpUtils.OldList = list;
		pullDown(main, R.id.Recomm_list);
		assertEquals(8, rows(main, R.id.Recomm_list, 8).getAdapter().getCount());

		main.findViewById(R.id.RightButton).performClick();
		// The grid view is inflated even though its request fails; waiting until no
		// CustomProgressDialog is showing checks that the failure closed the dialog.
		waitFor(() -> main.findViewById(R.id.old_gridview) != null && !loading());
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
	}

	/** Answers that come after their screen is gone are dropped (a recommend page asks after 500 ms). */
	@Test
	public void answersAfterTheScreenIsGoneAreDropped() {
		// The recommend fragment is given 500 ms of looper time so its delayed request goes out
		// before the screen is destroyed; the past-article fragment asks at once and needs none.
		leaveBeforeTheAnswer(new RecommendFragment(), 500);
		leaveBeforeTheAnswer(new OldSplendidFragment(), 0);
	}
}
