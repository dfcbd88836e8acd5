package com.activity;

import android.support.v4.app.Fragment;
import android.widget.Button;

import com.fenvalin.R;
import com.fenvalin.ServerTest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarevex.ClassroomFragment;
import com.quarevex.DiscoverFragment;
import com.quarevex.MyFragment;
import com.quarevex.SongBookFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: four tabs, each showing its fragment, and the image loader ready. */
public class MainActivityTest extends ServerTest {

	@Test
	public void fourTabsShowTheirFragments() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(ImageLoader.getInstance().isInited());
		int[] tabs = { R.id.id_indicator_one, R.id.id_indicator_two, R.id.id_indicator_three, R.id.id_indicator_four };
		String[] labels = { "曲库", "课堂", "发现", "我的" };
		Fragment[] shown = { SongBookFragment.newInstance(), ClassroomFragment.newInstance(),
				DiscoverFragment.newInstance(), MyFragment.newInstance() };
		for (int i = tabs.length - 1; i >= 0; i--) {
			Button tab = (Button) main.findViewById(tabs[i]);
			assertEquals(labels[i], tab.getText().toString());
			tab.performClick();
			waitFor(() -> true);
			for (int j = 0; j < shown.length; j++) {
				assertEquals(j == i, shown[j].isVisible());
			}
		}
	}
}
