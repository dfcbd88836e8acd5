/*
 * Shows a paged list of past entries for the id passed in the Intent and opens an entry's details
 * when it is tapped. Pull-down resets to page 1 and pull-up moves to the next page. Each request
 * POSTs the id and the page number and hands the reply to a Handler. The Handler parses the reply
 * with Gson and either replaces or extends the shared list behind the adapter. The fields i,
 * PageNum, isRefresh and hasMoreData carry paging state between the refresh callbacks, the request
 * and the Handler.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.OldListAdapter;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 往期介绍的列表页面
 * **/
@SuppressLint("HandlerLeak")
public class OldSplendidListActivity extends FragmentActivity implements View.OnClickListener {
	private String title;
	private String DetelListId;
	private String id;
	private String PageNum;
	private ListView Oldsplendid_List;  //往期精彩列表：listView
	private ImageButton oldsplendidlist_goback ;
	private TextView oldsplendid_title ;
    private HttpUtils httpUtils = new HttpUtils();
    private String url;
    private String responseInfo; 		
    private List<OldListBean.oldlist> oldlists = new ArrayList<OldListBean.oldlist>();
	private OldListAdapter oldListAdapter;
	private boolean hasMoreData = true;
	/**
	 * True for a pull-down, so the Handler clears the list before adding; false for a pull-up, so
	 * new rows are appended.
	 */
	private boolean isRefresh = true;
	private PullToRefreshListView mPullListView;
	private static final int PAGE_SIZE = 8;
	/**
	 * 1-based number of the last page asked for, sent as a string through PageNum.
	 */
	private int i = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPullListView = new PullToRefreshListView(this);
		setContentView(R.layout.oldsplendidlist);
		//接收来自上一个页面传递过来的数据
		Intent intent = getIntent();
		title = intent.getStringExtra("title"); // 类名
		id = intent.getStringExtra("id");      // ID
		findView();
		httpUtils();

		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		
	}

	//判断字符串是否为空
	public boolean isEmptyString(String str) {  
		return (str == null || "".equals(str.trim()));  
		}
		//完成控件的绑定
		public void findView(){
			mPullListView = (PullToRefreshListView) findViewById(R.id.Oldsplendid_List);
			Oldsplendid_List = mPullListView.getRefreshableView();
			Oldsplendid_List.setDivider(null);

			oldsplendidlist_goback = (ImageButton) findViewById(R.id.oldsplendidlist_goback);
			oldsplendid_title = (TextView) findViewById(R.id.oldsplendid_title);
			oldsplendid_title.setText(title);
			oldsplendidlist_goback.setOnClickListener(this);
			Oldsplendid_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
					Intent intent = new Intent(OldSplendidListActivity.this,RecmmenDetailsActivity.class);
					// The position indexes oldlists directly, because the adapter is built on that
					// same list.
					DetelListId = oldlists.get(position).getAr_id();
					intent.putExtra("id", DetelListId);
					startActivity(intent);  //跳转 页面
				}
			});
			mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					System.out.println("下拉刷新·~~~~");
					isRefresh = true;
					// Paging restarts at page 1, so the next pull-up asks for page 2.
					i=1;
					PageNum = String.valueOf(i);
					httpUtils();
				}
				
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					isRefresh = false;
					// hasMoreData comes from the previous reply, so the footer state and the
					// choice to request both follow the last page seen.
					mPullListView.setHasMoreData(hasMoreData);
					if (hasMoreData) {
						i++;
						PageNum = String.valueOf(i);
						httpUtils();
					}
					System.out.println("上拉刷新·~~~~");
				}
			});
			// Starts a pull-down refresh from code, with 300 passed as the delay argument.
			mPullListView.doPullRefreshing(true, 300);
		}
   //JSON数据获取 请求
	public void httpUtils(){
	    httpUtils.configCurrentHttpCacheExpiry(10*1000);
	    url = IpUtils.OldList;
	    RequestParams params = new RequestParams();
	    params.addBodyParameter("atId", id);
	    // PageNum holds the page as text, set by the refresh callbacks before each call.
	    params.addBodyParameter("page", PageNum);
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message msg = Message.obtain();
				msg.obj = responseInfo.result;
				// Both outcomes go through the handler with what left at 0. Only obj tells them
				// apart: the body on success, null on failure.
				handler.sendMessage(msg);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(0);
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			responseInfo = (String) msg.obj;
			System.out.println("往期列表------------------------------"+responseInfo);
			// A failure message has a null obj, so it ends up in the else branch with the same
			// toast.
			if (!isEmptyString(responseInfo)) {
			    Gson gson = new Gson();
				Type type = new TypeToken<OldListBean>() {
				}.getType();
				OldListBean listBean = gson.fromJson(responseInfo, type);
				 List<OldListBean.oldlist> listResult = listBean.getData();
			    if (listBean.getCode().equals("0")) {
			    	if (oldListAdapter == null){
						// The adapter is created once, around oldlists itself, so later clear and
						// addAll calls followed by notifyDataSetChanged refresh the view.
						oldListAdapter = new OldListAdapter(OldSplendidListActivity.this, oldlists);
						Oldsplendid_List.setAdapter(oldListAdapter);
					}
					if (isRefresh){
						oldlists.clear();
					}
					// A full page means more may follow. For example, 8 rows keep hasMoreData
					// true, while 5 rows set it false, so the next pull-up sends no request.
					hasMoreData = listResult.size() == PAGE_SIZE;
					oldlists.addAll(listResult);
					oldListAdapter.notifyDataSetChanged();
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				} else {
					Toast.makeText(OldSplendidListActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
					// Only the pull-down ends here: an ended pull-up at the list's end would start
					// again at once. A failed pull-up waits for the next pull-down.
					mPullListView.onPullDownRefreshComplete();
				}
			} else {
				Toast.makeText(OldSplendidListActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
				mPullListView.onPullDownRefreshComplete();
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.oldsplendidlist_goback:		//页面返回
			finish();	
			break;
		default:
			break;
		}	
	}
}
