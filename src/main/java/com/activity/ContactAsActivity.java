/*
 * Shows the contact-us screen; the back button, found in findView after the layout is set,
 * finishes the activity.
 */
package com.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import com.fenvalin.R;

/**
 * 联系我们的界面
 */
public class ContactAsActivity extends FragmentActivity implements View.OnClickListener {
	// 返回的按钮
	private ImageButton Contact_goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_as_activity);
		findView();
	}

	public void findView() {
		Contact_goback = (ImageButton) findViewById(R.id.Contact_goback);
		Contact_goback.setOnClickListener(this);
	}

	/**
	 * Only the back button is registered with this listener, so any other id falls through the
	 * switch untouched.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Contact_goback:
			finish();
			break;
		}
	}
}
