/*
 * Shows a paged song list for the id passed in the starting intent and loads pages by POST as the
 * user pulls the list. A pull-down resets to page 1, and a pull-up asks for the next page only
 * while the last page came back full. Both pull handlers call httpUtils(), whose callback hands
 * the reply body, or "" on failure, to a Handler on the activity's thread. The Handler parses the
 * JSON with Gson, fills the list behind the adapter and ends the pull indicators. isRefresh,
 * pageIndex and hasMoreData are shared between the pull handlers and the Handler.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.SongBookListAdapter;
import com.fenririo.SongBookListBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ip.utilse.IpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pullrefresh.ui.PullToRefreshBase;
import com.pullrefresh.ui.PullToRefreshListView;
import com.fenvalin.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SongBookListActivity extends FragmentActivity implements
		View.OnClickListener {

	private ListView listView;
	private SongBookListAdapter adapter;
	/**
	 * The adapter holds this same list object, so changing it and then calling
	 * notifyDataSetChanged updates the rows, and a tapped row's position indexes it directly.
	 */
	private List<SongBookListBean.Data> list = new ArrayList<SongBookListBean.Data>();
	private PullToRefreshListView mPullListView;
	private TextView TextheadList;
	private static final int PAGE_SIZE = 20;
	/**
	 * Pages start at 1: a pull-down sets this to 1, and a pull-up adds one before it sends.
	 */
	private int pageIndex = 1;
	/**
	 * Set by whichever pull started the request; the Handler reads it to choose between replacing
	 * the rows and appending them.
	 */
	private boolean isRefresh = true;
	private HttpUtils httpUtils = new HttpUtils();
	private String url;
	private String responseInfo;
	/**
	 * Starts true, so the first pull-up may ask for page 2 before any page length is known.
	 */
	private boolean hasMoreData = true;
	private ImageButton goback;
	private String ListId;
	/**
	 * pageIndex as text, sent as the "page" parameter; it must be set before httpUtils() is
	 * called.
	 */
	private String PageNum;
	private String DetelListId;
	private ImageView seek;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPullListView = new PullToRefreshListView(this);
		setContentView(R.layout.songbook_list);
		findView();
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
	}

	/**
	 * Runs on the thread that created the activity, so it can touch views that the network
	 * callback must not touch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			responseInfo = (String) msg.obj;
			System.out.println("曲库列表------------------------------"
					+ responseInfo);

			// An empty string is what onFailure sends, so a network failure takes the toast path
			// below.
			if (!responseInfo.equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<SongBookListBean>() {
				}.getType();
				SongBookListBean listItem = gson.fromJson(responseInfo, type);
				List<SongBookListBean.Data> listResult = listItem.getData();
				if (listItem.getCode().equals("0")) {
					// The adapter is built on the first successful reply and reused afterwards.
					if (adapter == null) {
						adapter = new SongBookListAdapter(
								SongBookListActivity.this, list);
						listView.setAdapter(adapter);
					}
					if (isRefresh) {
						// A pull-down replaces the rows; a pull-up keeps them and appends the new
						// page.
						list.clear();
					}
					// A page shorter than PAGE_SIZE marks the end of the list. For example, 20
					// rows lets the next pull-up ask for another page, while 13 rows stops paging.
					// A last page of exactly 20 costs one more request, answered with an empty list.
					hasMoreData = listResult.size() == PAGE_SIZE;

					list.addAll(listResult);
					adapter.notifyDataSetChanged();
					// Both indicators are ended because either pull may have started this request.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				} else {
					Toast.makeText(SongBookListActivity.this, "列表获取失败", Toast.LENGTH_SHORT)
							.show();
					// Only the pull-down ends here: an ended pull-up at the list's end would start
					// again at once. A failed pull-up waits for the next pull-down.
					mPullListView.onPullDownRefreshComplete();
				}
			} else {
				Toast.makeText(SongBookListActivity.this, "列表获取失败", Toast.LENGTH_SHORT).show();
				mPullListView.onPullDownRefreshComplete();
			}
		}
	};

	/**
	 * Posts mtId=ListId and page=PageNum, and answers only through the handler, so the caller sets
	 * the paging fields first.
	 */
	public void httpUtils() {
		httpUtils.configCurrentHttpCacheExpiry(10000);
		url = IpUtils.MusicList;
		RequestParams params = new RequestParams();
		params.addBodyParameter("mtId", ListId);
		params.addBodyParameter("page", PageNum);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				url,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The failure is turned into an empty reply so that the Handler shows its
						// error toast.
						handler.sendMessage(handler.obtainMessage(0, ""));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Message msg = Message.obtain();
						msg.obj = arg0.result;
						handler.sendMessage(msg);
					}

				});
	}

	public void findView() {
		mPullListView = (PullToRefreshListView) findViewById(R.id.SongBookList);
		Intent intent = getIntent();
		ListId = intent.getStringExtra("id");
		String title = intent.getStringExtra("title");
		TextheadList = (TextView) findViewById(R.id.TextheadList);
		TextheadList.setText(title);
		goback = (ImageButton) findViewById(R.id.songbooklist_goback);
		listView = mPullListView.getRefreshableView();
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(SongBookListActivity.this,
						SongBookDetailActivity.class);
				// arg2 is used directly as an index into list, so the rows must line up one-to-one
				// with list entries.
				DetelListId = list.get(arg2).getM_id();
				intent.putExtra("id", DetelListId);
				startActivity(intent);
			}
		});

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						System.out.println("下拉刷新·~~~~");
						isRefresh = true;
						pageIndex = 1;
						PageNum = String.valueOf(pageIndex);
						httpUtils();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = false;
						// The flag from the last reply is passed to the view before deciding, so a
						// short last page shows the end of the list.
						mPullListView.setHasMoreData(hasMoreData);
						// When there is no more data, pageIndex stays the same and no request is
						// sent.
						if (hasMoreData) {
							pageIndex++;
							PageNum = String.valueOf(pageIndex);
							System.out.println("========*********************"
									+ PageNum);
							httpUtils();
						}

						System.out.println("上拉刷新·~~~~");
					}

				});
		setLastUpdateTime();
		// Starts a pull-down refresh so the first page loads when the screen opens.
		mPullListView.doPullRefreshing(true, 500);
		goback.setOnClickListener(this);

	}

	/**
	 * Sets the "last updated" label once, when the screen is set up.
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label instead of a 1970 date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.songbooklist_goback:
			finish();
			break;
		}
	}
}
