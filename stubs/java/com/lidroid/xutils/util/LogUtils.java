/*
 * Stands in for xUtils 2's com.lidroid.xutils.util.LogUtils (the library is not served): error
 * logging to logcat.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "LogUtils";

	public static void e(String msg, Throwable tr) {
		// The tag here is always the fixed LogUtils, while xUtils builds it from the calling
		// class, method and line.
		Log.e(TAG, String.valueOf(msg), tr);
	}
}
