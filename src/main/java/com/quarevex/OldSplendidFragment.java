/*
 * Shows a grid of past featured items fetched from the server, and opens a list screen for the
 * tapped item. onCreateView calls show(), binds the grid, then posts to IpUtils.OldGridList. The
 * request callback forwards the raw body to handler, which parses it with Gson into OldGridBen and
 * fills the adapter when the code is "0". oldgridbens is shared by the handler and the item click
 * listener, so a tap indexes into the most recently parsed list.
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
import android.widget.GridView;
import android.widget.Toast;

import com.activity.OldSplendidListActivity;
import com.adapter.OldGirdItemAdapter;
import com.fenririo.OldGridBen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ip.utilse.IpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.utils.CustomerScrollView;
import com.fenvalin.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 	往期精彩
 */
public class OldSplendidFragment extends DialogFragment {
	private View view;
	private OldGirdItemAdapter adapter ;
	/**
	 * Starts empty and is replaced by each parsed response. Item positions in the grid map
	 * directly to indexes here.
	 */
	private List<OldGridBen.Oldgridben> oldgridbens = new ArrayList<OldGridBen.Oldgridben>();
	private String title;
	private GridView adv_gridview;
	private HttpUtils httpUtils = new HttpUtils();
	private String url;
	private String responseInfo;
	private static final int TOUCH_EVENT_ID = 1;
	private int lastY = 0;
	private CustomerScrollView mScrollView;//自定义ScrollView
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Skips all handling once the fragment is detached, since the Toast and adapter need
			// an activity.
			if (getActivity() == null) return;
			responseInfo  =(String) msg.obj;
			System.out.println("往期精彩------------------------------"+responseInfo);
			if(!isEmptyString(responseInfo)){
				Gson gson = new Gson();
				Type type = new TypeToken<OldGridBen>(){}.getType();
				OldGridBen gridItem = gson.fromJson(responseInfo, type);
				// The list is taken from the response before the code is checked, so it is
				// replaced even when the code is not "0".
				oldgridbens  =gridItem.getData();
				if(gridItem.getCode().equals("0")){
					adapter  = new OldGirdItemAdapter(getActivity(),oldgridbens);
					adv_gridview.setAdapter(adapter);
					// Each branch after the detached check ends by dismissing dialog, closing it
					// whether loading succeeded or not.
					dialog.dismiss();
				}else {
					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			}else {
				// A null body, which onFailure produces through an empty message, ends up here
				// with the "网络错误" toast.
				Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		};
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.old_splendid, container, false);
		show();
		findView();
		httpUtils();
		return view;
	}
public boolean isEmptyString(String str) {
	if (null == str || "".equals(str.trim())) {
		return true;
	}
	return false;
}
	public void findView(){
		adv_gridview=(GridView) view.findViewById(R.id.old_gridview);
		mScrollView = (CustomerScrollView) view.findViewById(R.id.Old_ScrollView);
		adv_gridview.setVerticalScrollBarEnabled(false);
		adv_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Passes the tapped item's title and id as the "title" and "id" extras of
				// OldSplendidListActivity.
				title = oldgridbens.get(arg2).getAt_title();
				String id = oldgridbens.get(arg2).getAt_id();
				Intent intent = new Intent(getActivity(),OldSplendidListActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("id", id);
				OldSplendidFragment.this.startActivity(intent);
			}
		});
	}
	
	/**
	 * XUTILS
	 */
	public void httpUtils(){
		// Sets cache expiry (10000) on this fragment's HttpUtils before the grid request.
		httpUtils.configCurrentHttpCacheExpiry(10000);
		url = IpUtils.OldGridList;
		RequestParams params = new RequestParams();
		// The request is sent without a parameter object, so the call carries only the URL and
		// callback.
		httpUtils.send(HttpRequest.HttpMethod.POST, url,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// An empty message leaves obj null, which handler reports as a network error.
				handler.sendEmptyMessage(0);
			}
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Message msg = Message.obtain();
				msg.obj = info.result;
				handler.sendMessage(msg);			
			}
		});
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
}
