/*
 * SeekBar whose listener type receives the MySeekBar itself rather than a plain SeekBar. It works
 * by wrapping the listener in a platform listener that forwards all three events.
 */
package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 调速滑竿，监听器回调时传回MySeekBar本身
 */
public class MySeekBar extends SeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(MySeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(MySeekBar seekBar);

		void onStopTrackingTouch(MySeekBar seekBar);
	}

	public MySeekBar(Context context) {
		super(context);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call replaces the previous listener. l must be non-null, because every event calls it.
	 */
	public void setOnSeekBarChangeListener(final OnSeekBarChangeListener l) {
		super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Passes MySeekBar.this rather than seekBar, so listeners need no cast.
				l.onProgressChanged(MySeekBar.this, progress, fromUser);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				l.onStartTrackingTouch(MySeekBar.this);
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				l.onStopTrackingTouch(MySeekBar.this);
			}
		});
	}
}
