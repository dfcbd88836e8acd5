/*
 * Each test registers a user, marks one item as a favourite directly on the server and then logs
 * that user in. It opens the favourites list from the 我的 tab and taps its first row. tapFirst
 * checks the row's title and that the tap starts the detail screen, and the test then checks that
 * the item's id reaches that screen as a string extra.
 */
package com.fenvalin.account;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.CollectArticleListActivity;
import com.activity.CollectSongListActivity;
import com.activity.RecmmenDetailsActivity;
import com.activity.SongBookDetailActivity;
import com.fenvalin.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user's favourite songs and articles, from the 我的 tab. */
public class FavouritesTest extends AccountBase {

	/** Waits for the list's rows, checks the first row's title and taps it; returns what it opened. */
	private static Intent tapFirst(android.app.Activity screen, int listId, String title, Class<?> opens) {
		ListView list = (ListView) screen.findViewById(listId);
		// Waiting for exactly one row also proves the new user has just the one favourite; with
		// more rows the wait never ends.
		waitFor(() -> list.getChildCount() == 1);
		assertEquals(title, ((TextView) list.getChildAt(0).findViewById(R.id.songbook_title)).getText().toString());
		// Position 0 with row id 0 goes to the list's item-click listener as a real tap would.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(opens.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void favouriteSongsListAndOpenTheSong() throws Exception {
		JsonObject user = newUser("pw");
		// The titles checked below, "Morning Walk" here and "什么是和弦" for article 3, are what the
		// server holds for those ids.
		post("/api/musics/setFavorite", "mId", "2", "uId", user.get("u_id").getAsString());
		logIn(user);
		CollectSongListActivity songs = open(CollectSongListActivity.class,
				click(myTab(), R.id.RePhone, CollectSongListActivity.class));
		Intent detail = tapFirst(songs, R.id.CollectSongList, "Morning Walk", SongBookDetailActivity.class);
		assertEquals("2", detail.getStringExtra("id"));
	}

	@Test
	public void favouriteArticlesListAndOpenTheArticle() throws Exception {
		JsonObject user = newUser("pw");
		post("/api/articles/setFavorite", "arId", "3", "uId", user.get("u_id").getAsString());
		logIn(user);
		CollectArticleListActivity articles = open(CollectArticleListActivity.class,
				click(myTab(), R.id.Article, CollectArticleListActivity.class));
		Intent article = tapFirst(articles, R.id.CollectArList, "什么是和弦", RecmmenDetailsActivity.class);
		assertEquals("3", article.getStringExtra("id"));
	}
}
