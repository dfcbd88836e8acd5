/*
 * Helpers the account tests share, in the order a test usually calls them. newUser registers an
 * account on the test server over plain HTTP, acting as a second client beside the app. logIn
 * writes that account into the "user" preferences, and myTab opens MainActivity on its fourth tab.
 * click and open then follow the screens each tap starts, and type fills their fields. Tests check
 * outcomes through stored, which reads the preferences, through waitForSweetAlert, or by asking
 * the server again with post or loginCode.
 */
package com.fenvalin.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.activity.MainActivity;
import com.fenvalin.R;
import com.fenvalin.ServerTest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: opening the 我的 tab, following started screens, fresh users. */
abstract class AccountBase extends ServerTest {

	private static final Random RANDOM = new Random();

	/**
	 * Returns an 11-digit number: "139" followed by eight zero-padded random digits. For example,
	 * 42 gives "13900000042". Because the number is random, each call normally registers a
	 * different account.
	 */
	static String freshMobile() {
		return String.format("139%08d", RANDOM.nextInt(100000000));
	}

	/** POSTs a form to the stub server (test setup and checks, as another client would). */
	static JsonObject post(String path, String... fields) throws Exception {
		// fields alternate name and value, so an odd count throws at fields[i + 1]. Only values
		// are URL-encoded, and '&' goes between pairs only. For example, ("mobile", "139 1") gives
		// "mobile=139+1".
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		return send(path, form.toString().getBytes("UTF-8"));
	}

	static JsonObject send(String path, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + path).openConnection();
		// Writing a body makes HttpURLConnection send a POST.
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body);
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		// getInputStream throws for an HTTP error status, so a server error fails the test at this
		// point. The body is collected as bytes and decoded as a whole, so multibyte UTF-8
		// characters are never split.
		try (InputStream in = conn.getInputStream()) {
			for (int b; (b = in.read()) != -1;) {
				answer.write(b);
			}
		}
		return new Gson().fromJson(answer.toString("UTF-8"), JsonObject.class);
	}

	static String loginCode(String mobile, String password) throws Exception {
		// Tests compare this code as a string: "0" is what an accepted login returns in these
		// tests, and "2" what a stale password returns.
		return post("/api/user/login", "mobile", mobile, "password", password).get("code").getAsString();
	}

	/** Registers a new user with the server and returns its data (u_id, u_key, u_name, u_mobile). */
	static JsonObject newUser(String password) throws Exception {
		String mobile = freshMobile();
		// A code must be requested first, or server.validCode(mobile) would have none to hand to
		// register. substring(7) of the 11-digit number gives its last four digits, so 13900000042
		// is named "用户0042".
		post("/api/user/sendMobileValidCode", "mobile", mobile);
		return post("/api/user/register", "name", "用户" + mobile.substring(7), "password", password, "mobile", mobile,
				"valid_code", server.validCode(mobile)).getAsJsonObject("data");
	}

	/** Stores the user as LogingActivity does on success. */
	static void logIn(JsonObject user) {
		// commit() writes synchronously, so the next screen sees the user. The "userpassword" key
		// holds the mobile number, which the tests check for.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("userid", user.get("u_id").getAsString())
				.putString("username", user.get("u_name").getAsString())
				.putString("userkey", user.get("u_key").getAsString())
				.putString("userpassword", user.get("u_mobile").getAsString()).commit();
	}

	static String stored(String key) {
		// An absent key reads as "", which the tests treat as logged out.
		return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE)
				.getString(key, "");
	}

	/** MainActivity with the 我的 tab shown. */
	static MainActivity myTab() {
		return myTab(Robolectric.buildActivity(MainActivity.class).setup());
	}

	static MainActivity myTab(ActivityController<MainActivity> tabs) {
		MainActivity main = tabs.get();
		// The tab's content is added after the click, so the test waits until the login button
		// exists in the view tree.
		main.findViewById(R.id.id_indicator_four).performClick();
		waitFor(() -> main.findViewById(R.id.logingButtonAll) != null);
		return main;
	}

	/** Clicks a view and returns the intent the screen started (checking its class). */
	static Intent click(Activity activity, int id, Class<?> expected) {
		activity.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so repeated clicks each check only
		// their own start. If nothing was started, next is null and this line throws.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static SweetAlertDialog waitForSweetAlert() {
		// The dialog appears only after an asynchronous answer, so both its type and its showing
		// state are polled.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (SweetAlertDialog) ShadowDialog.getLatestDialog();
	}

	static void confirm(SweetAlertDialog dialog) {
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
	}
}
