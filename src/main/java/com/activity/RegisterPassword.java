/*
 * Takes a phone number, checks it with PhoneNubmer and, if it passes, passes it on to the
 * verification page. The submit button's background changes with the input length as the user
 * types.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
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

import com.utils.PhoneNubmer;
import com.fenvalin.R;

//手机号码 验证页面
public class RegisterPassword extends FragmentActivity implements View.OnClickListener{
	private String phone;
	private boolean b;
	private EditText Register_phone;
	private Button Register_Button;
	private ImageButton RegisBack;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_password);
		findView();
	}
	//绑定控件、事件
	public void findView(){
		Register_Button = (Button) findViewById(R.id.Register_Button);
		Register_phone = (EditText) findViewById(R.id.Register_phone);
		RegisBack = (ImageButton) findViewById(R.id.Login_Back);
		title = (TextView) findViewById(R.id.Login_Title);
		title.setText("注册腰果音乐");
		Register_Button.setOnClickListener(this);
		RegisBack.setOnClickListener(this);
		Register_phone.addTextChangedListener(new EditChangedListener());
	}
	//EditText监听器
	class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// start is where the edit begins, which reflects the length before the change. Typing
			// the 11th digit has start 10, so the active background is set. Deleting from 10
			// digits has start 9, which restores the default.
			if (start>9){
				Register_Button.setBackgroundResource(R.drawable.user_logbutton);
			}else{
				Register_Button.setBackgroundResource(R.drawable.userloggurron_moren);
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
	//按钮监听器
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Register_Button:
			phone = Register_phone.getEditableText().toString();
			PhoneNubmer nubmer = new PhoneNubmer();
			// The format check runs first, so the empty-input branch below is only reached when
			// the validator accepts the text.
			b = nubmer.PhoneNubmer(phone);
			if (!b) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(this,Register_Verifivation.class);
				intent.putExtra("phone", phone);
				startActivity(intent);
				// Finishing removes this page from the back stack, so Back on the verification
				// page does not return here.
				finish();
			}
			break;
		case R.id.Login_Back:		
			finish();
			break;
		default:
			break;
		}
	}
}
