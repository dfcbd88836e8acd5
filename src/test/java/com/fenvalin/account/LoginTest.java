/*
 * Covers login from the 我的 tab from start to end. The server is given a user with an uploaded
 * avatar, and the login form is filled, submitted and confirmed. The test then checks the stored
 * preferences, the activity result, and what the 我的 page shows for name, buttons and avatar. The
 * other tests cover refusals made before sending, the server's wrong-password message, and a
 * request that fails.
 */
package com.fenvalin.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.activity.LogingActivity;
import com.activity.MainActivity;
import com.fenvalin.R;
import com.google.gson.JsonObject;
import com.utils.My_View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login from the 我的 tab, and its checks. */
public class LoginTest extends AccountBase {

	@Test
	public void loginStoresTheUserAndMyPageShowsIt() throws Exception {
		JsonObject user = newUser("pw1234");
		String mobile = user.get("u_mobile").getAsString();
		// A 120×120 all-green PNG, posted as the raw body with the user's key in the query, can
		// later be recognised by its size and colour.
		Bitmap green = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		green.compress(Bitmap.CompressFormat.PNG, 100, png);
		send("/api/user/uploadAvatar?uKey=" + user.get("u_key").getAsString(), png.toByteArray());

		MainActivity main = myTab();
		Intent toLogin = click(main, R.id.logingButtonAll, LogingActivity.class);
		LogingActivity login = open(LogingActivity.class, toLogin);
		type(login, R.id.User_Account, mobile);
		type(login, R.id.User_Password, "pw1234");
		login.findViewById(R.id.User_logButton).performClick();
		assertEquals("登录成功！", waitForSweetAlert().getTitleText());
		// The first waitForSweetAlert checked the title; this one fetches the same dialog again to
		// press its confirm button.
		confirm(waitForSweetAlert());

		assertTrue(login.isFinishing());
		assertEquals(user.get("u_id").getAsString(), stored("userid"));
		assertEquals(user.get("u_name").getAsString(), stored("username"));
		assertEquals(user.get("u_key").getAsString(), stored("userkey"));
		assertEquals(mobile, stored("userpassword"));
		// Robolectric does not pass the result back by itself, so receiveResult hands it to
		// MainActivity to make the page refresh.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());

		TextView name = (TextView) main.findViewById(R.id.Userlogin_userName);
		assertEquals(View.VISIBLE, name.getVisibility());
		assertEquals(user.get("u_name").getAsString(), name.getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.Userlogin_button).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.SettingButton).getVisibility());
		My_View avatar = (My_View) main.findViewById(R.id.head_portrait);
		// The avatar loads asynchronously, so the test waits for a 120-pixel-wide bitmap, then
		// samples its centre pixel (60, 60).
		waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 120);
		assertEquals(Color.GREEN, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(60, 60));
	}

	@Test
	public void emptyFieldsAreRefusedUnsentAndAWrongPasswordShowsTheServersMessage() {
		LogingActivity login = open(LogingActivity.class, new Intent());
		login.findViewById(R.id.User_logButton).performClick();
		// The account is checked before the password, so with both fields empty only "请输入账号"
		// appears.
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.User_Account, "13800000001");
		login.findViewById(R.id.User_logButton).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// No dialog of any kind has shown during the two refusals.
		assertNull(ShadowDialog.getLatestDialog());

		type(login, R.id.User_Password, "wrong");
		login.findViewById(R.id.User_logButton).performClick();
		// The wrong-password message comes from the server's answer, so it is waited for. After
		// it, userid is still "" and the screen stays open.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", stored("userid"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void aFailedLoginRequestEndsTheWaitWithAMessage() throws Exception {
		// failRequests("UserLogin") is set before the screen opens. The login must still end with
		// a toast, and loading() must report false afterwards.
		failRequests("UserLogin");
		LogingActivity login = open(LogingActivity.class, new Intent());
		type(login, R.id.User_Account, "13800000001");
		type(login, R.id.User_Password, "123456");
		login.findViewById(R.id.User_logButton).performClick();
		waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loading());
	}
}
