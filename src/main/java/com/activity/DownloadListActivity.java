/*
 * Shows every download held by the DownloadManager with its name, cover image, percent done, a
 * stop/resume/retry button and a delete button. The adapter copies nothing: getCount and getItem
 * read the manager by index on each redraw. A Runnable on the main-thread handler redraws the list
 * once a second while any download is waiting, started or loading, and stops polling when none is.
 * onResume starts the loop and onPause removes it, so it never runs while the screen is hidden.
 */
package com.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvalin.R;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.utils.DownloadInfo;
import com.utils.DownloadManager;
import com.utils.DownloadRequestCallBack;
import com.utils.DownloadService;
import com.utils.XutilsBitMap;

/**
 * 我的下载：每个下载的名字和进度，停止/继续，删除
 */
public class DownloadListActivity extends FragmentActivity implements
		View.OnClickListener {
	// 返回的按钮
	private ImageButton back;
	// 下载列表
	private ListView download_list;
	/**
	 * Comes from DownloadService in onCreate, before findView builds the adapter that reads from
	 * it.
	 */
	private DownloadManager downloadManager;
	private DownloadListAdapter adapter;
	// 有下载在进行时每秒刷新一次列表
	private Handler handler = new Handler();
	private Runnable refresh = new Runnable() {

		@Override
		public void run() {
			// Redraws first, then polls again only if something is still active, so a finished or
			// stopped download still gets one last redraw.
			adapter.notifyDataSetChanged();
			if (isDownloading()) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_list);
		downloadManager = DownloadService.getDownloadManager(this);
		findView();
	}

	public void findView() {
		back = (ImageButton) findViewById(R.id.back);
		download_list = (ListView) findViewById(R.id.download_list);
		download_list.setEmptyView(findViewById(R.id.empty));
		adapter = new DownloadListAdapter(this);
		download_list.setAdapter(adapter);
		back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startRefresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(refresh);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	private void startRefresh() {
		// Removing pending posts first keeps at most one refresh loop running, even when a click
		// and onResume both restart it.
		handler.removeCallbacks(refresh);
		handler.post(refresh);
	}

	/**
	 * Returns true on the first WAITING, STARTED or LOADING entry; an empty manager yields false,
	 * which ends the loop.
	 */
	private boolean isDownloading() {
		for (int i = 0; i < downloadManager.getDownloadInfoListCount(); i++) {
			HttpHandler.State state = downloadManager.getDownloadInfo(i).getState();
			if (state == HttpHandler.State.WAITING
					|| state == HttpHandler.State.STARTED
					|| state == HttpHandler.State.LOADING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Inner so it can read the activity's downloadManager; rows are recycled through ViewHolder
	 * tags set in getView.
	 */
	private class DownloadListAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public DownloadListAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return downloadManager.getDownloadInfoListCount();
		}

		@Override
		public DownloadInfo getItem(int position) {
			return downloadManager.getDownloadInfo(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.download_item, null);
				viewHolder.downloadImage = (ImageView) convertView
						.findViewById(R.id.downloadImage);
				viewHolder.download_label = (TextView) convertView
						.findViewById(R.id.download_label);
				viewHolder.download_pb = (ProgressBar) convertView
						.findViewById(R.id.download_pb);
				viewHolder.All_size = (TextView) convertView
						.findViewById(R.id.All_size);
				viewHolder.download_stop_btn = (Button) convertView
						.findViewById(R.id.download_stop_btn);
				viewHolder.recent_del_btn = (Button) convertView
						.findViewById(R.id.recent_del_btn);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final DownloadInfo info = getItem(position);
			// Reused rows load the image again only when it changes.
			if (info.getImageUrl() != null
					&& !info.getImageUrl().equals(viewHolder.downloadImage.getTag())) {
				viewHolder.downloadImage.setTag(info.getImageUrl());
				new XutilsBitMap(context).display(viewHolder.downloadImage,
						info.getImageUrl());
			}
			viewHolder.download_label.setText(info.getFileName());
			int percent = 0;
			if (info.getFileLength() > 0) {
				// Example: progress 512 of fileLength 2048 gives 512 * 100 / 2048 = 25; with a
				// length of 0 or less the division is skipped and percent stays 0.
				percent = (int) (info.getProgress() * 100 / info.getFileLength());
			}
			viewHolder.download_pb.setProgress(percent);
			viewHolder.All_size.setText(percent + "%");

			// Reset before the switch because a recycled row may still have the button hidden from
			// a completed download.
			viewHolder.download_stop_btn.setVisibility(View.VISIBLE);
			switch (info.getState()) {
			case WAITING:
			case STARTED:
			case LOADING:
				viewHolder.download_stop_btn.setText(R.string.stop);
				break;
			case CANCELLED:
				viewHolder.download_stop_btn.setText(R.string.resume);
				break;
			case FAILURE:
				viewHolder.download_stop_btn.setText(R.string.retry);
				break;
			default:
				// 已下载完成
				viewHolder.download_stop_btn.setVisibility(View.GONE);
				break;
			}
			viewHolder.download_stop_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// State is read when the button is clicked, not when the row was drawn, so
						// the action matches the download's current state.
						switch (info.getState()) {
						case WAITING:
						case STARTED:
						case LOADING:
							downloadManager.stopDownload(info);
							break;
						case CANCELLED:
						case FAILURE:
							downloadManager.resumeDownload(info,
									new DownloadRequestCallBack());
							break;
						default:
							break;
						}
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					// Restarts polling, since the loop may have stopped when nothing was active
					// and a resumed download needs live progress.
					startRefresh();
				}
			});
			viewHolder.recent_del_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						downloadManager.removeDownload(info);
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					// getCount reads the manager, so this redraw drops the removed row.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	static class ViewHolder {
		private ImageView downloadImage;
		private TextView download_label;
		private ProgressBar download_pb;
		private TextView All_size;
		private Button download_stop_btn;
		private Button recent_del_btn;
	}
}
