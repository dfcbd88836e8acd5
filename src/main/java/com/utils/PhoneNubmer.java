package com.utils;

/**
 * 手机号格式验证：11位数字，以1开头
 */
public class PhoneNubmer {

	public boolean PhoneNubmer(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
