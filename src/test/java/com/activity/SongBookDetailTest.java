package com.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenvalin.R;
import com.fenvalin.ServerTest;
import com.ip.utilse.IpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.activity.SongBookTest.open;
import static com.activity.SongBookTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Song detail with its score, and the full-screen score. */
public class SongBookDetailTest extends ServerTest {

	/** MainActivity -> hot tab -> first category -> the song in the given row. */
	static SongBookDetailActivity detail(int row) {
		MainActivity main = SongBookTest.songBook(R.id.SongleftButton, R.id.hot_gridview);
		SongBookListActivity list = open(SongBookListActivity.class, tap(main, R.id.hot_gridview, 0));
		ListView rows = SongBookTest.rows(list);
		SongBookTest.waitRows(rows, 20);
		final SongBookDetailActivity detail = open(SongBookDetailActivity.class, tap(list, rows, row));
		waitFor(() -> ((TextView) detail.findViewById(R.id.Song_name)).getText().length() > 0);
		return detail;
	}

	static int scrolled(ScrollView view, int millis) {
		int from = view.getScrollY();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return view.getScrollY() - from;
	}

	static int icon(View button) {
		return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void songDetailShowsTheSongChordsAndScoreAndAutoScrolls() {
		final SongBookDetailActivity detail = detail(3);
		assertEquals("夏夜晚风", ((TextView) detail.findViewById(R.id.Song_name)).getText().toString());
		assertEquals("- 小林 -", ((TextView) detail.findViewById(R.id.Singer_name)).getText().toString());
		waitFor(() -> ((ImageView) detail.findViewById(R.id.Song_Image)).getDrawable() != null);
		waitFor(() -> detail.findViewById(R.id.Song_ImageGaosi).getBackground() instanceof BitmapDrawable);

		// the chord strip: one cell per chord (C,Am,Dm,G), shown and hidden
		View chords = detail.findViewById(R.id.staff_button);
		chords.performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.all_bottom).getVisibility());
		assertEquals(4, ((GridView) detail.findViewById(R.id.staff_grid)).getAdapter().getCount());
		detail.findViewById(R.id.staff_liftbut).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.all_bottom).getVisibility());
		assertEquals(View.VISIBLE, chords.getVisibility());

		// the score page, as long as a real page is, auto-scrolls faster with the speed bar
		View score = detail.findViewById(R.id.ScoreWebView);
		assertEquals(IpUtils.SongBookDtatils + "4", shadowOf((WebView) score).getLastLoadedUrl());
		score.setMinimumHeight(5000); // the page has loaded
		shadowOf(Looper.getMainLooper()).idle();
		ScrollView page = (ScrollView) detail.findViewById(R.id.sv_layout);
		detail.findViewById(R.id.Score_but).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.Slider1).getVisibility());
		int slow = scrolled(page, 1000);
		((SeekBar) detail.findViewById(R.id.seekBar1)).setProgress(100);
		int fast = scrolled(page, 1000);
		assertTrue(slow + " then " + fast, slow > 0 && fast > 2 * slow);
		detail.findViewById(R.id.Score_but).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.Slider1).getVisibility());
		assertEquals(0, scrolled(page, 1000));
	}

	@Test
	public void favouriteAsksALoggedOutUserToLogInAndTogglesForALoggedInOne() {
		SongBookDetailActivity detail = detail(0);
		View favourite = detail.findViewById(R.id.Concern_but);
		favourite.performClick();
		SweetAlertDialog prompt = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("你还没登录呢", prompt.getTitleText());
		prompt.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertEquals(LogingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("userid", "1").commit();
		favourite.performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		// other tests may have left this song among the demo user's favourites
		boolean added = "收藏成功".equals(ShadowToast.getTextOfLatestToast());
		assertEquals(added ? "收藏成功" : "取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(added ? R.drawable.collect_pitch : R.drawable.collect, icon(favourite));
		favourite.performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(added ? "取消收藏" : "收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(added ? R.drawable.collect : R.drawable.collect_pitch, icon(favourite));
	}

	@Test
	public void fullScreenScoreAutoScrollsWhileSwitchedOnAndGoesBack() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongBookDetailMotorola.class).putExtra("id", "3");
		SongBookDetailMotorola score = Robolectric.buildActivity(SongBookDetailMotorola.class, intent).setup().get();
		View web = score.findViewById(R.id.Motorola_WebView);
		assertEquals(IpUtils.SongBookDtatils + "3", shadowOf((WebView) web).getLastLoadedUrl());
		web.setMinimumHeight(5000); // the page has loaded
		ScrollView page = (ScrollView) score.findViewById(R.id.Motorola_ScrollView);
		View onOff = score.findViewById(R.id.Slide_switch);
		onOff.performClick();
		assertEquals(View.GONE, score.findViewById(R.id.Motorola_seekBar).getVisibility());
		assertEquals(0, scrolled(page, 1000));
		onOff.performClick();
		assertEquals(View.VISIBLE, score.findViewById(R.id.Motorola_seekBar).getVisibility());
		assertTrue(scrolled(page, 1000) > 0);
		onOff.performClick();
		assertEquals(0, scrolled(page, 1000));
		onOff.performClick();
		score.findViewById(R.id.Motorola_back).performClick();
		assertTrue(score.isFinishing());
		assertEquals(0, scrolled(page, 1000));
	}

	@Test
	public void fullScreenScoreScrollsOnceThePageLoadsAndStopsAtItsEndOrWithTheScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongBookDetailMotorola.class).putExtra("id", "3");
		ActivityController<SongBookDetailMotorola> screen = Robolectric.buildActivity(SongBookDetailMotorola.class, intent).setup();
		ScrollView page = (ScrollView) screen.get().findViewById(R.id.Motorola_ScrollView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		View web = screen.get().findViewById(R.id.Motorola_WebView);
		web.setMinimumHeight(page.getHeight() + 10); // the page has loaded, a little taller than the screen
		assertTrue(scrolled(page, 1000) > 0);
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		web.setMinimumHeight(5000);
		screen.get().findViewById(R.id.Slide_switch).performClick();
		screen.get().findViewById(R.id.Slide_switch).performClick();
		assertTrue(scrolled(page, 1000) > 0);
		screen.pause().stop().destroy();
		assertEquals(0, scrolled(page, 1000));
	}

	@Test
	public void aFailedDetailRequestSaysSo() throws Exception {
		failRequests("MusicDetail");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongBookDetailActivity.class).putExtra("id", "4");
		Robolectric.buildActivity(SongBookDetailActivity.class, intent).setup();
		waitFor(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loading());
	}
}
