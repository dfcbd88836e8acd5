/*
 * Checks the 我的 page for a logged-in user and for a logged-out one. It also covers changing the
 * avatar by camera or album followed by a crop, the four information screens and their back
 * buttons, the two share callback screens, and a profile answer that arrives after its fragment is
 * gone. Each test builds its own MainActivity through myTab. Intents are taken from the start
 * queue one at a time, so each check sees only the screen its own tap started.
 */
package com.fenvalin.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activity.AboutAppActivity;
import com.activity.BegMusicActivity;
import com.activity.CollectArticleListActivity;
import com.activity.CollectSongListActivity;
import com.activity.ContactAsActivity;
import com.activity.DownloadListActivity;
import com.activity.MainActivity;
import com.activity.MySettingsActivity;
import com.activity.PracticeRemindActivity;
import com.fenvalin.R;
import com.fenvalin.WBShareActivity;
import com.fenvalin.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.quarevex.MyFragment;
import com.utils.My_View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 page, the avatar, the about and info screens, the share callbacks. */
public class MyPageTest extends AccountBase {

	@Test
	public void loggedInMyPageShowsTheUserAndEachEntryOpensItsScreen() throws Exception {
		JsonObject user = newUser("pw");
		logIn(user);
		MainActivity main = myTab();
		TextView name = (TextView) main.findViewById(R.id.Userlogin_userName);
		assertEquals(user.get("u_name").getAsString(), name.getText().toString());
		assertEquals(View.VISIBLE, name.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.Userlogin_button).getVisibility());

		String id = user.get("u_id").getAsString();
		// Both favourite lists receive the user's u_id as their "id" extra.
		assertEquals(id, click(main, R.id.RePhone, CollectSongListActivity.class).getStringExtra("id"));
		assertEquals(id, click(main, R.id.Article, CollectArticleListActivity.class).getStringExtra("id"));
		click(main, R.id.Download_Rel, DownloadListActivity.class);
		click(main, R.id.SettingButton, MySettingsActivity.class);
	}

	@Test
	public void loggedOutMyPageAsksForALogin() {
		MainActivity main = myTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.Userlogin_button).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.Userlogin_userName).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.SettingButton).getVisibility());
		// Each of these entries must refuse with the same toast and start nothing while logged
		// out.
		for (int entry : new int[] { R.id.Download_Rel, R.id.RePhone, R.id.Article }) {
			main.findViewById(entry).performClick();
			assertEquals("你还没登录呢", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		// Counting the dialogs shown before and after the tap proves the avatar did not open the
		// photo dialog, even if earlier dialogs exist.
		int dialogs = ShadowDialog.getShownDialogs().size();
		main.findViewById(R.id.head_portrait).performClick();
		assertEquals("当前未登录", ShadowToast.getTextOfLatestToast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	/** Taps the avatar and picks a row of the photo dialog; returns the intent started for it. */
	private static Intent pickPhoto(MainActivity main, int row) {
		main.findViewById(R.id.head_portrait).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ViewGroup) dialog.findViewById(R.id.more_items_liner)).getChildAt(row).performClick();
		assertFalse(dialog.isShowing());
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * The device's media store, which the platform asks to scan the camera's file:// output (for
	 * targets below 30); it has nothing to convert, so the output stays as the app gave it.
	 */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Every operation answers with nothing: an empty Bundle from call, and null or 0 from the
		 * rest. onCreate returns true so the provider counts as started.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void aCroppedPhotoIsUploadedAndShownAsTheAvatar() throws Exception {
		// Registered under MediaStore.AUTHORITY before the camera flow starts, so media requests
		// made during it reach this provider.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		logIn(newUser("pw"));
		MainActivity main = myTab();

		Intent camera = pickPhoto(main, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera returns no data; the crop must instead use the file named in the camera's
		// EXTRA_OUTPUT, which ends in my_photo.jpg.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(camera.hasExtra(MediaStore.EXTRA_OUTPUT));
		assertTrue(crop.getData().toString().endsWith("/my_photo.jpg"));

		Intent album = pickPhoto(main, 0);
		assertEquals(Intent.ACTION_PICK, album.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		crop = shadowOf(main).getNextStartedActivity();
		// A picked album image goes to the crop with its Uri unchanged.
		assertEquals(picked, crop.getData());
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The crop returns its bitmap under "data". The wait compares by identity, so the avatar
		// must show that same Bitmap object, not a copy.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		final My_View avatar = (My_View) main.findViewById(R.id.head_portrait);
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap() == photo);

		// the next start shows the uploaded avatar from the profile
		newProcess();
		// After newProcess, a fresh tab loads the avatar again. A width of 150 and a red centre
		// pixel at (75, 75) prove that it is the uploaded photo.
		My_View shown = (My_View) myTab().findViewById(R.id.head_portrait);
		waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 150);
		assertEquals(Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(75, 75));
	}

	@Test
	public void infoScreensOpenFromMyPageAndGoBack() {
		MainActivity main = myTab();
		// Each row holds the entry's view id, the screen class it starts and the id of that
		// screen's back button.
		Object[][] screens = { { R.id.Practice_Remind, PracticeRemindActivity.class, R.id.Practice_goback },
				{ R.id.Beg_Music, BegMusicActivity.class, R.id.Beg_goback },
				{ R.id.Contact_us, ContactAsActivity.class, R.id.Contact_goback },
				{ R.id.About_App, AboutAppActivity.class, R.id.About_goback } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity screen = open((Class<Activity>) s[1], click(main, (Integer) s[0], (Class<?>) s[1]));
			assertFalse(screen.isFinishing());
			screen.findViewById((Integer) s[2]).performClick();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void shareCallbacksAreDeclaredAndRunOnTheStandIns() throws Exception {
		for (Class<? extends Activity> callback : new Class[] { WXEntryActivity.class, WBShareActivity.class }) {
			// getActivityInfo throws if the activity is not declared in the manifest, which makes
			// this line the declaration check. Each screen must also finish during its own setup.
			RuntimeEnvironment.getApplication().getPackageManager()
					.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), callback), 0);
			assertTrue(Robolectric.buildActivity(callback).setup().get().isFinishing());
		}
	}

	/** The profile of a user with no avatar, answered after the screen is gone, is dropped. */
	@Test
	public void aProfileAfterTheScreenIsGoneIsDropped() throws Exception {
		logIn(newUser("pw"));
		leaveBeforeTheAnswer(MyFragment.newInstance(), 0);
	}
}
