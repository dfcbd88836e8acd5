/*
 * Stands in for xUtils 2's com.lidroid.xutils.exception.HttpException (the library is not
 * served): the failure handed to RequestCallBack.onFailure, with the HTTP status code.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int exceptionCode;

	/**
	 * A reply outside 2xx: code is its HTTP status.
	 */
	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	/**
	 * No reply at all (connection or IO error): the code is 0.
	 */
	public HttpException(Throwable cause) {
		super(cause);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
