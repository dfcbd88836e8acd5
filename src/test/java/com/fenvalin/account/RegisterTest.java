/*
 * Walks registration from the 我的 tab through the login screen, the phone screen and the
 * verification screen, and walks the forgotten-password screen. The code each screen uses comes
 * from the test server's validCode. The negative tests fill forms one field at a time to fix the
 * order in which the screens check their input. Afterwards loginCode asks the server directly
 * whether the account or password really changed.
 */
package com.fenvalin.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.activity.ForgetPassword;
import com.activity.LogingActivity;
import com.activity.RegisterPassword;
import com.activity.Register_Verifivation;
import com.fenvalin.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register and forgotten password, from the login screen, and their checks. */
public class RegisterTest extends AccountBase {

	/** Waits until the screen holds the code the server sent (nothing on screen shows its arrival). */
	private static void waitForCode(Activity screen, String mobile) throws Exception {
		// The screen stores the received code in its private field jsonCord, read here by
		// reflection; renaming that field makes getDeclaredField throw. The null check comes first
		// because validCode has nothing until the server has issued a code.
		Field held = screen.getClass().getDeclaredField("jsonCord");
		held.setAccessible(true);
		waitFor(() -> server.validCode(mobile) != null && server.validCode(mobile).equals(held.get(screen)));
	}

	@Test
	public void registerCreatesAndStoresTheAccount() throws Exception {
		Intent toLogin = click(myTab(), R.id.logingButtonAll, LogingActivity.class);
		LogingActivity login = open(LogingActivity.class, toLogin);
		RegisterPassword phone = open(RegisterPassword.class, click(login, R.id.Register, RegisterPassword.class));
		String mobile = freshMobile();
		type(phone, R.id.Register_phone, mobile);
		Register_Verifivation verify = open(Register_Verifivation.class,
				click(phone, R.id.Register_Button, Register_Verifivation.class));
		// The number typed on the phone screen must be carried over to the verification screen.
		assertEquals(mobile, ((TextView) verify.findViewById(R.id.ver_phone)).getText().toString());

		Button send = (Button) verify.findViewById(R.id.ver_button);
		send.performClick();
		waitForCode(verify, mobile);
		// Once a code is sent, the button shows a countdown beginning "重新发送(" and stops taking
		// clicks.
		assertTrue(send.getText().toString().startsWith("重新发送("));
		assertFalse(send.isClickable());
		type(verify, R.id.edit_verification, server.validCode(mobile));
		type(verify, R.id.edit_vername, "新同学");
		type(verify, R.id.edit_verpassword, "pw1234");
		type(verify, R.id.edit_veragepassword, "pw1234");
		verify.findViewById(R.id.ver_Finsh).performClick();
		// Registration is answered asynchronously, so the test waits for the screen to close
		// before reading what was stored.
		waitFor(() -> verify.isFinishing());

		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("新同学", stored("username"));
		assertEquals(mobile, stored("userpassword"));
		assertFalse(stored("userid").isEmpty() || stored("userkey").isEmpty());
		// Logging in with the new password gives "0", so the account exists on the server, not
		// just in the preferences.
		assertEquals("0", loginCode(mobile, "pw1234"));
	}

	@Test
	public void forgottenPasswordSetsTheNewPassword() throws Exception {
		JsonObject user = newUser("old111");
		String mobile = user.get("u_mobile").getAsString();
		LogingActivity login = open(LogingActivity.class, click(myTab(), R.id.logingButtonAll, LogingActivity.class));
		ForgetPassword forget = open(ForgetPassword.class, click(login, R.id.Forget_PassWord, ForgetPassword.class));
		type(forget, R.id.Forget_Phones, mobile);
		forget.findViewById(R.id.Forget_send).performClick();
		// The send request shows a dialog while it runs; its closing marks that the answer
		// arrived.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(((Button) forget.findViewById(R.id.Forget_send)).getText().toString().startsWith("重新发送("));

		type(forget, R.id.Forget_code, server.validCode(mobile));
		type(forget, R.id.Forget_passwoed, "new222");
		type(forget, R.id.Forget_again_password, "new222");
		forget.findViewById(R.id.Forget_finish).performClick();
		assertEquals("修改成功！", waitForSweetAlert().getTitleText());
		confirm(waitForSweetAlert());
		assertTrue(forget.isFinishing());
		assertEquals("0", loginCode(mobile, "new222"));
		// Only the new password works afterwards: the old one now gets "2".
		assertEquals("2", loginCode(mobile, "old111"));
	}

	@Test
	public void aMalformedOrEmptyPhoneIsRefused() {
		RegisterPassword phone = open(RegisterPassword.class, new Intent());
		// The inputs are empty, ten digits, a number starting with 2, and one containing dashes.
		// Each is also passed as the assertion message, so a failure names the input that was let
		// through.
		for (String bad : new String[] { "", "1380000000", "23800000001", "138-0000-00" }) {
			type(phone, R.id.Register_phone, bad);
			phone.findViewById(R.id.Register_Button).performClick();
			assertEquals(bad, "请输入正确的手机号", ShadowToast.getTextOfLatestToast());
			assertNull(bad, shadowOf(phone).getNextStartedActivity());
		}
	}

	@Test
	public void registerChecksFieldsPasswordsAndCodeInOrder() throws Exception {
		String mobile = freshMobile();
		Register_Verifivation verify = open(Register_Verifivation.class,
				new Intent().putExtra("phone", mobile));
		// Each row fills one more field, so the toast always names the first field still missing
		// or wrong. The fields are checked in this order: code, nickname, password, repeated
		// password, passwords matching.
		String[][] steps = { { "", "", "", "", "请输入验证码" }, { "000000", "", "", "", "请输入昵称" },
				{ "000000", "名字", "", "", "请输入密码" }, { "000000", "名字", "pw1", "", "请再次输入密码" },
				{ "000000", "名字", "pw1", "pw2", "两次输入密码不一致" } };
		for (String[] s : steps) {
			type(verify, R.id.edit_verification, s[0]);
			type(verify, R.id.edit_vername, s[1]);
			type(verify, R.id.edit_verpassword, s[2]);
			type(verify, R.id.edit_veragepassword, s[3]);
			verify.findViewById(R.id.ver_Finsh).performClick();
			assertEquals(s[4], ShadowToast.getTextOfLatestToast());
		}
		verify.findViewById(R.id.ver_button).performClick();
		waitForCode(verify, mobile);
		// Picks a code that cannot match the one issued: "111111", or "222222" if "111111" was
		// issued.
		String wrong = server.validCode(mobile).equals("111111") ? "222222" : "111111";
		type(verify, R.id.edit_verification, wrong);
		// The last step left "pw1" and "pw2"; retyping the repeat as "pw1" makes the passwords
		// match, so only the code is wrong.
		type(verify, R.id.edit_veragepassword, "pw1");
		verify.findViewById(R.id.ver_Finsh).performClick();
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
		// Login now answers "1" rather than "0", so no account was created for this number.
		assertEquals("1", loginCode(mobile, "pw1"));
	}

	@Test
	public void forgottenPasswordChecksInOrder() throws Exception {
		ForgetPassword forget = open(ForgetPassword.class, new Intent());
		forget.findViewById(R.id.Forget_send).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// The rows are checked in this order: phone, code, password, new password, passwords
		// matching, code. The last row is complete, yet no code was requested, so "000000" is
		// refused.
		String[][] steps = { { "", "", "", "", "请输入手机号" }, { "13800000001", "", "", "", "请输入验证码" },
				{ "13800000001", "000000", "", "", "请输入密码" }, { "13800000001", "000000", "pw1", "", "请输入新密码" },
				{ "13800000001", "000000", "pw1", "pw2", "两次输入不一致" },
				{ "13800000001", "000000", "pw1", "pw1", "验证码输入错误" } };
		for (String[] s : steps) {
			type(forget, R.id.Forget_Phones, s[0]);
			type(forget, R.id.Forget_code, s[1]);
			type(forget, R.id.Forget_passwoed, s[2]);
			type(forget, R.id.Forget_again_password, s[3]);
			forget.findViewById(R.id.Forget_finish).performClick();
			assertEquals(s[4], ShadowToast.getTextOfLatestToast());
		}
		// No dialog has shown, and the existing account 13800000001 still logs in with 123456, so
		// its password was left unchanged.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("0", loginCode("13800000001", "123456"));
	}
}
