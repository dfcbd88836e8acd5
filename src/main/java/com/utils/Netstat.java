package com.utils;

/**
*定义全局变量，判断网络状态
**/
public class Netstat {
	//判断WIFI
	public static Boolean wifi = true;
	
	//判断移动网络
	public static Boolean move = false;
}
