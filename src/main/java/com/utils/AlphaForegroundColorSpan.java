/*
 * Text colour span whose alpha can change after creation. Drawing keeps the span colour's red,
 * green and blue and substitutes mAlpha.
 */
package com.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * 可设置透明度的文字颜色
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {

	private int mAlpha;

	public AlphaForegroundColorSpan(int color) {
		super(color);
		// Starts with the given colour's own alpha, e.g. 0x80336699 starts at 128.
		mAlpha = Color.alpha(color);
	}

	public void setAlpha(int alpha) {
		mAlpha = alpha;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		int color = getForegroundColor();
		ds.setColor(Color.argb(mAlpha, Color.red(color), Color.green(color),
				Color.blue(color)));
	}
}
