/*
 * Stands in for xUtils 2's com.lidroid.xutils.http.HttpHandler (the library is not served): the
 * handle HttpUtils returns for a request under way, which can be cancelled, and the State names
 * a download goes through.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

public class HttpHandler<T> {

	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled = false;

	/**
	 * Stops the request: the worker ends at its next read and no callback runs after this call.
	 */
	public void cancel() {
		// Here cancel only sets the flag, while xUtils also aborts the request and calls the
		// callback's onCancelled.
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Runs a callback on the main looper, unless the request has been cancelled by then.
	 */
	public void post(final Runnable callback) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!cancelled) {
					callback.run();
				}
			}
		});
	}
}
