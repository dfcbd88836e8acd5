/*
 * Pages a list of course chapters in a ViewPager, each page showing the chapter title, a cover
 * image, a play button and a download toggle. For every page, instantiateItem inflates the layout
 * and looks up the chapter's download record by its local download URL through the shared
 * DownloadManager. It compares that record with a file named after the chapter title under the
 * xUtils folder on external storage, then sets the status text and icon to match. The two click
 * listeners repeat the check when tapped: the play button opens VideoPlayActivity only for a
 * complete file, and the download button pauses, resumes or starts a download for a logged-in
 * user. update and notifyDataSetChanged let outside code ask for a redraw after a download
 * changes.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.activity.LogingActivity;
import com.activity.VideoPlayActivity;
import com.fenririo.ClassDatailsBen;
import com.ip.utilse.IpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.LogUtils;
import com.utils.DownloadInfo;
import com.utils.DownloadManager;
import com.utils.DownloadRequestCallBack;
import com.utils.DownloadService;
import com.utils.XutilsBitMap;
import com.fenvalin.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 课堂详情图片下载内容文本
 */
public class ClassroomAdapter extends PagerAdapter {

	private List<ClassDatailsBen.classData> list;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Set to the page count in notifyDataSetChanged and lowered by one, never below zero, on each
	 * getItemPosition call.
	 */
	private int mChildCount = 0;
	/**
	 * Index of the first chapter whose download URL matched in update; stays -1 until a match is
	 * found.
	 */
	private int updatePosition = -1;
	/**
	 * Fetched again from DownloadService in every instantiateItem; the click listeners read this
	 * field, not a local copy, when they run.
	 */
	private DownloadManager downloadManager;
	/**
	 * Holds the record for the page most recently instantiated; the status switch below reads it
	 * for that page.
	 */
	private DownloadInfo downloadInfo;
	private String urls;

	public ClassroomAdapter(Context context,
			List<ClassDatailsBen.classData> list) {
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of throwing.
		return list != null ? list.size() : 0;
	}

	@Override
	public void notifyDataSetChanged() {
		// Captures the count before the base class asks getItemPosition about each page.
		mChildCount = getCount();
		super.notifyDataSetChanged();

	}

	@Override
	public int getItemPosition(Object object) {
		if (mChildCount > 0) {
			mChildCount--;
		}
		// PagerAdapter's default returns POSITION_UNCHANGED, so pages already built keep their
		// views and their status text; they are refreshed only when the pager instantiates them
		// again.
		return super.getItemPosition(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison
		// matches a page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		final ClassDatailsBen.classData data = list.get(position);
		View view = inflater.inflate(R.layout.classdetails_item, null);
		// The page view carries its position as a tag and is inserted into the pager at that
		// index.
		view.setTag(position);
		((ViewPager) container).addView(view, position);

		ImageView iamge = (ImageView) view.findViewById(R.id.iamge);
		TextView headtext = (TextView) view.findViewById(R.id.headtext);
		Button button = (Button) view.findViewById(R.id.classbuttonPlay);
		final TextView fintext = (TextView) view.findViewById(R.id.textStatus);
		final ImageButton finbutton = (ImageButton) view
				.findViewById(R.id.class_ImageButton);
		downloadManager = DownloadService.getDownloadManager(context);

		final String url = list.get(position).getLocal_down_url();
		System.out.println("88888888888888============---------" + url);
		final String title = list.get(position).getLc_title();
		final String Imageurl = IpUtils.CourseDatailsImage
				+ list.get(position).getLc_icon();
		try {
			// The record is keyed by the chapter's local download URL, the same key both click
			// listeners use.
			downloadInfo = downloadManager.getDownloadInfoByUrl(url);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// 根据本地文件和下载记录显示当前下载状态
		try {
			final String SDPATH = Environment.getExternalStorageDirectory()
					.getPath() + "/";
			// The local file is named only after the chapter title, so two chapters with the same
			// title map to the same path.
			File file = new File(SDPATH + "/xUtils/" + title);
			if (file.exists()) {
				if ((downloadManager.getDownloadInfoByUrl(data
						.getLocal_down_url())) != null) {
					long EnddownLength = (downloadManager
							.getDownloadInfoByUrl(data.getLocal_down_url()))
							.getFileLength();
					// A file counts as complete only when its size equals the record's file
					// length; for example, a record of 10,485,760 bytes and a file of 4,194,304
					// bytes falls through to the state switch.
					if (file.length() == EnddownLength) {
						fintext.setText("已下载本章节");
						fintext.setTextColor((context.getResources()
								.getColor(R.color.discover)));
						finbutton.setVisibility(View.GONE);
					} else {
						// Waiting, started and loading show the pause icon; failed or cancelled
						// show the play icon for resuming; any other state keeps the layout's
						// default icon.
						HttpHandler.State state = downloadInfo.getState();
						switch (state) {
						case WAITING:
						case STARTED:
						case LOADING:
							System.out.println("未完成");
							fintext.setText("正在下载");
							finbutton.setImageDrawable(context.getResources()
									.getDrawable(
											R.drawable.iconfont_zanting));

							break;
						case FAILURE:
						case CANCELLED:
							fintext.setText("继续下载");
							finbutton.setImageDrawable(context.getResources()
									.getDrawable(R.drawable.iconfont_bofang));
							break;
						default:
							break;
						}
					}
				} else {
					// A file with no download record gets the same download prompt as a missing
					// file.
					fintext.setText("请下载本章节");
					finbutton.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.ddownload));
					finbutton.setVisibility(View.VISIBLE);
				}
			} else {
				System.out.println("不存在");
				fintext.setText("请下载本章节");
				finbutton.setImageDrawable(context.getResources().getDrawable(
						R.drawable.ddownload));
				finbutton.setVisibility(View.VISIBLE);
			}

		} catch (DbException e) {
			e.printStackTrace();
		}

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String SDPATH = Environment.getExternalStorageDirectory()
						.getPath() + "/";
				File file = new File(SDPATH + "/xUtils/" + title);
				if (file.exists()) {
					try {
						// A file with no download record is not a finished download.
						if ((data.getLocal_down_url()) != null && downloadManager
								.getDownloadInfoByUrl(data.getLocal_down_url()) != null) {
							System.out.println("你到底是什么？-------------"
									+ data.getLocal_down_url());
							final long downLength = (downloadManager
									.getDownloadInfoByUrl(data
											.getLocal_down_url()))
									.getFileLength();
							// Playback needs the same size match as the status line, so a partial
							// file only gives a toast.
							if (file.length() == downLength) {
								System.out.println("完成");
								final String voidurl = SDPATH + "/xUtils/"
										+ title;
								Intent intent = new Intent(context,
										VideoPlayActivity.class);
								// VideoPlayActivity receives the local file path under the extra
								// key voidurl.
								intent.putExtra("voidurl", voidurl);
								context.startActivity(intent);
							} else {
								Toast.makeText(context, "下载未完成", Toast.LENGTH_SHORT)
										.show();
							}
						} else {
							System.out.println("11111111111111111111");
							Toast.makeText(context, "请下载本课程", Toast.LENGTH_SHORT).show();
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "请下载本课程", Toast.LENGTH_SHORT).show();
				}
			}
		});
		finbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The value stored under userid in the user preferences decides login; a missing
				// or blank value leads to the login dialog below.
				final String download = context.getSharedPreferences("user",
						Context.MODE_PRIVATE).getString("userid", "");

				// Read again on each tap, so the toggle acts on the record's current state rather
				// than the one shown when the page was built.
				DownloadInfo d = null;
				try {
					d = downloadManager.getDownloadInfoByUrl(data
							.getLocal_down_url());
				} catch (DbException e1) {
					e1.printStackTrace();
				}
				if (d == null) {
					System.out.println("d==null");
				}

				if (!isEmptyString(download)) {
					final String SDPATH = Environment
							.getExternalStorageDirectory().getPath() + "/";
					File file = new File(SDPATH + "/xUtils/" + title);
					// An existing file with a record toggles the download. Running states pause it,
					// and failed or cancelled ones resume it. Without a record it is downloaded anew.
					if (file.exists() && d != null) {
						HttpHandler.State state = d.getState();
						switch (state) {
						case WAITING:
						case STARTED:
						case LOADING:
							try {
								downloadManager.stopDownload(d);
								finbutton
										.setImageDrawable(context
												.getResources()
												.getDrawable(
														R.drawable.iconfont_bofang));
								fintext.setText("继续下载");
							} catch (DbException e) {
								LogUtils.e(e.getMessage(), e);
							}
							break;
						case CANCELLED:
						case FAILURE:
							try {

								downloadManager.resumeDownload(d,
										new DownloadRequestCallBack());

								finbutton
										.setImageDrawable(context
												.getResources()
												.getDrawable(
														R.drawable.iconfont_zanting));

								fintext.setText("正在下载");
								// Only the resume path notifies the pager; see getItemPosition for
								// how far that redraw reaches.
								notifyDataSetChanged();
							} catch (DbException e) {
								LogUtils.e(e.getMessage(), e);
							}
							break;
						default:
							break;
						}
					} else {
						// The target's canonical path must lie under the xUtils folder, so a title
						// such as ../a.mp4, which resolves one level up, is refused with a toast
						// and nothing is downloaded.
						if (!isInsideFolder(new File(SDPATH + "/xUtils/"), file)) {
							Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						// The UI switches to downloading before addNewDownload runs and is not
						// switched back if that call throws.
						fintext.setText("正在下载");
						finbutton.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.iconfont_zanting));
						try {
							// Starts a new download from the chapter URL into the title-named path
							// and passes the cover image URL along with it.
							String voidurl = SDPATH + "/xUtils/" + title;
							System.out.println("=================" + url);
							// 执行下载

							downloadManager.addNewDownload(url, title, voidurl,
									true, true, Imageurl, null);

						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				} else {
					// Not logged in: a warning dialog whose confirm button opens LogingActivity
					// and whose cancel button only dismisses it.
					SweetAlertDialog pDialog = new SweetAlertDialog(context,
							SweetAlertDialog.WARNING_TYPE);
					pDialog.setTitleText("你还没登录呢")
							.setCancelText("再看看")
							.setConfirmText("去登陆").showCancelButton(true)
							.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismiss();
								}
							})
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

								@Override
								public void onClick(SweetAlertDialog sDialog) {

									Intent intent = new Intent(context,
											LogingActivity.class);
									context.startActivity(intent);

									sDialog.dismiss();
								}
							}).show();
				}

			}
		});

		if (list.get(position) != null) {
			headtext.setText(list.get(position).getLc_title());
			// The cover URL is IpUtils.CourseDatailsImage followed by the chapter's icon name.
			urls = IpUtils.CourseDatailsImage
					+ list.get(position).getLc_icon();
			XutilsBitMap bitMap = new XutilsBitMap(context);
			bitMap.display(iamge, urls);
		}

		return view;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaches only the page view; no download is stopped when a page leaves the pager.
		container.removeView((View) object);
	}

	/**
	 * Records the index of the first chapter whose local download URL equals url, then redraws; a
	 * URL with no match still triggers notifyDataSetChanged and leaves updatePosition unchanged.
	 */
	public void update(String url) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getLocal_down_url().equals(url)) {
				updatePosition = i;
				break;
			}

		}
		notifyDataSetChanged();
	}

	private boolean isInsideFolder(File folder, File file) {
		try {
			// A separator is appended to the folder path so that a sibling such as xUtils2 does
			// not pass as a child; an IOException counts as outside.
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * True for null, empty or whitespace-only input; for example, "  " trims to "" and returns
	 * true.
	 */
	public boolean isEmptyString(String str) {
		boolean flag = false;
		if (str == null || "".equals(str.trim())) {
			flag = true;
		}
		return flag;
	}
}
