/*
 * Builds the hot page: a banner of five fixed images, a strip of five fixed-width cells in one
 * row, and a grid of song books loaded from the server. onCreateView inflates the layout, calls
 * show(), finds the views, starts the request with type "1", then fills the banner and sizes the
 * strip from demourl. The reply reaches handler, which parses it with Gson into datalist and the
 * grid adapter and dismisses dialog; the grid's click listener reads that same datalist. findView
 * must run before the banner and strip code, because mAdView and Hot_horizontal_grid are only
 * assigned there.
 */
package com.quarevex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.activity.SongBookListActivity;
import com.adapter.HotFragmentAdapter;
import com.adapter.HotHorizontalAdapter;
import com.adapter.SongBookPager;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.CustomerScrollView;
import com.utils.ImageCycleView;
import com.fenvalin.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HotFragment extends DialogFragment{
	/**
	 * 热门fragment
	 */
 
	private View view;
	private HotFragmentAdapter adapter;
	private HttpUtils httpUtils=new HttpUtils();
	private GridView pri_gridview ;
	private String responseInfo,url;
	private List<SongBookBean.Data> datalist=new ArrayList<>();
	private ImageCycleView mAdView;
	private GridView Hot_horizontal_grid;
	private LinearLayout SongBook_pager_layout;
	private SongBookPager bookPager;
	private int mScreenWidth, mScreenHeight;
	private List<View> listViews;
	private String[] rs;
	private String MusicListId;
	private CustomerScrollView Hot_ScrollView;
	/**
	 * Width of one strip cell in dp; onCreateView multiplies it by the screen density to get
	 * pixels.
	 */
	private int length=190;
	/**
	 * Five comma-separated ids; once split, their count sets the strip's column count and total
	 * width, and the array is handed to HotHorizontalAdapter.
	 */
	private String demourl="6097eae39f7ebe1d910eb4e8ec718902,e53f7cda6756f98efcd55c7d097ad404,4c4d53313c0f4bac05f429875f160bc5" +
			",9d03385c1474cbabbdeaedcdac1b4062,d0a01f4012061d69839627c79d0e75d7"; 
	/**
	 * 
	 * 此集合存放广告的url
	 */
	private ArrayList<String> mImageUrl = null;
	/**
	 * Banner image URLs, each made of IpUtils.DemoUrl followed by one of the ids also listed in
	 * demourl.
	 */
	private String imageUrl1=IpUtils.DemoUrl+"6097eae39f7ebe1d910eb4e8ec718902",
			imageUrl2=IpUtils.DemoUrl+"e53f7cda6756f98efcd55c7d097ad404",
			imageUrl3=IpUtils.DemoUrl+"4c4d53313c0f4bac05f429875f160bc5",
			imageUrl4=IpUtils.DemoUrl+"9d03385c1474cbabbdeaedcdac1b4062",
			imageUrl5=IpUtils.DemoUrl+"d0a01f4012061d69839627c79d0e75d7";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		view=inflater.inflate(R.layout.hot_fragment, container,false);
		show();
		findView();
		httpUtils();
		/**
		 * 控件自适应屏幕
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		mImageUrl = new ArrayList<String>();
		mImageUrl.add(imageUrl1);
		mImageUrl.add(imageUrl2);
		mImageUrl.add(imageUrl3);
		mImageUrl.add(imageUrl4);
		mImageUrl.add(imageUrl5);
		// The URLs are passed in insertion order, so the first banner image is imageUrl1;
		// mAdCycleViewListener loads each image and handles taps.
		mAdView.setImageResources(mImageUrl, mAdCycleViewListener,1);
		bookPager=new SongBookPager(getActivity(), mImageUrl);
		
		/*控制横行滑动gridview*/
		rs=demourl.split(",");
		System.out.println("你是干什么的========"+rs);
		
		DisplayMetrics dis=new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dis);
		float density=dm.density;
		// The grid is made exactly as wide as all its columns side by side, so the cells sit in
		// one row instead of wrapping: with 5 ids, length 190 and density 2.0 this gives 5*190*2 =
		// 1900 px, and an item width of 380 px.
		int gridviewWidth=(int)(rs.length*length*density);
		int itemWidth=(int)(length*density);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		Hot_horizontal_grid.setLayoutParams(params);
		Hot_horizontal_grid.setColumnWidth(itemWidth);
		Hot_horizontal_grid.setVerticalSpacing(10);
		// NO_STRETCH, together with a column count equal to rs.length, keeps every cell at
		// itemWidth.
		Hot_horizontal_grid.setStretchMode(GridView.NO_STRETCH);
		Hot_horizontal_grid.setNumColumns(rs.length);
		HotHorizontalAdapter adapter=new HotHorizontalAdapter(getActivity(), rs);
		Hot_horizontal_grid.setAdapter(adapter);
		
		return view;
	}
	public void  httpUtils() {
		/**
		 * 热门页请求数据
		 */
		httpUtils.configCurrentHttpCacheExpiry(10*1000);
		url=IpUtils.Categories;
		RequestParams params=new RequestParams();
		// Same Categories URL as the genre page, but with type "1".
		params.addBodyParameter("type", "1");
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failure is sent as an empty string so that handler takes its failure branch.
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
		pri_gridview=(GridView) view.findViewById(R.id.hot_gridview);
		mAdView = (ImageCycleView) view.findViewById(R.id.Hot_view);
		Hot_horizontal_grid=(GridView) view.findViewById(R.id.Hot_horizontal_grid);
		Hot_ScrollView=(CustomerScrollView) view.findViewById(R.id.Hot_ScrollView);
		pri_gridview.setSelector(new ColorDrawable(0));
		pri_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent(getActivity(),SongBookListActivity.class);
				// Unlike the genre page, the title is passed as well; arg2 indexes datalist
				// directly because this grid has no header.
				intent.putExtra("id", datalist.get(arg2).getMt_id());
				intent.putExtra("title", datalist.get(arg2).getMt_title());
				startActivity(intent);
				
			}
		});
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private Handler handler=new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Drops a reply that arrives after the fragment has left its activity, since the
			// adapter and the Toast need the activity.
			if (getActivity() == null) return;
			responseInfo = (String) msg.obj;
			System.out.println("曲库热门页面------------------------------"
					+ responseInfo);
			// Only a non-empty body is parsed; an empty one (a failed request) closes the dialog
			// and says so.
			if (!responseInfo.equals("")) {
				Gson gson = new Gson();
				Type type = new TypeToken<SongBookBean>() {
				}.getType();
				SongBookBean gridItem = gson.fromJson(responseInfo, type);
				datalist = gridItem.getData();
				adapter=new HotFragmentAdapter(getActivity(), datalist);
				pri_gridview.setAdapter(adapter);
				
				dialog.dismiss();
			} else {
				dialog.dismiss();
				Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
			// A banner tap only shows the tapped position in a Toast; no screen is opened.
			Toast.makeText(getActivity(), "position->"+position, Toast.LENGTH_SHORT).show();
			
		}

		// ImageLoader.getInstance() returns the library's shared instance, which loads the URL
		// into imageView asynchronously.
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			/**
			 * 用ImageLoader显示网络图片
			 */
			ImageLoader.getInstance().displayImage(imageURL, imageView);
			
			
		}
	};

}
