/*
 * Stands in for the Umeng share SDK's com.umeng.socialize.weixin.view.WXCallbackActivity (not
 * served), the screen WeChat returns a share or login result to. With no share SDK there is no
 * one to hand the result to, so the stand-in closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
