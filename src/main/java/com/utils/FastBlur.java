/*
 * Blurs a bitmap by averaging each pixel with its neighbours within radius, first along rows and
 * then along columns. Each of alpha, red, green and blue is averaged separately.
 */
package com.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊：横向、纵向各做一次盒式模糊
 */
public class FastBlur {

	public static Bitmap doBlur(Bitmap sentBitmap, int radius,
			boolean canReuseInBitmap) {
		Bitmap bitmap;
		// The input is blurred in place only when reuse is allowed and the bitmap is mutable.
		// Otherwise an ARGB_8888 copy is made, and that copy is returned even when radius is below
		// 1.
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		boxBlur(pix, tmp, w, h, 1, w, radius);
		// Column pass: len is h and lines is w. Pixels in a column are w apart, and columns are 1
		// apart.
		boxBlur(tmp, pix, h, w, w, 1, radius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 沿一个方向做盒式模糊：lines条线，每条len个像素；step为线内相邻像素的间距，lineStep为线与线的间距
	 */
	private static void boxBlur(int[] in, int[] out, int len, int lines,
			int step, int lineStep, int radius) {
		int div = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[base + clamp(i, len) * step];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				// A running sum slides along the line: write the average, then drop the pixel
				// leaving on the left and add the one entering on the right. Clamping repeats edge
				// pixels; with radius 2 at i 0, the sum covers pixels 0, 0, 0, 1 and 2, divided by
				// 5.
				out[base + i * step] = ((a / div) << 24) | ((r / div) << 16)
						| ((g / div) << 8) | (b / div);
				int pOut = in[base + clamp(i - radius, len) * step];
				int pIn = in[base + clamp(i + radius + 1, len) * step];
				a += (pIn >>> 24) - (pOut >>> 24);
				r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
