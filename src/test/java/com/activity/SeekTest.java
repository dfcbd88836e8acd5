package com.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenririo.SearchAutoData;
import com.fenvalin.R;
import com.fenvalin.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.activity.SongBookTest.open;
import static com.activity.SongBookTest.tap;
import static com.activity.SongBookTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Song book search: its history and the hot words. */
public class SeekTest extends ServerTest {

	static SeekActivity seek() {
		MainActivity main = SongBookTest.songBook(R.id.SongleftButton, R.id.hot_gridview);
		main.findViewById(R.id.soogbooklist_seek).performClick();
		return open(SeekActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/** Types a keyword, presses search and returns the Intent it started (null if none). */
	static Intent search(SeekActivity seek, String keyword) {
		((EditText) seek.findViewById(R.id.SeekEdit)).setText(keyword);
		seek.findViewById(R.id.seekButton).performClick();
		return shadowOf(seek).getNextStartedActivity();
	}

	static List<String> history(SeekActivity seek) {
		ListView list = (ListView) seek.findViewById(R.id.Seek_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((SearchAutoData) list.getAdapter().getItem(i)).getContent());
		}
		return rows;
	}

	@Test
	public void keywordSearchListsSongsAndOpensTheDetail() {
		SeekActivity seek = seek();
		Intent intent = search(seek, "小林");
		assertEquals("小林", intent.getStringExtra("context"));
		assertEquals(Arrays.asList("小林"), history(seek));
		SeekDetailsActivity results = open(SeekDetailsActivity.class, intent);
		ListView rows = (ListView) results.findViewById(R.id.seek_List);
		waitRows(rows, 6);
		assertEquals("夏夜晚风", SongBookTest.name(rows, 1));
		assertEquals("4", tap(results, rows, 1).getStringExtra("id"));
	}

	@Test
	public void historyIsNewestFirstWithoutRepeatsPickedAndCleared() {
		SeekActivity seek = seek();
		assertNull(search(seek, "  "));
		assertEquals("你还什么都没查呢~", ShadowToast.getTextOfLatestToast());
		search(seek, "June");
		search(seek, "晴天");
		search(seek, "June");
		search(seek, "阿木");
		assertEquals(Arrays.asList("阿木", "June", "晴天"), history(seek));

		Intent picked = tap(seek, (ListView) seek.findViewById(R.id.Seek_list), 2);
		assertEquals("晴天", picked.getStringExtra("context"));
		assertEquals(Arrays.asList("晴天", "阿木", "June"), history(seek));

		seek.findViewById(R.id.delete_seek).performClick();
		assertEquals(0, history(seek).size());
	}

	@Test
	public void hotWordWithoutSongsSaysSo() {
		SeekActivity seek = seek();
		LinearLayout firstRow = (LinearLayout) ((LinearLayout) seek.findViewById(R.id.Lin_seek_buttons)).getChildAt(0);
		Button hotWord = (Button) firstRow.getChildAt(0);
		assertEquals("孤独的人是可耻的", hotWord.getText().toString());
		hotWord.performClick();
		Intent intent = shadowOf(seek).getNextStartedActivity();
		assertEquals("孤独的人是可耻的", intent.getStringExtra("context"));
		open(SeekDetailsActivity.class, intent);
		waitFor(() -> "暂时还没有您想要的歌曲~".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aReplyThatIsNoListSaysSo() throws Exception {
		answerFrom("/article/index?arId=1", "Seek");
		open(SeekDetailsActivity.class, search(seek(), "小林"));
		waitFor(() -> "列表获取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loading());
	}
}
