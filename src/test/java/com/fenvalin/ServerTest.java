package com.fenvalin;

import android.os.Looper;

import com.stubserver.StubServer;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the stub server runs in-process and the app's address setting points at it
 * before IpUtils is first read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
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
			current.set(null, 0);
		}
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}
}
