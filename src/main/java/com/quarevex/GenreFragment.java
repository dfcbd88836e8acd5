/*
 * Fetches the genre categories and shows them in a grid whose taps open a song-book list.
 * onCreateView inflates the layout, calls show() from the base class, wires the grid in findView,
 * then posts a request with type "2". The xUtils callback hands the body to handler, which parses
 * it with Gson into datalist, builds the adapter and dismisses dialog. datalist is shared by
 * handler and the click listener, so a tap indexes whatever the last reply filled.
 */
package com.quarevex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.activity.SongBookListActivity;
import com.adapter.GenreFragmentAdapter;
import com.fenririo.SongBookBean;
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

public class GenreFragment extends DialogFragment{
	
	/**
	 * 流派首页fragment
	 */
	private View view;
	private GridView pri_gridview;
	private GenreFragmentAdapter adapter;
	private String responseInfo,url;
	private HttpUtils httpUtils=new HttpUtils();
	private List<SongBookBean.Data> datalist=new ArrayList<>();
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		view=inflater.inflate(R.layout.genre_fragment, container,false);
		// findView runs before the request so that pri_gridview exists when the reply reaches
		// handler.
		show();
		findView();
		httpUtils();
		return view;
	}
	public void  httpUtils() {
		/**
		 * 流派首页请求链接
		 */
		httpUtils.configCurrentHttpCacheExpiry(10*1000);
		url=IpUtils.Categories;
		RequestParams params=new RequestParams();
		// Type "2" selects this page's categories; HotFragment sends "1" to the same Categories
		// URL.
		params.addBodyParameter("type", "2");
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

			// A failure reaches the handler as an empty body.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				handler.sendMessage(handler.obtainMessage(0, ""));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message msg=Message.obtain();
				msg.obj =responseInfo.result ;
				handler.sendMessage(msg);
			}
		});
	}
	public void findView() {
		pri_gridview=(GridView) view.findViewById(R.id.genre_gridview);
		// A ColorDrawable of 0 is fully transparent, so a pressed cell shows no highlight.
		pri_gridview.setSelector(new ColorDrawable(0));
		pri_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent(getActivity(),SongBookListActivity.class);
				// arg2 is the tapped position and indexes datalist directly, because this grid has
				// no header; only the mt_id is sent, under "id".
				intent.putExtra("id", datalist.get(arg2).getMt_id());
				startActivity(intent);
				
			}
		});
		
	}
	private Handler handler=new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A reply that arrives after the fragment has left its activity is dropped, since the
			// adapter and the Toast below both need the activity.
			if (getActivity() == null) return;
			responseInfo = (String) msg.obj;
			System.out.println("曲库流派页面------------------------------"
					+ responseInfo);
			// An empty body parses nothing; it closes the dialog and says so.
			if (!responseInfo.equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<SongBookBean>() {
				}.getType();
				SongBookBean gridItem = gson.fromJson(responseInfo, type);
				// datalist is replaced, not merged, so the click listener reads the newly parsed
				// list.
				datalist = gridItem.getData();
				adapter=new GenreFragmentAdapter(getActivity(), datalist);
				pri_gridview.setAdapter(adapter);
				dialog.dismiss();
			} else {
				dialog.dismiss();
				Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
}
