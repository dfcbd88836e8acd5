/*
 * Mutable record of one download as kept in a row of DownloadManager's table: URL, target path,
 * options, state and byte counts. It also carries the running HttpHandler, which is never stored.
 * Setters and several getters are package-private, so only DownloadManager and
 * DownloadRequestCallBack change it. Other code can read the state, file name, image URL and byte
 * counts.
 */
package com.utils;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 一条下载记录（保存在DownloadManager的数据库里）
 */
public class DownloadInfo {

	// 数据库里的行号
	private long id;
	// 正在进行的下载，没有时为null
	private HttpHandler<File> handler;
	/**
	 * Stored as the enum name. When records are reloaded, any state other than SUCCESS or FAILURE
	 * comes back as CANCELLED.
	 */
	private HttpHandler.State state;
	private String downloadUrl;
	private String fileName;
	private String fileSavePath;
	private String imageUrl;
	// 已下载的字节数
	private long progress;
	// 整个文件的字节数，服务器还没告知时为0
	private long fileLength;
	/**
	 * autoResume and autoRename are passed unchanged to HttpUtils.download every time the download
	 * starts.
	 */
	private boolean autoResume;
	private boolean autoRename;

	long getId() {
		return id;
	}

	void setId(long id) {
		this.id = id;
	}

	HttpHandler<File> getHandler() {
		return handler;
	}

	void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	public HttpHandler.State getState() {
		return state;
	}

	void setState(HttpHandler.State state) {
		this.state = state;
	}

	String getDownloadUrl() {
		return downloadUrl;
	}

	void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	void setFileName(String fileName) {
		this.fileName = fileName;
	}

	String getFileSavePath() {
		return fileSavePath;
	}

	void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public long getProgress() {
		return progress;
	}

	void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	boolean isAutoResume() {
		return autoResume;
	}

	void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	boolean isAutoRename() {
		return autoRename;
	}

	void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}
}
