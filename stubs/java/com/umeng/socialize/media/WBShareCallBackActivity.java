/*
 * Stands in for the Umeng share SDK's com.umeng.socialize.media.WBShareCallBackActivity (not
 * served), the screen the Weibo app returns a share result to. With no share SDK there is no one
 * to hand the result to, so the stand-in closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
