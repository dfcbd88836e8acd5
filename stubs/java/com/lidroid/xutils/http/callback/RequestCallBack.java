/*
 * Stands in for xUtils 2's com.lidroid.xutils.http.callback.RequestCallBack (the library is not
 * served). HttpUtils calls every method on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * There is no onCancelled here, though xUtils calls it when a request is cancelled.
 */
public abstract class RequestCallBack<T> {

	/**
	 * A download's worker has begun.
	 */
	public void onStart() {
	}

	/**
	 * Bytes of a download so far: current of total (total is -1 while the server has not told
	 * it).
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/**
	 * An IO error (code 0) or a reply outside 2xx (code is its status); msg is the error's
	 * message.
	 */
	public abstract void onFailure(HttpException error, String msg);
}
