/*
 * Fetches category entries and shows them in a grid. httpUtils posts type=2 to
 * IpUtils.CourseClassify, and the callback passes the body, or an empty string on failure, to
 * handler. The handler parses it with Gson into PrimaryBen and sets a new adapter. A click opens
 * ClassDetailsActivity with that entry's lt_id as the extra "id".
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.activity.ClassDetailsActivity;
import com.adapter.PrimaryGridItemAdapter;
import com.fenririo.PrimaryBen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ip.utilse.IpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenvalin.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AdvancedFragment extends Fragment{
	private GridView adv_gridview;
	private View view;
	private  String url;
	private String responseInfo;
	private HttpUtils httpUtils = new HttpUtils();
	private PrimaryGridItemAdapter adapter;
	/**
	 * Starts empty and is replaced, not filled, by handler. Clicks read whichever list is current,
	 * so positions match the adapter built from it.
	 */
	private List<PrimaryBen.PrimaryData> datalist =new ArrayList<PrimaryBen.PrimaryData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater,container,savedInstanceState);

		//　初始化 FragmentView
		view = inflater.inflate(R.layout.advanced_fragment,container,false);

		// Must follow the inflate above, since findView looks up the grid inside view.
		findView();

		httpUtils();
		return  view;
	}


	public void findView(){
		adv_gridview = (GridView) view.findViewById(R.id.adv_gridview);
		adv_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//将返回的ItemID 传到详情页，根据ItemID请求所需的数据
				Intent intent = new Intent(getActivity(), ClassDetailsActivity.class);
				intent.putExtra("id",datalist.get(position).getLt_id());
				startActivity(intent);
				// ++position shows a 1-based number, so a tap on the first cell reads "item1". It
				// runs after putExtra, so the list lookup used the 0-based value.
				Toast.makeText(getActivity(),"item"+ (++position), Toast.LENGTH_SHORT).show();
			}
		});
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Skips responses that arrive after the fragment has left its activity, which would
			// otherwise pass a null context to the adapter and Toast.
			if (getActivity() == null) return;
			// 可以在这里进行UI操作
			responseInfo = (String) msg.obj;
			System.out.println("课程分类入门页面------------------------------" + responseInfo);
			if (!responseInfo.equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<PrimaryBen>() {
				}.getType();
				PrimaryBen ben = gson.fromJson(responseInfo, type);
				datalist = ben.getData();
				adapter = new PrimaryGridItemAdapter(getActivity(),datalist);
				adv_gridview.setAdapter(adapter);

			} else {
				Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public void httpUtils(){
		//设置缓存时间10秒
		httpUtils.configCurrentHttpCacheExpiry(1000*10);
		url = IpUtils.CourseClassify;

		RequestParams params = new RequestParams();

		params.addBodyParameter("type", "2");

		httpUtils.send(HttpRequest.HttpMethod.POST,
				url,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Sends an empty string as obj so that handleMessage takes its failure
						// branch and shows the toast.
						handler.sendMessage(handler.obtainMessage(0, ""));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Message msg = Message.obtain();
						// result holds the body as a String; a blank body also lands in the
						// failure branch.
						msg.obj = arg0.result;
						handler.sendMessage(msg);
					}
				});
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
