/*
 * Tests the settings screen and its two sub-screens for a user registered on the test server and
 * stored through logIn. Successful flows are checked in three places: the preferences, the
 * server's own answers through loginCode or post, and what MainActivity shows once it gets the
 * result or resumes. Refusals are driven one field at a time to fix their order. Requests set to
 * fail must end with a message and with loading() back to false.
 */
package com.fenvalin.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.activity.ChangePasswordActivity;
import com.activity.LogingActivity;
import com.activity.MainActivity;
import com.activity.MySettingsActivity;
import com.activity.UsermodActivity;
import com.fenvalin.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, change password, change nickname, and their checks. */
public class SettingsTest extends AccountBase {

	/**
	 * The settings button is visible only when logged in, so call this after logIn.
	 */
	private static MySettingsActivity settings(MainActivity main) {
		return open(MySettingsActivity.class, click(main, R.id.SettingButton, MySettingsActivity.class));
	}

	@Test
	public void logOutClearsTheUserAndMyPageShowsLoggedOut() throws Exception {
		logIn(newUser("pw"));
		MainActivity main = myTab();
		Intent toSettings = click(main, R.id.SettingButton, MySettingsActivity.class);
		MySettingsActivity settings = open(MySettingsActivity.class, toSettings);
		// These clicks only check that each entry starts its screen; the screens themselves are
		// not opened here.
		click(settings, R.id.UserUpdate, UsermodActivity.class);
		click(settings, R.id.Change_Password, ChangePasswordActivity.class);
		settings.findViewById(R.id.logout_Rl).performClick();

		// Logging out finishes settings with RESULT_OK and empties the stored id and key. Feeding
		// that result to MainActivity makes the page switch to its logged-out layout.
		assertTrue(settings.isFinishing());
		assertEquals("", stored("userid"));
		assertEquals("", stored("userkey"));
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		shadowOf(main).receiveResult(toSettings, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		assertEquals(View.VISIBLE, main.findViewById(R.id.Userlogin_button).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.Userlogin_userName).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.SettingButton).getVisibility());
	}

	@Test
	public void changePasswordSetsItClearsTheUserAndOpensLogin() throws Exception {
		JsonObject user = newUser("old111");
		logIn(user);
		ChangePasswordActivity change = open(ChangePasswordActivity.class,
				click(settings(myTab()), R.id.Change_Password, ChangePasswordActivity.class));
		type(change, R.id.Old_Change_passwoed, "old111");
		type(change, R.id.New_Change_passwoed, "new222");
		type(change, R.id.agine_Change_passwoed, "new222");
		change.findViewById(R.id.Change_finish).performClick();
		// The first call checks the title; the second fetches the same dialog to confirm it.
		assertEquals("更改成功！", waitForSweetAlert().getTitleText());
		confirm(waitForSweetAlert());

		assertTrue(change.isFinishing());
		// After a password change the stored user is cleared and the change screen itself starts
		// the login screen.
		assertEquals("", stored("userid"));
		assertEquals(LogingActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		String mobile = user.get("u_mobile").getAsString();
		// The server accepts the new password with "0" and answers the old one with "2".
		assertEquals("0", loginCode(mobile, "new222"));
		assertEquals("2", loginCode(mobile, "old111"));
	}

	@Test
	public void changePasswordChecksInOrderAndShowsTheServersRefusal() throws Exception {
		JsonObject user = newUser("old111");
		logIn(user);
		ChangePasswordActivity change = open(ChangePasswordActivity.class, new Intent());
		// Rows are checked in this order: old, new, repeat, new and repeat matching, new differing
		// from old. The last row matches in full, yet its new password equals the old one.
		String[][] steps = { { "", "", "", "请输入旧密码" }, { "old111", "", "", "请输入新密码" },
				{ "old111", "new222", "", "请再次输入新密码" }, { "old111", "new222", "new333", "两次输入不一样" },
				{ "old111", "old111", "old111", "新密码不可与旧密码相同" } };
		for (String[] s : steps) {
			type(change, R.id.Old_Change_passwoed, s[0]);
			type(change, R.id.New_Change_passwoed, s[1]);
			type(change, R.id.agine_Change_passwoed, s[2]);
			change.findViewById(R.id.Change_finish).performClick();
			assertEquals(s[3], ShadowToast.getTextOfLatestToast());
		}
		// None of these refusals showed a dialog.
		assertNull(ShadowDialog.getLatestDialog());

		// A wrong old password passes every local check and reaches the server. Its answer,
		// "原密码错误", is shown as a toast. The screen, the stored user and the old password all stay
		// as they were.
		type(change, R.id.Old_Change_passwoed, "wrong");
		type(change, R.id.New_Change_passwoed, "new222");
		type(change, R.id.agine_Change_passwoed, "new222");
		change.findViewById(R.id.Change_finish).performClick();
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());
		assertEquals(user.get("u_id").getAsString(), stored("userid"));
		assertEquals("0", loginCode(user.get("u_mobile").getAsString(), "old111"));
	}

	@Test
	public void changeNicknameStoresTheNameAndMyPageShowsIt() throws Exception {
		JsonObject user = newUser("pw");
		logIn(user);
		// The controller is kept so MainActivity can be paused here and resumed once the nickname
		// changes; the page must show the new name on resume.
		ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class).setup();
		UsermodActivity usermod = open(UsermodActivity.class,
				click(settings(myTab(tabs)), R.id.UserUpdate, UsermodActivity.class));
		tabs.pause();
		// The screen shows the current name after the prefix "当前昵称：".
		assertEquals("当前昵称：" + user.get("u_name").getAsString(),
				((TextView) usermod.findViewById(R.id.nickname_text)).getText().toString());
		type(usermod, R.id.NewNickname, "新昵称");
		usermod.findViewById(R.id.OkModify).performClick();
		assertEquals("修改成功！", waitForSweetAlert().getTitleText());
		// The preferences and the server's own profile both hold the new name before the dialog is
		// confirmed.
		assertEquals("新昵称", stored("username"));
		assertEquals("新昵称", post("/api/user/view", "uKey", user.get("u_key").getAsString())
				.getAsJsonObject("data").get("u_name").getAsString());
		confirm(waitForSweetAlert());
		assertTrue(usermod.isFinishing());
		tabs.resume();
		// Only the resume could update this view, since no result is delivered to MainActivity.
		assertEquals("新昵称", ((TextView) tabs.get().findViewById(R.id.Userlogin_userName)).getText().toString());
	}

	@Test
	public void failedRequestsEndTheWaitWithAMessage() throws Exception {
		logIn(newUser("old111"));
		// Both failures are set before either screen opens, so the test runs straight through the
		// nickname change and then the password change.
		failRequests("UserChange", "ChangePassword");
		UsermodActivity usermod = open(UsermodActivity.class, new Intent());
		type(usermod, R.id.NewNickname, "新昵称");
		usermod.findViewById(R.id.OkModify).performClick();
		// A failed nickname change is reported in a dialog and leaves the stored name untouched; a
		// failed password change is reported as a toast.
		assertEquals("失败了...", waitForSweetAlert().getTitleText());
		assertFalse(stored("username").equals("新昵称"));
		ChangePasswordActivity change = open(ChangePasswordActivity.class, new Intent());
		type(change, R.id.Old_Change_passwoed, "old111");
		type(change, R.id.New_Change_passwoed, "new222");
		type(change, R.id.agine_Change_passwoed, "new222");
		change.findViewById(R.id.Change_finish).performClick();
		waitFor(() -> "更改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loading());
	}

	@Test
	public void anEmptyNicknameIsRefusedUnsent() throws Exception {
		logIn(newUser("pw"));
		UsermodActivity usermod = open(UsermodActivity.class, new Intent());
		usermod.findViewById(R.id.OkModify).performClick();
		assertEquals("请输入新昵称", ShadowToast.getTextOfLatestToast());
		// a sent request would be answered with a dialog
		long settled = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > settled);
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(usermod.isFinishing());
	}
}
