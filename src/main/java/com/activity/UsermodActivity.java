/*
 * Lets a signed-in user change their nickname. The user key and current name are read from the
 * "user" SharedPreferences, and the button posts uKey with the typed name. A Handler on the
 * activity's thread parses the reply with Gson. On code "0" it saves the sent name under
 * "username" and shows a success dialog that closes the screen when confirmed; any other reply
 * shows an error dialog. The name field carries the sent nickname from httpUtils() to the Handler.
 */
package com.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
import com.fenvalin.R;

import java.lang.reflect.Type;

public class UsermodActivity extends FragmentActivity implements
		View.OnClickListener {

	private TextView nickname_text;
	private EditText NewNickname;
	private Button OkModify;
	private ImageView Usermod_goback;
	private HttpUtils httpUtils = new HttpUtils();
	private String url;
	/**
	 * Read in onCreate and sent as uKey with each change request.
	 */
	private String u_key;
	/**
	 * Set in httpUtils() and read by the Handler, so the saved name is the one that was sent.
	 */
	private String name;
	private String responseInfo;
	private UserCord cord;
	private UserCord.Data corddata;
	private UserCord.Info info;

	/**
	 * Null and whitespace-only strings both count as empty; for example, "  " trims to "" and
	 * gives true.
	 */
	public boolean isEmptyString(String str) {
		return (str == null || "".equals(str.trim()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_usermod);
		findView();
		SharedPreferences userPref = getSharedPreferences("user",
				MODE_PRIVATE);
		u_key = userPref.getString("userkey", "");
		// This local shadows the name field, which stays null until a request is sent.
		String name = userPref.getString("username", "");

		nickname_text.setText("当前昵称：" + name);

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			responseInfo = (String) msg.obj;

			// onFailure sends a message with no obj, so responseInfo is null here and takes the
			// error path.
			if (!isEmptyString(responseInfo)) {
				System.out.println("修改昵称----------------------");
				Gson gson = new Gson();
				Type type = new TypeToken<UserCord>() {
				}.getType();
				// the server sends empty objects as []
				String json = responseInfo.replace("[]", "{}");
				cord = gson.fromJson(json, type);
				if (cord.getCode().equals("0")) {
					corddata = cord.getData();
					info = corddata.getInfo();
					SharedPreferences userPref = getSharedPreferences(
							"user", MODE_PRIVATE);
					SharedPreferences.Editor userEdit = userPref.edit();
					// Stores the nickname that was sent, not the current text of the EditText.
					userEdit.putString("username", name);
					// commit writes at once, before the dialog appears.
					userEdit.commit();

					new SweetAlertDialog(UsermodActivity.this,
							SweetAlertDialog.SUCCESS_TYPE)
							.setTitleText("修改成功！")
							.setConfirmClickListener(
									new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(
												SweetAlertDialog arg0) {
											finish();
										}
									}).show();
				} else {
					new SweetAlertDialog(UsermodActivity.this,
							SweetAlertDialog.ERROR_TYPE).setTitleText("失败了...")
							.show();
				}
			} else {
				new SweetAlertDialog(UsermodActivity.this,
						SweetAlertDialog.ERROR_TYPE).setTitleText("失败了...")
						.show();
			}
		}
	};

	public void findView() {
		nickname_text = (TextView) findViewById(R.id.nickname_text);
		NewNickname = (EditText) this.findViewById(R.id.NewNickname);
		OkModify = (Button) findViewById(R.id.OkModify);
		Usermod_goback = (ImageView) findViewById(R.id.Usermod_goback);

		OkModify.setOnClickListener(this);
		Usermod_goback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Usermod_goback:
			finish();
			break;
		case R.id.OkModify:
			String Account = NewNickname.getEditableText().toString();
			// TextUtils.isEmpty rejects only zero-length text, so a name of spaces still gets
			// sent.
			if (TextUtils.isEmpty(Account)) {
				Toast.makeText(this, "请输入新昵称", Toast.LENGTH_SHORT).show();
				return;
			} else {
				httpUtils();
			}
			break;
		}
	}

	public void httpUtils() {
		httpUtils.configCurrentHttpCacheExpiry(10000);
		url = IpUtils.UserChange;
		// The text is read again here and kept in the field for the Handler to save.
		name = NewNickname.getEditableText().toString();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uKey", u_key);
		params.addBodyParameter("name", name);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				url,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The empty message has a null obj, which isEmptyString treats as a failed
						// reply.
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Message msg = Message.obtain();
						msg.obj = arg0.result;
						handler.sendMessage(msg);
					}

				});

	}

}
