/*
 * Stands in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (not served): the
 * app tells it when a screen resumes and pauses. The stand-in collects and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
