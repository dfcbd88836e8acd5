/*
 * Exercises lesson downloads of the course 吉他入门 with a logged-in user against the stub server:
 * starting, finishing, stopping and resuming a download, the play rules, and the 我的下载 list. Each
 * test opens the course through ClassroomTest's helpers, finds a lesson page in the
 * ClassDetailsActivity ViewPager by its position tag, taps its download button, and waits until
 * the page's status text changes. Downloaded bytes are compared with the stub server's own
 * lesson.bin resource, so a download that restarts from 0 or appends to an old file is caught.
 * startAndStop depends on the main looper not running while it polls the file.
 */
package com.fenvalin;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.activity.ClassDetailsActivity;
import com.activity.DownloadListActivity;
import com.activity.MainActivity;
import com.activity.VideoPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static com.fenvalin.ClassroomTest.openDetails;
import static com.fenvalin.ClassroomTest.tapCourse;
import static com.fenvalin.ClassroomTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lesson downloads (course 吉他入门, lessons land in external storage under xUtils/) and the downloads list. */
public class LessonDownloadTest extends ServerTest {

	/**
	 * Titles used both as the lesson labels in the app and as file names under xUtils/ in external
	 * storage.
	 */
	private static final String LESSON1 = "吉他入门 第1课 认识吉他";
	private static final String LESSON2 = "吉他入门 第2课 调音";

	private MainActivity main;
	// The Intent 课堂 -> 吉他入门 starts
	private Intent course;

	@Before
	public void logInAndOpenCourse() {
		// A full set of user preferences is written with commit() so every screen built afterwards
		// sees a logged-in user.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("userid", "1").putString("username", "演示用户")
				.putString("userkey", "demo0000000000000000000000000001").putString("userpassword", "123456").commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Uses index 1 of the 课堂 tab, the course 吉他入门 according to the field comment above; the
		// Intent is replayed with openDetails to reopen the same course.
		course = tapCourse(main, 1);
	}

	private static File lessonFile(String title) {
		return new File(Environment.getExternalStorageDirectory(), "xUtils/" + title);
	}

	private static View page(ClassDetailsActivity details, int position) {
		// The pages are found by a tag equal to their position; the int is autoboxed and
		// findViewWithTag compares with equals.
		return ((ViewPager) details.findViewById(R.id.viewpager)).findViewWithTag(position);
	}

	/**
	 * Starts a page's download and taps again once the worker has written the file but before the main looper
	 * has run any of its callbacks: the download stops (the stub server is too fast to stop it earlier).
	 */
	private static void startAndStop(View page, File file) throws Exception {
		page.findViewById(R.id.class_ImageButton).performClick();
		long end = System.currentTimeMillis() + 10000;
		// Polls in real time every 5 ms, without running the main looper, until the file reaches
		// the served length or 10 seconds pass. The second tap is made either way.
		while (file.length() < served().length && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		page.findViewById(R.id.class_ImageButton).performClick();
	}

	private static byte[] served() throws Exception {
		// Reads the same resource the stub server sends, from the test classpath.
		return Files.readAllBytes(Paths.get(LessonDownloadTest.class.getResource("/stubserver/lessons/lesson.bin").toURI()));
	}

	/** A download lands in external storage; the "finish" broadcast marks its own page; reopened, the page reads done and plays. */
	@Test
	public void downloadFinishesAndMarksItsPage() throws Exception {
		ClassDetailsActivity details = openDetails(course);
		View page = page(details, 1);
		page.findViewById(R.id.class_ImageButton).performClick();
		// The status changes as soon as the button is clicked, before the looper runs; the wait
		// after it runs the looper until the finish callback marks the page.
		assertEquals("正在下载", text(page, R.id.textStatus));
		waitFor(() -> text(page, R.id.textStatus).equals("下载完成"));
		assertEquals(View.GONE, page.findViewById(R.id.class_ImageButton).getVisibility());
		// Page 0 keeps its initial status, so the finish broadcast is shown to mark only the page
		// whose lesson finished.
		assertEquals("请下载本章节", text(page(details, 0), R.id.textStatus));
		assertArrayEquals(served(), Files.readAllBytes(lessonFile(LESSON2).toPath()));

		View again = page(openDetails(course), 1);
		assertEquals("已下载本章节", text(again, R.id.textStatus));
		again.findViewById(R.id.classbuttonPlay).performClick();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		// Canonical paths are compared so that two equivalent spellings of the same
		// external-storage path still match.
		assertEquals(lessonFile(LESSON2).getCanonicalPath(), new File(play.getStringExtra("voidurl")).getCanonicalPath());
		// Building the player with that Intent checks that its setup accepts the file path.
		Robolectric.buildActivity(VideoPlayActivity.class, play).setup();
	}

	/** Play: missing file -> 请下载本课程, partial -> 下载未完成; stop then resume continues the same file, which then plays. */
	@Test
	public void playRulesAndResumeContinuesTheFile() throws Exception {
		ClassDetailsActivity details = openDetails(course);
		View page = page(details, 0);
		File file = lessonFile(LESSON1);
		page.findViewById(R.id.classbuttonPlay).performClick();
		assertEquals("请下载本课程", ShadowToast.getTextOfLatestToast());

		startAndStop(page, file);
		assertEquals("继续下载", text(page, R.id.textStatus));
		// The condition is true at once, so this runs the main looper for a single 20 ms slice,
		// letting the stopped download's queued callbacks run before the file is rewritten.
		waitFor(() -> true);
		// As if stopped 40000 bytes in; the kept part is marked, so a download restarted from 0 would show.
		byte[] kept = new byte[40000];
		Arrays.fill(kept, (byte) 7);
		// setLength cuts the full file to 40000 bytes and write fills them from offset 0 with 7s.
		// This needs lesson.bin to be longer than 40000 bytes so a tail is left to resume.
		try (RandomAccessFile cut = new RandomAccessFile(file, "rw")) {
			cut.setLength(kept.length);
			cut.write(kept);
		}
		page.findViewById(R.id.classbuttonPlay).performClick();
		assertEquals("下载未完成", ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.class_ImageButton).performClick();
		assertEquals("正在下载", text(page, R.id.textStatus));
		waitFor(() -> text(page, R.id.textStatus).equals("下载完成"));
		byte[] all = Files.readAllBytes(file.toPath());
		byte[] served = served();
		assertEquals(served.length, all.length);
		// The first 40000 bytes must still be the 7s and the rest must be the served tail from
		// byte 40000 on, so the resume asked for the remaining range and appended to the same
		// file.
		assertArrayEquals(kept, Arrays.copyOf(all, kept.length));
		assertArrayEquals(Arrays.copyOfRange(served, kept.length, served.length),
				Arrays.copyOfRange(all, kept.length, all.length));
		page.findViewById(R.id.classbuttonPlay).performClick();
		assertEquals(VideoPlayActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** A lesson file left without its record (as after the app's data was cleared) reads as not downloaded: play asks for it, the button downloads it. */
	@Test
	public void aFileWithoutItsRecordIsDownloadedAgain() throws Exception {
		File file = lessonFile(LESSON1);
		file.getParentFile().mkdirs();
		// Only the first 40000 served bytes are written and no download is recorded, as after the
		// app's data was cleared.
		Files.write(file.toPath(), Arrays.copyOf(served(), 40000));
		View page = page(openDetails(course), 0);
		assertEquals("请下载本章节", text(page, R.id.textStatus));
		page.findViewById(R.id.classbuttonPlay).performClick();
		assertEquals("请下载本课程", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.class_ImageButton).performClick();
		waitFor(() -> text(page, R.id.textStatus).equals("下载完成"));
		// A full match, not just a matching tail, shows the new download did not resume from the
		// 40000 bytes left on disk.
		assertArrayEquals(served(), Files.readAllBytes(file.toPath()));
	}

	/** 我的 -> 我的下载 lists each download with its progress; stop, resume and remove work there. */
	@Test
	public void downloadListStopsResumesAndRemoves() throws Exception {
		ClassDetailsActivity details = openDetails(course);
		page(details, 0).findViewById(R.id.class_ImageButton).performClick();
		waitFor(() -> text(page(details, 0), R.id.textStatus).equals("下载完成"));
		// Lesson 1 is finished and lesson 2 is left stopped, so the list below has one row of
		// each, in that order.
		startAndStop(page(details, 1), lessonFile(LESSON2));

		main.findViewById(R.id.id_indicator_four).performClick();
		waitFor(() -> main.findViewById(R.id.Download_Rel) != null);
		main.findViewById(R.id.Download_Rel).performClick();
		// The started Intent is taken from MainActivity's shadow and built into a real screen,
		// since clicks only record Intents.
		DownloadListActivity downloads = Robolectric.buildActivity(DownloadListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) downloads.findViewById(R.id.download_list);
		waitFor(() -> list.getChildCount() == 2);
		View done = list.getChildAt(0);
		View stopped = list.getChildAt(1);
		assertEquals(LESSON1, text(done, R.id.download_label));
		assertEquals("100%", text(done, R.id.All_size));
		assertEquals(View.GONE, done.findViewById(R.id.download_stop_btn).getVisibility());
		assertEquals(LESSON2, text(stopped, R.id.download_label));
		assertEquals("继续", text(stopped, R.id.download_stop_btn));

		// 继续 then, while it runs, 停止
		View button = stopped.findViewById(R.id.download_stop_btn);
		button.performClick();
		// The second click comes before the looper runs, so the resume is stopped again at once
		// and the row still offers 继续.
		button.performClick();
		waitFor(() -> true);
		assertEquals("继续", text(list.getChildAt(1), R.id.download_stop_btn));
		// The row is looked up again instead of reusing the earlier view, because the list may
		// have rebuilt its rows since then.
		list.getChildAt(1).findViewById(R.id.download_stop_btn).performClick();
		waitFor(() -> text(list.getChildAt(1), R.id.All_size).equals("100%")
				&& list.getChildAt(1).findViewById(R.id.download_stop_btn).getVisibility() == View.GONE);

		// Removing the finished row must also delete its file while leaving the other lesson's
		// file alone.
		list.getChildAt(0).findViewById(R.id.recent_del_btn).performClick();
		waitFor(() -> list.getChildCount() == 1);
		assertEquals(LESSON2, text(list.getChildAt(0), R.id.download_label));
		assertFalse(lessonFile(LESSON1).exists());
		assertTrue(lessonFile(LESSON2).exists());
	}
}
