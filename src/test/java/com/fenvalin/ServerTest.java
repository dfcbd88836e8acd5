/*
 * Base class of the app's Robolectric tests: it starts one StubServer per JVM and sets the
 * music.host property to its URL before any test reads IpUtils. Before each test it clears static
 * state by reflection, so each test behaves like a fresh process. failRequests and answerFrom
 * redirect IpUtils address fields for one test, and restoreAddresses puts the saved values back
 * after it. waitFor is the shared way to let answers from background threads reach the main
 * looper.
 */
package com.fenvalin;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ip.utilse.IpUtils;
import com.stubserver.StubServer;
import com.widget.CustomProgressDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stub server runs in-process and the app's address setting points at it
 * before IpUtils is first read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	/**
	 * Shared by every subclass and kept for the whole JVM, so state the server keeps, such as
	 * favourites, carries over between tests.
	 */
	protected static StubServer server;

	/**
	 * Original IpUtils field values by field name; only the first value seen for a name is kept
	 * until the test ends.
	 */
	private static final Map<String, String> addresses = new HashMap<String, String>();

	@BeforeClass
	public static void startServer() {
		// The null check means only the first test class starts a server and sets the property;
		// later classes reuse both.
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("music.host", server.url());
		}
	}

	/**
	 * Each test starts as a new process would: the tab fragments that newInstance() keeps in static
	 * fields, the static side chosen in the song book and discover tabs and the image loader
	 * singleton are dropped.
	 */
	@Before
	public void newProcess() throws Exception {
		for (String name : new String[] { "SongBookFragment", "ClassroomFragment", "DiscoverFragment", "MyFragment" }) {
			Field instance = Class.forName("com.quarevex." + name).getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		for (String name : new String[] { "SongBookFragment", "DiscoverFragment" }) {
			Field current = Class.forName("com.quarevex." + name).getDeclaredField("current");
			current.setAccessible(true);
			// Field.set unboxes the Integer 0, which requires current to be an int field.
			current.set(null, 0);
		}
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** Points IpUtils addresses at a path the server doesn't know, so their requests fail, until the test ends. */
	public static void failRequests(String... names) throws Exception {
		answerFrom("/down/", names);
	}

	/** Points IpUtils addresses at another path of the server until the test ends. */
	public static void answerFrom(String path, String... names) throws Exception {
		for (String name : names) {
			Field address = IpUtils.class.getField(name);
			// putIfAbsent keeps the real address even when a name is redirected twice in one test,
			// for example failRequests("OldList") followed by answerFrom on OldList.
			addresses.putIfAbsent(name, (String) address.get(null));
			address.set(null, server.url() + path);
		}
	}

	@After
	public void restoreAddresses() throws Exception {
		for (Map.Entry<String, String> a : addresses.entrySet()) {
			IpUtils.class.getField(a.getKey()).set(null, a.getValue());
		}
		addresses.clear();
	}

	/** Whether a loading dialog is still up. */
	public static boolean loading() {
		// Only CustomProgressDialog counts; a SweetAlertDialog or any other dialog that is still
		// shown doesn't.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomProgressDialog && d.isShowing());
	}

	/**
	 * Shows the fragment on a screen, runs the main looper for the given time (0: not at all), closes
	 * the screen before the fragment's request is answered, then lets the answer come (for a second).
	 */
	public static void leaveBeforeTheAnswer(Fragment fragment, long millis) {
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		// commitNow attaches the fragment synchronously, so its view is created and its request
		// sent before the optional idle below.
		screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		if (millis > 0) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		}
		screen.pause().stop().destroy();
		long end = System.currentTimeMillis() + 1000;
		// The condition only tests the clock, so this runs the looper for about a second; a late
		// answer that touched the destroyed screen would throw during that time.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				// Each pass runs 20 ms of main-looper time and then sleeps 20 ms of real time so
				// that background requests can finish. The 10-second limit is real time, not
				// looper time.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// An exception thrown by the condition is rethrown as an AssertionError, so the test
			// fails at once instead of waiting out the limit.
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}
}
