package com.fenvalin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.activity.ClassDetailsActivity;
import com.activity.LogingActivity;
import com.activity.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quarevex.AdvancedFragment;
import com.quarevex.ClassroomFragment;
import com.quarevex.MyCoursesFragment;
import com.quarevex.PrimaryFragment;
import com.utils.ImageCycleView;
import com.utils.Netstat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The classroom tab, class details, the course grids, the network state. */
public class ClassroomTest extends ServerTest {

	/** MainActivity -> 课堂 tab; returns the course list once it has rows (after its header). */
	static ListView courseList(MainActivity main) {
		main.findViewById(R.id.id_indicator_two).performClick();
		waitFor(() -> main.findViewById(R.id.MyCourList) != null
				&& ((ListView) main.findViewById(R.id.MyCourList)).getCount() > 1);
		return (ListView) main.findViewById(R.id.MyCourList);
	}

	/** On the 课堂 tab, taps course row (1 = the first course); returns the Intent the app starts. */
	static Intent tapCourse(MainActivity main, int row) {
		ListView list = courseList(main);
		list.performItemClick(list.getChildAt(row), row, row);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Opens class details from the Intent the app started and waits for its lesson pages. */
	static ClassDetailsActivity openDetails(Intent intent) {
		ClassDetailsActivity details = Robolectric.buildActivity(ClassDetailsActivity.class, intent).setup().get();
		waitFor(() -> ((ViewPager) details.findViewById(R.id.viewpager)).getChildCount() > 0);
		return details;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Banner of five images; course list (type 1) with stars (lessons / finished), sized into its pager; a tap opens class details. */
	@Test
	public void classroomTabListsCoursesAndOpensDetails() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = courseList(main);
		ViewPager banner = (ViewPager) ClassroomFragment.newInstance().getView().findViewById(R.id.adv_pager);
		assertEquals(5, banner.getAdapter().getCount());
		waitFor(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);
		assertEquals(2 + 1, list.getCount());
		View row = list.getChildAt(2);
		assertEquals("尤克里里入门", text(row, R.id.MyCour_title));
		assertEquals("四根弦的快乐", text(row, R.id.MyCour_StatusText));
		assertEquals(3, ((RatingBar) row.findViewById(R.id.Retbar)).getNumStars());
		assertEquals(0f, ((RatingBar) row.findViewById(R.id.Retbar)).getRating(), 0f);
		assertEquals(list.getLayoutParams().height, main.findViewById(R.id.id_page_vp).getLayoutParams().height);
		list.performItemClick(row, 2, 2);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ClassDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
	}

	/** Lesson pager with counter and blurred background; downloading needs a login. */
	@Test
	public void classDetailsPagesLessonsAndAsksForLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ClassDetailsActivity details = openDetails(tapCourse(main, 1));
		ViewPager pager = (ViewPager) details.findViewById(R.id.viewpager);
		assertEquals("4", text(details.getWindow().getDecorView(), R.id.Mnum));
		assertEquals("1", text(details.getWindow().getDecorView(), R.id.Snum));
		assertEquals("吉他入门 第3课 C和G和弦", text(pager.findViewWithTag(2), R.id.headtext));
		pager.setCurrentItem(2);
		assertEquals("3", text(details.getWindow().getDecorView(), R.id.Snum));
		View background = details.findViewById(R.id.ClassImageBager);
		waitFor(() -> background.getBackground() instanceof BitmapDrawable);

		pager.findViewWithTag(2).findViewById(R.id.class_ImageButton).performClick();
		SweetAlertDialog prompt = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("你还没登录呢", prompt.getTitleText());
		prompt.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertEquals(LogingActivity.class.getName(),
				shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}

	/** The grids of type 1 (PrimaryFragment) and type 2 (AdvancedFragment), hosted directly; a tap opens class details. */
	@Test
	public void aCourseWithoutLessonsShowsNoPages() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassDetailsActivity.class).putExtra("id", "99");
		ClassDetailsActivity details = Robolectric.buildActivity(ClassDetailsActivity.class, intent).setup().get();
		waitFor(() -> !loading());
		assertEquals("0", text(details.getWindow().getDecorView(), R.id.Mnum));
	}

	@Test
	public void courseGridsOpenClassDetails() {
		checkGrid(new PrimaryFragment(), R.id.pri_gridview, "吉他入门", "1");
		checkGrid(new AdvancedFragment(), R.id.adv_gridview, "指弹进阶", "3");
	}

	private void checkGrid(Fragment fragment, int gridId, String firstTitle, String firstId) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(host));
		}
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		GridView grid = (GridView) host.findViewById(gridId);
		waitFor(() -> grid.getChildCount() == 2);
		assertEquals(firstTitle, text(grid.getChildAt(0), R.id.Primary_Text));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(ClassDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(firstId, next.getStringExtra("id"));
	}

	/** A connectivity broadcast sets Netstat.wifi / Netstat.move from the active network (none: both false). */
	@Test
	public void connectivityBroadcastUpdatesNetstat() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		int[] types = { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, -1 };
		boolean[][] expected = { { false, true }, { true, false }, { false, false } };
		for (int i = 0; i < types.length; i++) {
			shadowOf(cm).setActiveNetworkInfo(types[i] < 0 ? null : ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED, types[i], 0, true, NetworkInfo.State.CONNECTED));
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			waitFor(() -> true);
			assertEquals(expected[i][0], Netstat.wifi);
			assertEquals(expected[i][1], Netstat.move);
		}
	}

	/** A failed course list closes the loading dialog and says so; the banner stops with the screen. */
	@Test
	public void failedCourseListSaysSoAndTheBannerStopsWithTheScreen() throws Exception {
		failRequests("CourseClassify");
		ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = tabs.get();
		main.findViewById(R.id.id_indicator_two).performClick();
		waitFor(() -> main.findViewById(R.id.MyCourList) != null && !loading());
		assertEquals("获取失败", ShadowToast.getTextOfLatestToast());

		ImageCycleView banner = (ImageCycleView) main.findViewById(R.id.ad_view);
		tabs.pause().stop().destroy();
		Field handler = ImageCycleView.class.getDeclaredField("mHandler");
		Field timer = ImageCycleView.class.getDeclaredField("mImageTimerTask");
		handler.setAccessible(true);
		timer.setAccessible(true);
		assertFalse(((Handler) handler.get(banner)).hasCallbacks((Runnable) timer.get(banner)));
	}

	/** Answers that come after their screen is gone are dropped. */
	@Test
	public void answersAfterTheScreenIsGoneAreDropped() {
		MyCoursesFragment courses = new MyCoursesFragment();
		courses.setPager(new ViewPager(RuntimeEnvironment.getApplication()));
		leaveBeforeTheAnswer(courses, 0);
		leaveBeforeTheAnswer(new PrimaryFragment(), 0);
		leaveBeforeTheAnswer(new AdvancedFragment(), 0);
	}

	/** Made again (a turned screen), the classroom tab's restored course list still fills its pager. */
	@Test
	public void aTurnedScreenKeepsTheCourseList() {
		ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class).setup();
		courseList(tabs.get());
		tabs.recreate();
		MainActivity main = tabs.get();
		waitFor(() -> main.findViewById(R.id.MyCourList) != null && ((ListView) main.findViewById(R.id.MyCourList)).getCount() > 1);
		assertEquals(main.findViewById(R.id.MyCourList).getLayoutParams().height, main.findViewById(R.id.id_page_vp).getLayoutParams().height);
	}
}
