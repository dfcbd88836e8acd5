/*
 * Lets a logged-in user change their password. onCreate reads the saved userid from the "user"
 * preferences, onClick checks the three fields, and httpUtils posts the old and new password to
 * the server behind a progress dialog. The xUtils callback passes the raw response to handler on
 * the main thread, which parses it into UserCord and shows either a success alert or a toast. On
 * success the whole "user" preferences file is cleared and the login screen is opened, so the user
 * must sign in again with the new password.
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

/**
 * 更改密码的界面
 *
 */
public class ChangePasswordActivity extends FragmentActivity implements
		View.OnClickListener {
	//返回的按钮
	private ImageButton Change_goback;
	// 原密码
	private EditText Old_Change_passwoed;
	// 新密码
	private EditText New_Change_passwoed;
	//再次输入
	private EditText agine_Change_passwoed;
	// 完成的按钮
	private Button Change_finish;
	// 上次保存的userid
	private String account;
	// 工具类
	private HttpUtils httpUtils = new HttpUtils();
	// 要请求的地址
	private String url;
	// 接受返回的数据
	private String responseInfo;
	// 返回的一个标准数据
	private UserCord cord;
	// 进度条
	private CustomProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		// 获取上次保存的userid
		SharedPreferences mySharedPreferences = getSharedPreferences("user",
                MODE_PRIVATE);
    	// An empty string is used when no userid was saved, and it is sent as uId unchanged.
    	account=mySharedPreferences.getString("userid", "");
		findView();
		
	}
   //实现Hander进行UI控件更改
   private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// A failure arrives as an empty message whose obj is null, so it lands in the else
			// branch below and shows "更改失败".
			responseInfo = (String) msg.obj;
			if (!isEmptyString(responseInfo)) {
				System.out.println("我是更改密码==============" + responseInfo);
				Gson gson = new Gson();
				Type type = new TypeToken<UserCord>() {
				}.getType();
				// Every "[]" in the text becomes "{}" before parsing, e.g. {"code":"0","data":[]}
				// is read as {"code":"0","data":{}}.
				String str = responseInfo.replace("[]", "{}");
				cord = gson.fromJson(str, type);
				// Code "0" means success, and any other code shows the server's message. The
				// dialog opened by show() is dismissed on every path.
				if(cord.getCode().equals("0")){
					dialog.dismiss();
					// 设置弹出框
					new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.SUCCESS_TYPE)
							   .setTitleText("更改成功！").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog arg0) {
									ChangePasswordActivity.this.finish();
									//退出应用   清除加载改密码的数据    跳转登陆页面
									SharedPreferences mySharedPreferences = getSharedPreferences("user",
							                MODE_PRIVATE);
							        // clear() removes every key in "user", not just the userid, so
							        // later screens find no saved login.
							        mySharedPreferences.edit().clear().commit();
							        Intent intent = new Intent(ChangePasswordActivity.this, LogingActivity.class);
									startActivity(intent);
								}
							}).show();
				}else{
					Toast.makeText(ChangePasswordActivity.this, cord.getMessage(), Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			   
				 
			} else {
				dialog.dismiss();
				Toast.makeText(ChangePasswordActivity.this, "更改失败",Toast.LENGTH_SHORT).show();
			}         
		}
	};
	// 找到对应的控件
	public void findView() {
		Change_goback = (ImageButton) findViewById(R.id.Change_goback);
		Old_Change_passwoed = (EditText) findViewById(R.id.Old_Change_passwoed);
		New_Change_passwoed = (EditText) findViewById(R.id.New_Change_passwoed);
		agine_Change_passwoed = (EditText) findViewById(R.id.agine_Change_passwoed);
		Change_finish = (Button) findViewById(R.id.Change_finish);
		Change_finish.setOnClickListener(this);
		Change_goback.setOnClickListener(this);
		//给agine_Change_passwoed添加监听事件
		agine_Change_passwoed.addTextChangedListener(new EditChangedListener());
	}

	public void httpUtils() {
		 show();
	     // 1000 * 10 = 10000 ms cache expiry for this HttpUtils instance.
	     httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
	     url = IpUtils.ChangePassword;
			RequestParams params = new RequestParams();
			params.addBodyParameter("uId", account);
			params.addBodyParameter("oldPassword", Old_Change_passwoed.getEditableText().toString());
			// The confirmation field is sent as the new password. onClick calls this only after
			// checking that it equals the new-password field.
			params.addBodyParameter("password", agine_Change_passwoed.getEditableText().toString());
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0,
								String arg1) {
							handler.sendEmptyMessage(0);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Message msg = Message.obtain();
							msg.obj = arg0.result;
							handler.sendMessage(msg);
						}
					});
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Change_goback:
			finish();
			break;
		case R.id.Change_finish:
			String Old=Old_Change_passwoed.getEditableText().toString();
			String New=New_Change_passwoed.getEditableText().toString();
			String Agine=agine_Change_passwoed.getEditableText().toString();
			// The checks run in order and stop at the first failure: empty old, empty new, empty
			// repeat, new not equal to repeat, then repeat equal to old. E.g. old "abc" with new
			// and repeat "abc" passes the first four checks and is rejected by the last.
			if(TextUtils.isEmpty(Old)){
				Toast.makeText(this,"请输入旧密码" , Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(New)){
				Toast.makeText(this,"请输入新密码" , Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(Agine)){
				Toast.makeText(this,"请再次输入新密码" , Toast.LENGTH_SHORT).show();
			}else if(!New.equals(Agine)){
				Toast.makeText(this,"两次输入不一样" , Toast.LENGTH_SHORT).show();
			}else if(Old.equals(Agine)){
				Toast.makeText(this,"新密码不可与旧密码相同" , Toast.LENGTH_SHORT).show();
			}else{
				httpUtils();
			}			
			break;
		}

	}
	public boolean isEmptyString(String str) {
		// Treats null and whitespace-only text, such as "  ", as empty.
		return str == null || "".equals(str.trim());
	}

	protected void show() {
		// Each call creates a new dialog and keeps it in dialog so that handler can dismiss it.
		dialog = CustomProgressDialog.createDialog(this);
		dialog.setMessage("加载中...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	} 
	//更改Button的状态
    class EditChangedListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// start is where the edit begins, so typing the third character after "ab" gives start
			// 2 and the highlighted background. Edits at position 0 or 1 restore the default one.
			if(start>1 ){
				Change_finish.setBackgroundResource(R.drawable.user_logbutton);
    		}else{
    			Change_finish.setBackgroundResource(R.drawable.userloggurron_moren);
    		}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}
}
