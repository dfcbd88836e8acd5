/*
 * Shows a paged list of daily recommendations with pull-down refresh and loading more at the end,
 * and opens a detail screen for a tapped row. Each refresh listener sets isRefresh and the page
 * counter, then httpUtils posts the page number. Both callbacks pass a string, or null on failure,
 * to the handler, which parses it into OldListBean on the main looper. A code of "0" means
 * success: the page is appended to oldlists, or replaces its contents after a pull-down, and
 * hasMoreData is derived from the page size. oldlists is the adapter's own list, mutated in place
 * and never reassigned.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.activity.RecmmenDetailsActivity;
import com.adapter.RecommendAdapter;
import com.fenririo.OldListBean;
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

/**
 * 功能是什么？ 每日推荐列表的展示
 * 
 */
public class RecommendFragment extends DialogFragment{

	private View view;
	private RecommendAdapter adapter;

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private HttpUtils httpUtils = new HttpUtils();
	private String url;
	private String responseInfo;

	private ListView Recomm_list;
	private PullToRefreshListView mPullListView;
	private boolean isRefresh = true;
	/**
	 * Page counter, starting at 1. Pull-down resets it to 1 and pull-up increments it; a failed
	 * request sets it back to the pages the list holds.
	 */
	private int i = 1;
	/**
	 * Text form of i sent as the "page" body parameter; both listeners set it before each request,
	 * so it is never null when httpUtils runs.
	 */
	private String PageNum;
	/**
	 * Row count of a full page; a shorter reply marks the last page.
	 */
	private static final int PAGE_SIZE = 8;
	private boolean hasMoreData = true;
	private List<OldListBean.oldlist> oldlists=new ArrayList<OldListBean.oldlist>();

	/**
	 * Treats null and whitespace-only strings as empty, so the failure callback's null obj is
	 * caught here.
	 */
	public boolean isEmptyString(String str) {
		if (str == null || "".equals(str.trim()))
			return true;
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		mPullListView=new PullToRefreshListView(getActivity());
		view = inflater.inflate(R.layout.recommend,
				container, false);
		
		findView();
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		return view;
	}

	public void findView() {
		 mPullListView = (PullToRefreshListView) view.findViewById(R.id.Recomm_list);
		Recomm_list = mPullListView.getRefreshableView();
		Recomm_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
									long l) {
				// The row position indexes oldlists directly; the item's ar_id goes to
				// RecmmenDetailsActivity under the key "id".
				String id = oldlists.get(i).getAr_id();
				Intent intent = new Intent(getActivity(), RecmmenDetailsActivity.class);
				intent.putExtra("id",id);
				startActivity(intent);
			}
		});
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				System.out.println("下拉刷新·~~~~");
				isRefresh = true;
				i = 1;
				PageNum = String.valueOf(i);
				httpUtils();

			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// Uses the flag from the last successful reply; when it is false no request is
				// made and the page counter stays unchanged.
				mPullListView.setHasMoreData(hasMoreData);
				if (hasMoreData) {
					i++;
					PageNum = String.valueOf(i);
					httpUtils();
				}
			}
		});
		setLastUpdateTime();
		// The first load starts here; onCreateView never calls httpUtils directly.
		mPullListView.doPullRefreshing(true, 500);
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		// Formats as month-day hour:minute using the default locale and time zone.
		return mDateFormat.format(new Date(time));
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;
			responseInfo = (String) msg.obj;
			System.out.println("每日推荐列表------------------------------"
					+ responseInfo);
			if (!isEmptyString(responseInfo)) {
				Gson gson = new Gson();
				Type type = new TypeToken<OldListBean>() {
				}.getType();
				OldListBean listBean = gson.fromJson(responseInfo, type);
				List<OldListBean.oldlist> listResult = listBean.getData();
				if (listBean.getCode().equals("0")) {
					// Built once around oldlists itself, so later pages only need
					// notifyDataSetChanged.
					if (adapter == null) {
						adapter = new RecommendAdapter(getActivity(), oldlists);
						Recomm_list.setAdapter(adapter);
					}
					// A pull-down replaces the list with page 1; a pull-up keeps earlier pages and
					// appends to them.
					if (isRefresh) {
						oldlists.clear();
					}

					// True only when exactly PAGE_SIZE rows come back: 8 rows allows another
					// pull-up, while 5 ends paging.
					hasMoreData = listResult.size() == PAGE_SIZE ? true : false;

					oldlists.addAll(listResult);
					adapter.notifyDataSetChanged();
					// Both gestures are ended here because the same handler serves either one.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				} else {
					Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
					// Only a pull-down is ended: an ended pull-up would hide its footer, and the
					// list's new layout at its end would ask again at once; the next pull-down ends it.
					i = oldlists.size() / PAGE_SIZE;
					mPullListView.onPullDownRefreshComplete();
				}
			} else {
				Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
				// For example, with 16 rows held and page 3 failing, i drops from 3 to 2, so the
				// next pull-up asks for page 3 again.
				i = oldlists.size() / PAGE_SIZE;
				mPullListView.onPullDownRefreshComplete();
			}
		}
	};

	/**
	 * 获取推荐列表数据
	 */
	public void httpUtils() {
		// Sets the shared HttpUtils cache expiry to 10000 ms before every send.
		httpUtils.configCurrentHttpCacheExpiry(10000);
		url = IpUtils.OldList;
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", PageNum);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = Message.obtain();
						msg.obj = responseInfo.result;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Leaves obj null, which isEmptyString reports as empty, so the handler
						// takes the failure branch.
						handler.sendEmptyMessage(0);
					}
				});

	}

}
