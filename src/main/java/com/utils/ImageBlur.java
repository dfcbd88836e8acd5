/*
 * Blurs a bitmap or an int pixel array through native methods loaded from the ImageBlur library.
 */
package com.utils;

import android.graphics.Bitmap;

public class ImageBlur {
	static{
		System.loadLibrary("ImageBlur");
	}
	public static native void blurBitMap(Bitmap bitMap, int blurRadius);
	public static native void blurIntArray(int pix[], int w, int h, int r);
}
