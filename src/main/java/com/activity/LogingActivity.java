/*
 * Drives the login screen: it checks that account and password are filled, posts them to the login
 * endpoint, and handles the reply on the main thread through a Handler. A reply with code "0"
 * saves the returned user fields in the private "user" preferences file, shows a success dialog,
 * and on confirmation returns RESULT_OK with the avatar path in the "avar" extra. Other codes show
 * the server's message as a toast. Links open the ForgetPassword and RegisterPassword screens;
 * ForgetPassword also writes to the same "user" file.
 */
package com.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.utils.ToastUtil;
import com.widget.CustomProgressDialog;
import com.fenvalin.R;

import java.lang.reflect.Type;

public class LogingActivity extends FragmentActivity implements View.OnClickListener {
	private UserCord cord;
	private HttpUtils httpUtils = new HttpUtils();
	private String url, account, responseInfo;
	private ImageButton Login_Back;
	private Button User_logButton;
	private TextView Forget_PassWord;
	private EditText User_Account, User_Password;
	private ImageView XingLang, QQ,WeixXing;
	private SharedPreferences settings;
	private UserCord.Data corddata;
	private LinearLayout Register;
	private CustomProgressDialog dialog;
	boolean set;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loging_activity);
		findView();
	}

	public void findView() {
		Forget_PassWord = (TextView) findViewById(R.id.Forget_PassWord);
		Login_Back = (ImageButton) findViewById(R.id.Login_Back);
		Register = (LinearLayout) findViewById(R.id.Register);
		User_Account = (EditText) findViewById(R.id.User_Account);
		User_Password = (EditText) findViewById(R.id.User_Password);
		User_logButton = (Button) findViewById(R.id.User_logButton);
		XingLang = (ImageView) findViewById(R.id.XingLang);
		QQ = (ImageView) findViewById(R.id.QQ);
		WeixXing = (ImageView) findViewById(R.id.WeixXing);
		XingLang.setOnClickListener(this);
		QQ.setOnClickListener(this);
		WeixXing.setOnClickListener(this);
		Forget_PassWord.setOnClickListener(this);
		Register.setOnClickListener(this);
		Login_Back.setOnClickListener(this);
		User_logButton.setOnClickListener(this);
		// Controls only the login button's background while the password is typed.
		User_Password.addTextChangedListener(new EditChangedListener());

	}

	/**
	 * 判断字符串为不为空
	 */
	public boolean isEmptyString(String input) {
		// Returns true for null as well as for text that is blank after trimming.
		return null == input || "".equals(input.trim());
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.User_logButton:
			String Account = User_Account.getEditableText().toString();
			String Password = User_Password.getEditableText().toString();
			// Only empty fields are rejected, and the first empty one found is reported.
			if (TextUtils.isEmpty(Account)) {
				Toast.makeText(LogingActivity.this, "请输入账号",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(Password)) {
				Toast.makeText(LogingActivity.this, "请输入密码",
						Toast.LENGTH_SHORT).show();
			} else {
				// httpUtils shows the progress dialog itself, so it exists before any reply
				// reaches the handler.
				httpUtils();
			}

			break;
		case R.id.Forget_PassWord:
			Intent Forgetintent = new Intent(this, ForgetPassword.class);
			startActivity(Forgetintent);
			break;
		case R.id.Register:
			Intent intent = new Intent(this, RegisterPassword.class);
			startActivity(intent);
			break;
		case R.id.Login_Back:
			finish();
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is ignored. A failure arrives as an empty message with a null obj, which
			// isEmptyString treats as empty, so it reports "登录失败".
			responseInfo = (String) msg.obj;
			System.out.println("我是登录++++++++++++++++++++");
			if (isEmptyString(responseInfo)) {
				ToastUtil.TextToast(LogingActivity.this, "登录失败", 2);
				dialog.dismiss();
			} else {
				Gson gson = new Gson();
				Type type = new TypeToken<UserCord>() {
				}.getType();
				// Every "[]" becomes "{}" so that Gson reads an empty JSON array as an empty
				// object.
				String jsonstr = responseInfo.replace("[]", "{}");
				cord = gson.fromJson(jsonstr, type);
				// Any code other than "0" shows cord.getMessage() in a toast and closes the
				// dialog.
				if (cord.getCode().equals("0")) {
					corddata = cord.getData();
					String userid = corddata.getU_id();
					String username = corddata.getU_name();
					String userkey = corddata.getU_key();
					String userpassword = corddata.getU_mobile();
					//使用sharedpreferences 保存用户信息
					SharedPreferences mySharedPreferences= getSharedPreferences("user", 
							MODE_PRIVATE); 
					SharedPreferences.Editor editor = mySharedPreferences.edit();  
					editor.putString("userid", userid);  
					editor.putString("username", username);  
					editor.putString("userkey", userkey);
					editor.putString("userpassword", userpassword);
					// commit writes synchronously, so the values are stored before the success
					// dialog appears.
					editor.commit();
					dialog.dismiss();
					new SweetAlertDialog(LogingActivity.this,SweetAlertDialog.SUCCESS_TYPE).setTitleText("登录成功！").setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener() {
				               @Override
				               public void onClick(SweetAlertDialog arg0) {
				            	   // getIntent returns the intent that started this screen. The
				            	   // avatar path is added to it and passed back through setResult,
				            	   // so the caller gets it with RESULT_OK.
				            	   Intent intent = getIntent();
				            	    intent.putExtra("avar", corddata.getU_avatar_path());
				                   setResult(RESULT_OK, intent);
				                   finish();
				               }
				           }
				       ).show();
				} else {
					ToastUtil.TextToast(LogingActivity.this, cord.getMessage(), 2);
					dialog.dismiss();
				}
			}
		}
	};


	public void httpUtils() { // 登录接口
		show();
		// 1000 * 10 sets a 10,000 ms cache expiry before the request.
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		url = IpUtils.UserLogin;
		RequestParams params = new RequestParams(); // 参数
		// Both values are read untrimmed from the fields, the same text onClick checked for
		// emptiness.
		params.addBodyParameter("mobile", User_Account.getText().toString()); // 获取用户用户手机号
		params.addBodyParameter("password", User_Password.getText().toString()); // 获取密码
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("========================"+arg0.getExceptionCode());
						// what 0 with a null obj sends the handler to its failure branch.
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Message msg = Message.obtain();
						msg.obj = arg0.result;
						// what is left at its default, since the handler does not tell replies
						// apart.
						handler.sendMessage(msg);
					}
				});
	}

	protected void show() {
		// A new dialog replaces the field each time, and the handler dismisses the latest one.
		dialog = CustomProgressDialog
				.createDialog(LogingActivity.this);
		dialog.setMessage("加载中...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// start is where the edit begins, so typing the third password character (start 2)
			// switches to user_logbutton. Edits at index 0 or 1 switch back to
			// userloggurron_moren.
			if (start > 1) {
				User_logButton.setBackgroundResource(R.drawable.user_logbutton);
			} else {
				User_logButton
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
