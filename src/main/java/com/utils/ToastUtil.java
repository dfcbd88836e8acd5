package com.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 文字提示
 */
public class ToastUtil {

	public static final int LENGTH_LONG = Toast.LENGTH_LONG;

	public static void TextToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
