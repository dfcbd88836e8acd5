/*
 * Hands out one DownloadManager for the whole application, tied to the application context.
 */
package com.utils;

import android.content.Context;

/**
 * 取得全应用共用的DownloadManager
 */
public class DownloadService {

	private static DownloadManager downloadManager;

	public static DownloadManager getDownloadManager(Context context) {
		Context appContext = context.getApplicationContext();
		// A new application (each Robolectric test makes one) gets its own manager.
		if (downloadManager == null || downloadManager.getContext() != appContext) {
			downloadManager = new DownloadManager(appContext);
		}
		return downloadManager;
	}
}
