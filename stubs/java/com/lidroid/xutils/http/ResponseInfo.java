/*
 * Stands in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (the library is not served):
 * what RequestCallBack.onSuccess receives.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/**
	 * The reply body as a String (HttpUtils.send) or the written File (HttpUtils.download).
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
