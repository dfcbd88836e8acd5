/*
 * Shows the settings screen: the rows open the nickname and password editors, back finishes, and
 * logout clears the saved user and reports RESULT_OK before finishing.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fenvalin.R;

/**
 * 设置界面：修改密码、修改昵称、退出登录
 */
public class MySettingsActivity extends FragmentActivity implements View.OnClickListener {
	// 返回的按钮
	private ImageButton Setting_goback;
	// 修改昵称
	private RelativeLayout UserUpdate;
	// 修改密码
	private RelativeLayout Change_Password;
	// 退出登录
	private RelativeLayout logout_Rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_settings);
		findView();
	}

	public void findView() {
		Setting_goback = (ImageButton) findViewById(R.id.Setting_goback);
		UserUpdate = (RelativeLayout) findViewById(R.id.UserUpdate);
		Change_Password = (RelativeLayout) findViewById(R.id.Change_Password);
		logout_Rl = (RelativeLayout) findViewById(R.id.logout_Rl);
		Setting_goback.setOnClickListener(this);
		UserUpdate.setOnClickListener(this);
		Change_Password.setOnClickListener(this);
		logout_Rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Setting_goback:
			finish();
			break;
		case R.id.UserUpdate:
			// Starts the editor without waiting for a result; this screen stays on the back stack
			// beneath it.
			startActivity(new Intent(this, UsermodActivity.class));
			break;
		case R.id.Change_Password:
			startActivity(new Intent(this, ChangePasswordActivity.class));
			break;
		case R.id.logout_Rl:
			// 清除保存的用户，MyFragment 收到 RESULT_OK 后显示未登录状态
			getSharedPreferences("user", MODE_PRIVATE).edit().clear().commit();
			// setResult must come before finish to be delivered, and the caller only gets it if it
			// used startActivityForResult.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
}
