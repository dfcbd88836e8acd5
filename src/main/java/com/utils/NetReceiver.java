package com.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化广播（android.net.conn.CONNECTIVITY_CHANGE）：
 * 按当前连接的网络设置Netstat.wifi和Netstat.move，没有网络时两者都为false
 */
public class NetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		Netstat.wifi = connected
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
		Netstat.move = connected
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
