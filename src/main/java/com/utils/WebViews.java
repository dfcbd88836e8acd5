/*
 * Subclasses WebView with the three usual constructors, each passing straight to the parent.
 */
package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
*定义WebView
**/
public class WebViews extends WebView {

	public WebViews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The layout inflater calls this form when the view is declared in XML.
	 */
	public WebViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebViews(Context context) {
		super(context);
	}
	
}
