/*
 * Shows the about screen. onCreate inflates about_app, and findView binds the back button and four
 * rows, making the activity the click listener for all five. onClick acts only on the back button,
 * which finishes the activity.
 */
package com.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fenvalin.R;

/**
 * 关于App的界面
 *
 */
public class AboutAppActivity extends FragmentActivity implements View.OnClickListener {
	// 返回的按钮
	private ImageButton About_goback;
	// 欢迎界面
	private RelativeLayout About_Welcome;
	// 功能介绍界面
	private RelativeLayout About_Function;
	// 意见反馈
	private RelativeLayout About_Suggest;
	// 分享Yogor应用
	private RelativeLayout About_Share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_app);
		
		
		
		// findView must run after setContentView, since findViewById searches the layout set
		// there.
		findView();
	}
	public void findView(){
		About_goback = (ImageButton) findViewById(R.id.About_goback);
		About_Welcome = (RelativeLayout) findViewById(R.id.About_Welcome);
		About_Function = (RelativeLayout) findViewById(R.id.About_Function);
		About_Suggest = (RelativeLayout) findViewById(R.id.About_Suggest);
		About_Share = (RelativeLayout) findViewById(R.id.About_Share);
		About_goback.setOnClickListener(this);
		About_Welcome.setOnClickListener(this);
		About_Function.setOnClickListener(this);
		About_Suggest.setOnClickListener(this);
		About_Share.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.About_goback:
			finish();
			break;
		}
		
	}

}
