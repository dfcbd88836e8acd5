/*
 * ScrollView subclass that adds nothing beyond the two standard constructors, so it can be built
 * in code or from a layout.
 */
package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 页面外层的ScrollView
 */
public class CustomerScrollView extends ScrollView {

	public CustomerScrollView(Context context) {
		super(context);
	}

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
