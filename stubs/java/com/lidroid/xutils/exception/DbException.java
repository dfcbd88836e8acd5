/*
 * Stands in for xUtils 2's com.lidroid.xutils.exception.DbException (the library is not
 * served): a failed read or write of the download records.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
