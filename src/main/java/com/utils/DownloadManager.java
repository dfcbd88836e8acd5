/*
 * Keeps the download records in memory and mirrors every change into the download table of
 * download.db. The constructor loads all rows in insertion order. addNewDownload inserts a row and
 * starts an HttpUtils download; its DownloadRequestCallBack writes state and progress back through
 * saveDownloadInfo and calls sendFinish on success. Stop, resume and remove cancel any running
 * HttpHandler before they change the state or delete the row. SQLExceptions surface as
 * DbException.
 */
package com.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：所有下载记录保存在数据库download.db里，重新打开应用后仍在；
 * 下载完成时发出"finish"广播，extra "url"为下载地址。
 */
public class DownloadManager {

	private Context context;
	private DownloadDbHelper dbHelper;
	// 按添加的先后排列
	private List<DownloadInfo> downloadInfoList;
	private HttpUtils httpUtils = new HttpUtils();

	DownloadManager(Context context) {
		this.context = context;
		dbHelper = new DownloadDbHelper(context);
		downloadInfoList = dbHelper.findAll();
	}

	Context getContext() {
		return context;
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	/**
	 * 没有这个地址的记录时返回null
	 */
	public DownloadInfo getDownloadInfoByUrl(String url) throws DbException {
		for (DownloadInfo info : downloadInfoList) {
			// A null url never matches, so it returns null; otherwise the first record with an
			// equal URL wins.
			if (url != null && url.equals(info.getDownloadUrl())) {
				return info;
			}
		}
		return null;
	}

	/**
	 * 下载url到target。同一地址已有的记录先被替换掉（它的文件留着）。
	 * callback为null时用一个新的DownloadRequestCallBack。
	 */
	public void addNewDownload(String url, String fileName, String target,
			boolean autoResume, boolean autoRename, String imageUrl,
			DownloadRequestCallBack callback) throws DbException {
		// A URL added again keeps only the newest record. The old row is deleted and its handler
		// cancelled, but its file stays on disk.
		DownloadInfo old = getDownloadInfoByUrl(url);
		if (old != null) {
			deleteDownloadInfo(old);
		}
		DownloadInfo info = new DownloadInfo();
		info.setDownloadUrl(url);
		info.setFileName(fileName);
		info.setFileSavePath(target);
		info.setAutoResume(autoResume);
		info.setAutoRename(autoRename);
		info.setImageUrl(imageUrl);
		info.setState(HttpHandler.State.WAITING);
		try {
			// The inserted row id becomes the record id, which every later update and delete
			// matches against _id.
			info.setId(dbHelper.getWritableDatabase().insertOrThrow("download",
					null, toValues(info)));
		} catch (SQLException e) {
			throw new DbException(e);
		}
		// The record is in both the list and the table before the transfer starts, so the
		// callbacks can save it at once.
		downloadInfoList.add(info);
		startDownload(info, callback);
	}

	/**
	 * 继续一个停止或失败的下载（autoResume时接着已有的文件下载）
	 */
	public void resumeDownload(DownloadInfo info, DownloadRequestCallBack callback)
			throws DbException {
		// Any transfer still attached to the record is cancelled before a new handler replaces it.
		if (info.getHandler() != null) {
			info.getHandler().cancel();
		}
		info.setState(HttpHandler.State.WAITING);
		startDownload(info, callback);
	}

	public void stopDownload(DownloadInfo info) throws DbException {
		if (info.getHandler() != null) {
			info.getHandler().cancel();
			info.setHandler(null);
		}
		// progress and fileLength keep their last saved values, so a later resume can report them.
		info.setState(HttpHandler.State.CANCELLED);
		saveDownloadInfo(info);
	}

	/**
	 * 停止下载，删除记录和已下载的文件
	 * （课堂详情把“有文件没记录”当作没下载，重新下载时会接着那个文件写，所以文件一起删）
	 */
	public void removeDownload(DownloadInfo info) throws DbException {
		deleteDownloadInfo(info);
		// File.delete returns false when no file exists, so removing a record whose file never
		// appeared still completes.
		new File(info.getFileSavePath()).delete();
	}

	private void startDownload(DownloadInfo info, DownloadRequestCallBack callback)
			throws DbException {
		// A caller-supplied callback is rebound to this manager and record on every start, so one
		// callback object serves only one running download.
		if (callback == null) {
			callback = new DownloadRequestCallBack();
		}
		callback.setDownloadInfo(this, info);
		// Saves the WAITING state. findAll turns it into CANCELLED if the app ends before any
		// callback arrives.
		saveDownloadInfo(info);
		info.setHandler(httpUtils.download(info.getDownloadUrl(),
				info.getFileSavePath(), info.isAutoResume(), info.isAutoRename(),
				callback));
	}

	private void deleteDownloadInfo(DownloadInfo info) throws DbException {
		if (info.getHandler() != null) {
			info.getHandler().cancel();
			info.setHandler(null);
		}
		try {
			dbHelper.getWritableDatabase().delete("download", "_id = ?",
					new String[] { String.valueOf(info.getId()) });
		} catch (SQLException e) {
			throw new DbException(e);
		}
		// The record leaves the list only after the row delete succeeds; a DbException leaves it
		// in the list.
		downloadInfoList.remove(info);
	}

	void saveDownloadInfo(DownloadInfo info) throws DbException {
		try {
			dbHelper.getWritableDatabase().update("download", toValues(info),
					"_id = ?", new String[] { String.valueOf(info.getId()) });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	void sendFinish(DownloadInfo info) {
		Intent intent = new Intent("finish");
		intent.setPackage(context.getPackageName());
		intent.putExtra("url", info.getDownloadUrl());
		context.sendBroadcast(intent);
	}

	private static ContentValues toValues(DownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("url", info.getDownloadUrl());
		values.put("file_name", info.getFileName());
		values.put("file_save_path", info.getFileSavePath());
		values.put("image_url", info.getImageUrl());
		// getState() must be non-null here. Every path that creates a record sets a state before
		// saving.
		values.put("state", info.getState().name());
		values.put("progress", info.getProgress());
		values.put("file_length", info.getFileLength());
		values.put("auto_resume", info.isAutoResume() ? 1 : 0);
		values.put("auto_rename", info.isAutoRename() ? 1 : 0);
		return values;
	}

	private static class DownloadDbHelper extends SQLiteOpenHelper {

		DownloadDbHelper(Context context) {
			// Version 1 with an empty onUpgrade, so raising the version leaves the table
			// unchanged.
			super(context, "download.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE download (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " url TEXT, file_name TEXT, file_save_path TEXT, image_url TEXT,"
					+ " state TEXT, progress INTEGER, file_length INTEGER,"
					+ " auto_resume INTEGER, auto_rename INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		List<DownloadInfo> findAll() {
			List<DownloadInfo> list = new ArrayList<DownloadInfo>();
			Cursor cursor = getReadableDatabase().rawQuery(
					"SELECT _id, url, file_name, file_save_path, image_url, state,"
							+ " progress, file_length, auto_resume, auto_rename"
							+ " FROM download ORDER BY _id", null);
			while (cursor.moveToNext()) {
				DownloadInfo info = new DownloadInfo();
				info.setId(cursor.getLong(0));
				info.setDownloadUrl(cursor.getString(1));
				info.setFileName(cursor.getString(2));
				info.setFileSavePath(cursor.getString(3));
				info.setImageUrl(cursor.getString(4));
				// valueOf throws on a name that is not a HttpHandler.State constant, so the state
				// column must hold only enum names.
				info.setState(HttpHandler.State.valueOf(cursor.getString(5)));
				// A download that was running when the app ended has nothing running it now: it
				// counts as stopped and can be resumed.
				if (info.getState() != HttpHandler.State.SUCCESS
						&& info.getState() != HttpHandler.State.FAILURE) {
					info.setState(HttpHandler.State.CANCELLED);
				}
				info.setProgress(cursor.getLong(6));
				info.setFileLength(cursor.getLong(7));
				info.setAutoResume(cursor.getInt(8) == 1);
				info.setAutoRename(cursor.getInt(9) == 1);
				list.add(info);
			}
			cursor.close();
			return list;
		}
	}
}
