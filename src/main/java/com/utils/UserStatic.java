/*
 * Keeps one shared, mutable login-state string that any class can read or reassign.
 */
package com.utils;

public class UserStatic {
	/**
	 * 用户登录状态，默认"0"
	 */
	public static String userStaic = "0";
}
