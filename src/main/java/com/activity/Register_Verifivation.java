/*
 * Second registration step. The phone number arrives as the intent extra "phone". The activity
 * asks the server to send a verification code for it, and a 60-second countdown stops the send
 * button from being pressed again. When the user taps Finish, the form is checked locally, the
 * typed code is compared with the valid_code the server returned, and the registration is posted.
 * Both HTTP callbacks post to one Handler: what 1 is the registration result and what 2 is the
 * code request. A registration with code "0" saves the user fields to the "user" preferences and
 * closes the screen.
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fenvalin.R;

import java.lang.reflect.Type;

/***
 * 注册验证码
 * 
 */
public class Register_Verifivation extends FragmentActivity implements View.OnClickListener{
	private Button ver_Finsh, ver_button;
	private ImageButton Login_Back;
	private TextView title, ver_phone,Login_Title;
	private EditText edit_verpassword, edit_veragepassword, edit_vername, edit_verification;
	private HttpUtils httpUtils = new HttpUtils();
	/**
	 * jsonCord stays null until a code-request response has been parsed, and onClick compares the
	 * typed code against it.
	 */
	private String phone, url, code,responseInfo,jsonCord,agenpasswoid,password,name;
	private TimeCount time;
    private UserCord cord;
    private UserCord.Data corddata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_verification);
		findView();
		phone = getIntent().getStringExtra("phone");
		ver_phone.setText(phone);
		Login_Title.setText("注册账户");
		// The timer runs 60000 ms with a 100 ms tick, so the label updates often but shows whole
		// seconds. It starts only when ver_button is clicked.
		time = new TimeCount(60000, 100);

	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled so its ticks stop changing ver_button once the activity is gone;
		// time is created in onCreate, so it is set here.
		time.cancel();
		super.onDestroy();
	}

	public void findView() {
		ver_Finsh = (Button) findViewById(R.id.ver_Finsh);
		ver_button = (Button) findViewById(R.id.ver_button);
		ver_phone = (TextView) findViewById(R.id.ver_phone);
		Login_Back = (ImageButton) findViewById(R.id.Login_Back);
		Login_Title = (TextView) findViewById(R.id.Login_Title);
		edit_verpassword = (EditText) findViewById(R.id.edit_verpassword);
		edit_veragepassword = (EditText) findViewById(R.id.edit_veragepassword);
		edit_vername = (EditText) findViewById(R.id.edit_vername);
		edit_verification = (EditText) findViewById(R.id.edit_verification);
		Login_Back.setOnClickListener(this);
		ver_Finsh.setOnClickListener(this);
		ver_button.setOnClickListener(this);
		// Only the second password field drives the Finish button background.
		edit_veragepassword.addTextChangedListener(new EditChangedListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Login_Back:
			finish();
			break;
		case  R.id.ver_button:
			// The countdown starts before the request is sent, so the button stays disabled for
			// the full minute even if the request fails.
			time.start();
			httpUtilscode();
			break;
		case R.id.ver_Finsh:
			// The checks run in order and the first failing one shows its toast and sends nothing.
			code = edit_verification.getEditableText().toString();
			name = edit_vername.getEditableText().toString();
			password = edit_verpassword.getEditableText().toString();
			agenpasswoid = edit_veragepassword.getEditableText().toString();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			}
			else if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
			}
			else if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(agenpasswoid)) {
				Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
			} else if (!password.equals(agenpasswoid)) {
				Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
			} else if (!code.equals(jsonCord)) {
				System.out.println("========");
				Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
			} else {
				httpUtils();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the registration with the cache expiry set to 10 s. The password is read from the
	 * second field, which equals the first once onClick's checks pass.
	 */
	public void httpUtils() {
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		url = IpUtils.UserRegister;
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", edit_vername.getText().toString());
		params.addBodyParameter("password", edit_veragepassword.getText().toString());
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("valid_code", code);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// An empty message carries a null obj, so the handler takes its failure
						// branch for what 1.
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
	 * Asks the server to send a verification code to phone. The parsed reply supplies jsonCord
	 * through handler case 2.
	 */
	public void httpUtilscode() {
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		url = IpUtils.UserVerification;
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phone);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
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
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				responseInfo = (String) msg.obj;		
				if(responseInfo!=null){
					System.out.println("我是注册==============");
					Gson gson = new Gson();
					Type type = new TypeToken<UserCord>() {}.getType();
					// Every "[]" becomes "{}", so an empty array such as "data":[] is parsed as an
					// empty object when Gson fills UserCord.
					String json=responseInfo.replace("[]","{}");
					cord = gson.fromJson(json, type);
					// A response code of "0" means success; any other code shows the server's
					// message and keeps the screen open.
					if (cord.getCode().equals("0")) {
						
						corddata = cord.getData();
						String userid = corddata.getU_id();// ID
						String username = corddata.getU_name();// 用户名
						String userkey = corddata.getU_key();
						// The value later stored under the "userpassword" key is the mobile number
						// from the response.
						String userpassword = corddata.getU_mobile();// 手机号
												
						SharedPreferences mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharedPreferences.edit();
						editor.putString("userid", userid);
						editor.putString("username", username);
						editor.putString("userkey",userkey);
						editor.putString("userpassword",userpassword);
						// commit writes synchronously, so the preferences are saved before finish
						// runs.
						editor.commit();
						
						ToastUtil.TextToast(Register_Verifivation.this,"注册成功！",ToastUtil.LENGTH_LONG);
						finish();
					}else {
						ToastUtil.TextToast(Register_Verifivation.this,cord.getMessage(),ToastUtil.LENGTH_LONG);
					}
				}else{
					ToastUtil.TextToast(Register_Verifivation.this,"这侧失败",ToastUtil.LENGTH_LONG);
				}
				break;
			case 2:
				responseInfo  = (String) msg.obj;	
				System.out.println("用户注册------------------------");
				if(responseInfo!=null){
					System.out.println("我是验证码判断==============");
					Gson gsoncord = new Gson();
					Type typecord = new TypeToken<UserCord>() {}.getType();
					String json=responseInfo.replace("[]","{}");
					cord = gsoncord.fromJson(json, typecord);
					corddata = cord.getData();	
					// The server's code is kept here so the Finish check can compare against it
					// locally.
					jsonCord = corddata.getValid_code();
				}else{
					ToastUtil.TextToast(Register_Verifivation.this,"获取失败",ToastUtil.LENGTH_LONG);
				}
				
			// Case 2 has no break and falls into default, which only breaks.
			default:
				break;
			}
		};
	};

	class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// start is the offset where the edit begins. For example, typing "abc" gives start 2
			// for the third character and switches to the user_logbutton background, while edits
			// at offsets 0 or 1 restore userloggurron_moren.
			if (start > 1) {
				ver_Finsh.setBackgroundResource(R.drawable.user_logbutton);
			} else {
				ver_Finsh.setBackgroundResource(R.drawable.userloggurron_moren);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	/**
	 * The countdown on ver_button: each tick keeps it unclickable and shows the remaining seconds,
	 * and onFinish re-enables it.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			ver_button.setText("重新发送");
			ver_button.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			ver_button.setClickable(false);
			// Integer division truncates, so 59950 ms shows 59.
			ver_button.setText("重新发送(" + (millisUntilFinished / 1000) + "秒)");
		}
	}

}
