/*
 * Shows the practice reminder screen, which only offers a back button that finishes the activity.
 */
package com.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import com.fenvalin.R;

/**
 * 训练提醒的界面
 */
public class PracticeRemindActivity extends FragmentActivity implements View.OnClickListener {
	// 返回的按钮
	private ImageButton Practice_goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practice_remin_activity);
		findView();
	}

	/**
	 * Called after setContentView so the button can be found in practice_remin_activity; the
	 * activity listens for its clicks.
	 */
	public void findView() {
		Practice_goback = (ImageButton) findViewById(R.id.Practice_goback);
		Practice_goback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Practice_goback:
			finish();
			break;
		}
	}
}
