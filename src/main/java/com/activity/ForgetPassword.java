/*
 * Drives a password-reset screen: the user asks for a verification code for a phone number, then
 * enters that code and a new password twice, and the form is posted to the reset endpoint. Both
 * network callbacks post a Message to one Handler, with what 1 for the reset reply and what 2 for
 * the code reply, so parsing and dialogs run on the main thread. A successful code reply stores
 * the server's valid_code in jsonCord, which the finish button needs before it will submit. A
 * successful reset writes the new password into the "user" preferences file that the login screen
 * also fills.
 */
package com.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenririo.UserCord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ip.utilse.IpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.widget.CustomProgressDialog;
import com.fenvalin.R;

import java.lang.reflect.Type;

public class ForgetPassword extends FragmentActivity implements View.OnClickListener {

	/**
	 * One client serves both requests; each call sets its cache expiry again before sending.
	 */
	private HttpUtils httpUtils = new HttpUtils();
	private String url;
	private EditText Forget_Phones, Forget_code, Forget_passwoed,
			Forget_again_password;
	private ImageView Usermod_goback;
	private TextView UsermodTexthead;
	private Button Forget_send, Forget_finish;
	private UserCord cord;
	private UserCord.Data corddata;
	private UserCord.Info info;
	/**
	 * These are filled at different times: Phone, code, passwoed and again_password when finish
	 * passes validation, jsonCord from a successful code reply, and responseInfo from whichever
	 * reply was handled last.
	 */
	private String Phone, code, passwoed, again_password, jsonCord, responseInfo,
			u_key;
	private CustomProgressDialog dialog;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		findView();
		UsermodTexthead.setText("忘记密码");
		// Sixty-second countdown ticking every 100 ms, created once and started on each code
		// request.
		time = new TimeCount(60000, 100);
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps onTick and onFinish from touching the send button after the activity is
		// gone.
		time.cancel();
		super.onDestroy();
	}

	public void findView() {
		Forget_Phones = (EditText) findViewById(R.id.Forget_Phones);
		Forget_code = (EditText) findViewById(R.id.Forget_code);
		Forget_passwoed = (EditText) findViewById(R.id.Forget_passwoed);
		Forget_again_password = (EditText) findViewById(R.id.Forget_again_password);
		Forget_send = (Button) findViewById(R.id.Forget_send);
		Forget_finish = (Button) findViewById(R.id.Forget_finish);
		Usermod_goback = (ImageView) findViewById(R.id.Usermod_goback);
		UsermodTexthead = (TextView) findViewById(R.id.UsermodTexthead);
		Forget_send.setOnClickListener(this);
		Forget_finish.setOnClickListener(this);
		Usermod_goback.setOnClickListener(this);
		Forget_again_password
				.addTextChangedListener(new EditChangedListener());

	}

	/**
	 * 判断字符串为不为空
	 */
	public boolean isEmptyString(String input) {
		// Whitespace-only text counts as empty, so "  " returns true, and null returns true
		// without reaching trim.
		return null == input || "".equals(input.trim());
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.Forget_send:

			// Only an empty field is rejected here; spaces pass and are sent as typed.
			if (TextUtils.isEmpty(Forget_Phones.getEditableText().toString())) {
				Toast.makeText(ForgetPassword.this, "请输入手机号", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The progress dialog must exist before a reply arrives, because every handler
				// branch dismisses it. The countdown starts at once rather than on success, so the
				// send button stays unclickable for the full minute even if the request fails.
				show();
				time.start();
				httpUtilscode();

			}

			break;
		case R.id.Forget_finish:
			Phone = Forget_Phones.getEditableText().toString();
			code = Forget_code.getEditableText().toString();
			passwoed = Forget_passwoed.getEditableText().toString();
			again_password = Forget_again_password.getEditableText().toString();
			if (TextUtils.isEmpty(Phone)) {
				Toast.makeText(ForgetPassword.this, "请输入手机号", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(code)) {
				Toast.makeText(ForgetPassword.this, "请输入验证码",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(passwoed)) {
				Toast.makeText(ForgetPassword.this, "请输入密码", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(again_password)) {
				Toast.makeText(ForgetPassword.this, "请输入新密码",
						Toast.LENGTH_SHORT).show();
			} else if (!passwoed.equals(again_password)) {
				Toast.makeText(ForgetPassword.this, "两次输入不一致",
						Toast.LENGTH_SHORT).show();
			} else if (!code.equals(jsonCord)) {
				Toast.makeText(ForgetPassword.this, "验证码输入错误",
						Toast.LENGTH_SHORT).show();
			} else {
				show();
				httpUtils();

			}
			break;

		case R.id.Usermod_goback:
			finish();
			break;

		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A failed request arrives through sendEmptyMessage, so obj is null and the
				// failure dialog in the outer else is shown.
				responseInfo = (String) msg.obj;
				if (!isEmptyString(responseInfo)) {
					Gson gson = new Gson();
					Type type = new TypeToken<UserCord>() {
					}.getType();
					// Every "[]" in the text becomes "{}" before parsing, so Gson reads an empty
					// JSON array as an empty object.
					String jsonStr = responseInfo.replace("[]", "{}");
					cord = gson.fromJson(jsonStr, type);
					// "0" is the only success code; any other code shows the error dialog even
					// when the reply parsed.
					if (cord.getCode().equals("0")) {
						corddata = cord.getData();
						info = corddata.getInfo();
						// 使用sharedpreferences 保存新密码
						SharedPreferences preferences = getSharedPreferences(
								"user", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						// The two password fields were checked equal in onClick, so this is the
						// same text as passwoed.
						editor.putString("userpassword",
								again_password);
						editor.commit();
						dialog.dismiss();
						new SweetAlertDialog(ForgetPassword.this,
								SweetAlertDialog.SUCCESS_TYPE)
								.setTitleText("修改成功！")
								.setConfirmClickListener(
										new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(
													SweetAlertDialog arg0) {
												// The screen closes only when the success dialog is
												// confirmed.
												finish();
											}
										}).show();
					} else {
						dialog.dismiss();
						new SweetAlertDialog(ForgetPassword.this,
								SweetAlertDialog.ERROR_TYPE).setTitleText("失败了！")
								.show();
					}
				} else {
					dialog.dismiss();
					new SweetAlertDialog(ForgetPassword.this,
							SweetAlertDialog.ERROR_TYPE).setTitleText("失败了!")
							.show();
				}

				break;
			case 2:
				responseInfo = (String) msg.obj;
				// Only null counts as failure here, whereas case 1 also treats blank text as
				// failure.
				if (responseInfo != null) {
					System.out.println("忘记密码验证码判断==============");
					Gson gsoncord = new Gson();
					Type typecord = new TypeToken<UserCord>() {
					}.getType();
					String jsonStr = responseInfo.replace("[]", "{}");
					cord = gsoncord.fromJson(jsonStr, typecord);
					if (cord.getCode().equals("0")) {
						corddata = cord.getData();
						// The received code is kept for the comparison in onClick, and on success
						// the dialog closes with no message.
						jsonCord = corddata.getValid_code();
						dialog.dismiss();
					} else {
						dialog.dismiss();
						new SweetAlertDialog(ForgetPassword.this,
								SweetAlertDialog.ERROR_TYPE).setTitleText("获取失败...")
								.show();
					}

				} else {
					dialog.dismiss();
					new SweetAlertDialog(ForgetPassword.this,
							SweetAlertDialog.ERROR_TYPE).setTitleText("获取失败...")
							.show();
				}
				break;

			}
		}
	};

	public void httpUtils() {
		// 1000 * 10 gives 10,000 ms of cache expiry for this client.
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		url = IpUtils.UserForget;
		RequestParams params = new RequestParams(); // 参数
		// Phone, again_password and code are set in onClick, so this must run only after that
		// validation.
		params.addBodyParameter("mobile", Phone); // 获取用户用户手机号
		params.addBodyParameter("password", again_password); // 获取密码
		params.addBodyParameter("valid_code", code); // 验证码，由服务器核对
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Message msg = Message.obtain();
						msg.obj = arg0.result;
						msg.what = 1;
						handler.sendMessage(msg);

					}
				});

	}

	/**
	 * Reads the phone straight from the field instead of from Phone, which is set only when finish
	 * is pressed.
	 */
	public void httpUtilscode() { // 获取验证码
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		url = IpUtils.UserVerification;
		RequestParams params = new RequestParams(); // 参数
		params.addBodyParameter("mobile", Forget_Phones.getEditableText()
				.toString()); // 获取用户用户手机号
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// With what 2 and no obj, the reply goes to the null branch of case 2.
						handler.sendEmptyMessage(2);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Message msg = Message.obtain();
						msg.obj = arg0.result;
						msg.what = 2;
						handler.sendMessage(msg);
					}
				});

	}

	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			Forget_send.setText("重新发送");
			Forget_send.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Set on every tick so the button stays unclickable until onFinish enables it again.
			Forget_send.setClickable(false);
			// Integer division drops the fraction, so 59,950 ms left shows as 59 and the label
			// reads 0 during the last second.
			Forget_send.setText("重新发送" + "(" + millisUntilFinished / 1000 + "秒"
					+ ")");

		}
	}

	protected void show() {
		// Each call replaces the field with a new dialog, and the handler dismisses whichever one
		// was created last.
		dialog = CustomProgressDialog
				.createDialog(ForgetPassword.this);
		dialog.setMessage("加载中...");
		dialog.setCanceledOnTouchOutside(false);
		// Back can close the dialog while the request keeps running, and its reply is still
		// handled.
		dialog.setCancelable(true);
		dialog.show();
	}

	class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// start is the index where the edit begins, so typing the third character (start 2)
			// gives the finish button the user_logbutton background. Edits at index 0 or 1, such
			// as deleting down to one character, restore userloggurron_moren. Only the look
			// changes; onClick validates the form either way.
			if (start > 1) {
				Forget_finish.setBackgroundResource(R.drawable.user_logbutton);
			} else {
				Forget_finish
						.setBackgroundResource(R.drawable.userloggurron_moren);
			}

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

}
