/*
 * Loads a course category grid from the server once per view creation and opens a detail screen
 * for a tapped cell. After findView wires the grid, httpUtils posts type=1 to
 * IpUtils.CourseClassify. Both network callbacks hand a string to the handler, which runs on the
 * main looper, parses it with Gson into PrimaryBen and binds a new adapter. An empty string stands
 * for failure. The click listener reads datalist, so datalist must stay the same list the adapter
 * was built from.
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

/**
 * 功能是什么？课程分类的展示
 * 
 */
public class PrimaryFragment extends Fragment{

	private View view;
	private GridView pri_gridview;
	private PrimaryGridItemAdapter adapter;
	private String responseInfo;
	private String url;
	private HttpUtils httpUtils = new HttpUtils();
	/**
	 * Starts empty so the field is never null before the first reply; the handler replaces it with
	 * the parsed list rather than filling it in place.
	 */
	private List<PrimaryBen.PrimaryData> datalist= new ArrayList<PrimaryBen.PrimaryData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.primary_fragment, container, false);
		findView();
	
		httpUtils();
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	public void findView()
	{
		pri_gridview= (GridView) view
				.findViewById(R.id.pri_gridview);
		pri_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
									long l) {
				Intent intent = new Intent(getActivity(), ClassDetailsActivity.class);
				// Position i indexes datalist directly, so the grid must show datalist one to one;
				// the item's lt_id goes to ClassDetailsActivity under the key "id".
				intent.putExtra("id",datalist.get(i).getLt_id());
				startActivity(intent);
				// Shows the 1-based position, e.g. the first cell (i = 0) gives "item1".
				Toast.makeText(getActivity(), "item"+(i+1), Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Created with no looper argument, so it runs on the looper of the thread that constructs the
	 * fragment; this moves results off the HTTP callback before views are touched.
	 */
	private Handler handler =  new Handler(){
		public void handleMessage(android.os.Message msg) {
			// A reply that arrives after the fragment has left its activity is dropped, since the
			// adapter and the Toast need a context.
			if (getActivity() == null) return;
			responseInfo = (String) msg.obj;
			System.out.println("课程分类入门页面------------------------------"+ responseInfo);
			if(!responseInfo.equals("")){
				Gson gson = new Gson();
				Type type = new TypeToken<PrimaryBen>() {}.getType();
				PrimaryBen ben = gson.fromJson(responseInfo, type);
				// Reassigned before the adapter is built so that the click listener and the
				// adapter read the same list.
				datalist = ben.getData();
				adapter=new PrimaryGridItemAdapter(getActivity(), datalist);
				pri_gridview.setAdapter(adapter); 
	
			}else {
				Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
			}
		}; 
	};
	public void httpUtils(){
		httpUtils.configCurrentHttpCacheExpiry(10000);
		url = IpUtils.CourseClassify;
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "1");
		 httpUtils.send(HttpRequest.HttpMethod.POST, 
				 url,
				   params, 
			 new RequestCallBack<String>() {
			 @Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message msg=Message.obtain();
				msg.obj=responseInfo.result;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Posts an empty string, which the handler's equals("") check sends to the failure
				// branch.
				handler.sendMessage(handler.obtainMessage(0, ""));
			}
		});
	}

}
