/*
 * Receives HttpUtils events for one DownloadInfo and writes each state and byte-count change to
 * the database through DownloadManager.saveDownloadInfo. setDownloadInfo must run before the
 * transfer starts, because every callback uses both fields.
 */
package com.utils;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

/**
 * 下载回调：DownloadManager开始或继续一个下载时把它和下载记录绑在一起，
 * 下载的状态和进度随回调写进记录并保存；下载完成时发出"finish"广播。
 */
public class DownloadRequestCallBack extends RequestCallBack<File> {

	private DownloadManager downloadManager;
	private DownloadInfo downloadInfo;

	void setDownloadInfo(DownloadManager downloadManager, DownloadInfo downloadInfo) {
		this.downloadManager = downloadManager;
		this.downloadInfo = downloadInfo;
	}

	@Override
	public void onStart() {
		downloadInfo.setState(HttpHandler.State.STARTED);
		save();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		// Every progress event is saved, so a reload shows the last reported byte count.
		downloadInfo.setState(HttpHandler.State.LOADING);
		// total is -1 while the server has not told the length.
		if (total > 0) {
			downloadInfo.setFileLength(total);
		}
		downloadInfo.setProgress(current);
		save();
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		File file = responseInfo.result;
		downloadInfo.setState(HttpHandler.State.SUCCESS);
		// The record takes the path of the file the library returned.
		downloadInfo.setFileSavePath(file.getAbsolutePath());
		// A finished download is exactly as long as its file.
		downloadInfo.setFileLength(file.length());
		downloadInfo.setProgress(file.length());
		save();
		// The broadcast goes out after the save, so a receiver reading the record already sees
		// SUCCESS and the final length.
		downloadManager.sendFinish(downloadInfo);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		downloadInfo.setState(HttpHandler.State.FAILURE);
		save();
	}

	private void save() {
		try {
			downloadManager.saveDownloadInfo(downloadInfo);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	}
}
