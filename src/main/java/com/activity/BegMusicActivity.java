/*
 * Shows the request-a-song screen, whose only behaviour is a back button that finishes the
 * activity.
 */
package com.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import com.fenvalin.R;

/**
 * 求谱求歌的界面
 */
public class BegMusicActivity extends FragmentActivity implements View.OnClickListener {
	// 返回的按钮
	private ImageButton Beg_goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beg_music_activity);
		findView();
	}

	/**
	 * Must run after setContentView, since findViewById looks the button up in that layout; the
	 * activity itself is the click listener.
	 */
	public void findView() {
		Beg_goback = (ImageButton) findViewById(R.id.Beg_goback);
		Beg_goback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Beg_goback:
			finish();
			break;
		}
	}
}
