/*
 * Shows the lessons of one course in a swiping ViewPager, with a blurred background taken from the
 * current lesson's icon. onCreate opens a progress dialog and posts the course id from the intent
 * to the server; handler then fills the pager through ClassroomAdapter and sets the lesson
 * counter. Each page change loads the new icon, and Imagehandler runs the blur when XutilsBitMap
 * reports back. A "finish" broadcast carrying a download url marks the matching lesson's page as
 * downloaded. The connectivity receiver lives from onCreate to onDestroy, and the "finish"
 * receiver from onStart to onStop.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.ClassroomAdapter;
import com.fenririo.ClassDatailsBen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ip.utilse.IpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.utils.DownloadInfo;
import com.utils.DownloadManager;
import com.utils.FastBlur;
import com.utils.NetReceiver;
import com.utils.XutilsBitMap;
import com.widget.CustomProgressDialog;
import com.fenvalin.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情
 * 
 * 
 */
public class ClassDetailsActivity extends FragmentActivity implements
		View.OnClickListener {
	// 开始学习
	private Button classbuttonPlay;
	// 页面Viewpager
	private ViewPager viewPager;
	// 新的View
	private RelativeLayout viewPagerContainer;
	// 背景的图片
	private ImageView ClassImageBager;
	// 要请求的地址
	private String url;
	// 解析返回的数据
	private String responseInfo;
	// 初始化list集合
	private List<ClassDatailsBen.classData> list = new ArrayList<ClassDatailsBen.classData>();
	// 初始化适配器
	private ClassroomAdapter adapter;
	// 上个界面、上类ID
	private String id;
	// 初始化加载图片工具类
	private XutilsBitMap bitMap;
	// 返回的按钮
	private ImageButton Class_goback;
	// 广告
	private TextView ADAD;
	// 名字
	private String name;
	// 数字
	private TextView Mnum;
	// 当前的页面
	private TextView Snum;
	private TextView test;
	private DownloadInfo downloadInfo;
	private DownloadManager downloadManager;
	private PreferencesCookieStore preferencesCookieStore;
	// httpUtils的请求方式
	private HttpUtils httpUtils = new HttpUtils();
	//进度条
	private CustomProgressDialog dialog;
	// 网络变化的广播接收器，onDestroy里注销
	private NetReceiver mReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classdetails_activity);
		// The dialog must exist before the request is sent, because handler dismisses it on both
		// outcomes.
		show();
		//获取上个界面传过来的ID
		id = getIntent().getStringExtra("id");
		System.out.println("id是什么？-----------"+id);
		findView();
		httpUtils();
		//获取屏幕大小
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        // This is set after httpUtils() but still before it is used. The response reaches handler
        // on the main thread, which runs only after onCreate returns, and handler reads
        // mScreenWidth for the page margin.
        mScreenWidth = dm.widthPixels;  
        mScreenHeight = dm.heightPixels; 
        //开启广播得到网络变化的状态码
        mReceiver=new  NetReceiver();
         IntentFilter mFilter =new  IntentFilter(); 

       //添加相应的Action
          mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE" ); 
          registerReceiver(mReceiver, mFilter); 

	}
	public void findView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPagerContainer = (RelativeLayout) findViewById(R.id.pager_layout);
		ClassImageBager = (ImageView) findViewById(R.id.ClassImageBager);
		Class_goback = (ImageButton) findViewById(R.id.Class_goback);
		Snum = (TextView) findViewById(R.id.Snum);
		Mnum = (TextView) findViewById(R.id.Mnum);
		ADAD = (TextView) findViewById(R.id.ADAD);
		test = (TextView) findViewById(R.id.test);
		MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();
		viewPager.setOnPageChangeListener(myOnPageChangeListener);
		// Touches on the container around the pager are passed to the pager, so a swipe that
		// starts outside the pager's bounds still turns pages.
		viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return viewPager.dispatchTouchEvent(arg1);
			}
		});
	Class_goback.setOnClickListener(this);
	}
	// 显示进度条
	protected void show() {
		dialog = CustomProgressDialog.createDialog(this);
		dialog.setMessage("加载中...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
	}
	//网络请求
	public void httpUtils() {
      httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
      url = IpUtils.CourseDatails;
		RequestParams params = new RequestParams();
		params.addBodyParameter("ltId", id);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Message msg = Message.obtain();
						msg.obj = arg0.result;
						handler.sendMessage(msg);
					}
				});
	};

	// 实现Hander进行UI控件更改
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// On failure the empty message has a null obj, which isEmptyString treats as empty.
			responseInfo = (String) msg.obj;
			System.out.println("课程详情------------------------------"+responseInfo);
			if (!isEmptyString(responseInfo)) {
				Gson gson = new Gson();
				Type type = new TypeToken<ClassDatailsBen>() {
				}.getType();
				ClassDatailsBen datailsBen = gson.fromJson(responseInfo, type);
				// list is replaced with the parsed data, and onPageSelected and receiver read
				// these items.
				list = datailsBen.getData();
				adapter = new ClassroomAdapter(ClassDetailsActivity.this, list);
				// 给viewPager定义适配器
				viewPager.setAdapter(adapter);
				// 添加缓存
				viewPager.setOffscreenPageLimit(list.size());
				// Sets the gap between pages, e.g. a 1080 px wide screen gives 1080 / 17 = 63 px.
				viewPager.setPageMargin(mScreenWidth / 17);
				// 第一次进入的背景页面（没有课时就没有背景）
				if (!list.isEmpty()) {
					String url = IpUtils.CourseDatailsImage + list.get(0).getLc_icon();
					bitMap = new XutilsBitMap(ClassDetailsActivity.this,Imagehandler);
					bitMap.display(ClassImageBager, url);
				}
				// 获取课程的集数
				int allmunm = list.size();
				// With an empty list the counter reads 1 of 0 and no background is loaded.
				String strmnum = String.valueOf(allmunm);
				//设置当集和课程的总集数
				Mnum.setText(strmnum);
				Snum.setText("1");
				ADAD.setVisibility(View.VISIBLE);
				dialog.dismiss();
			} else {
				dialog.dismiss();
				Toast.makeText(ClassDetailsActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
			}
		};

	};

	private int mScreenWidth;
	private int mScreenHeight;
	@SuppressLint("HandlerLeak")
	private Handler Imagehandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only a message with what 0 from the XutilsBitMap built with this handler starts the
			// blur; other values are ignored.
			switch (msg.what) {
			case 0:
				applyBlur();
				break;
			}
		};
	};
    @SuppressLint("NewApi")
	private void blur(Bitmap bkg, View view) {
		System.currentTimeMillis();
		float radius = 10;
		float scaleFactor = 8;
		// The overlay is 1/8 of the view's measured size, e.g. 720×400 gives 90×50, so the
		// radius-10 blur runs on far fewer pixels.
		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft() / scaleFactor, view.getTop()
				/ scaleFactor);
		// The source bitmap is drawn shrunk into the small overlay, by 1/8 horizontally and 2/8
		// vertically.
		canvas.scale(1 / scaleFactor, 2 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		// overlay2 is the full size of the view. The small blurred overlay is scaled back up onto
		// it by factors chosen from the screen width.
		Bitmap overlay2 = Bitmap.createBitmap(view.getMeasuredWidth(),view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas2 = new Canvas(overlay2);

		canvas2.translate(view.getLeft(), view.getTop());
		WindowManager windowmanager = getWindow().getWindowManager();
		int screenWidth = windowmanager.getDefaultDisplay().getWidth();
		windowmanager.getDefaultDisplay().getHeight();
		// Widths up to 480 px get no scale, up to 540 px get 9×12, up to 800 px get 12×15, and
		// wider screens get 18×23. E.g. a 1080 px screen takes the last branch.
		if (screenWidth <= 240) {
		// 在这里添加一个系数 可以随着屏幕侧变化 自行设置
			System.out.println("sssssssssssssssssssssssss----------111111");
		} else if (screenWidth <= 320) {
			System.out.println("sssssssssssssssssssssssss----------222222");
		} else if (screenWidth <= 480) {
			System.out.println("sssssssssssssssssssssssss----------333333");
		} else if (screenWidth <= 540) {
			System.out.println("sssssssssssssssssssssssss----------444444");
			canvas2.scale(9, 12);
		} else if (screenWidth <= 800) {
			canvas2.scale(12, 15);
			System.out.println("sssssssssssssssssssssssss----------555555");
		} else {
			System.out.println("sssssssssssssssssssssssss----------666666");
			canvas2.scale(18, 23);
		}
		Paint paint2 = new Paint();
		paint2.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas2.drawBitmap(overlay, 0, 0, paint2);
		// setBackground needs API 16, hence the NewApi suppression on this method.
		view.setBackground(new BitmapDrawable(getResources(), overlay2));
	}

	private void applyBlur() {
		// A null bitmap leaves the background unchanged.
		Bitmap bmp = bitMap.getBitmap();
		if (bmp != null) {
			blur(bmp, ClassImageBager);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.Class_goback:
			finish();
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		//添加过滤器，只接收下面的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("finish");
		// Registered in onStart and removed in onStop so the two calls stay paired. This receiver
		// hears only the "finish" action.
		registerReceiver(receiver,filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		//注销广播接受器
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy() to match the registration in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	// 当我滑动界面时要进行的操作Touch事件的操作
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int positon, float arg1, int arg2) {
			
		   
			// Invalidates the container on every scroll step so it is redrawn while the pager
			// moves.
			if (viewPagerContainer != null) {
				viewPagerContainer.invalidate();
			}
		}

		// 更改当前的状态
		public void onPageSelected(int position) {
			// 当我滑动到新的页面时候的页面的操作
			String url = IpUtils.CourseDatailsImage + list.get(position).getLc_icon();
			bitMap = new XutilsBitMap(ClassDetailsActivity.this, Imagehandler);
			bitMap.display(ClassImageBager, url);
			int allmunm = list.size();
			String strmnum = String.valueOf(allmunm);
			String strsnum = String.valueOf(position+1);
			Mnum.setText(strmnum);
			Snum.setText(strsnum);

			}
		}
	// 数据的判空
	public boolean isEmptyString(String str) {
		// Null or whitespace-only strings count as empty.
		return str == null || "".equals(str.trim());
	}

	//监听广播事件，更改界面
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				String url = intent.getStringExtra("url");
				// If no item's local download url matches, pos stays -1 and the tag lookup below
				// uses -1.
				int pos=-1;
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).getLocal_down_url().equals(url)){
						//相等就得到本条目的位置
						pos=i;
						break;
					}
				}
				//通过findViewWithTag找到该条目对应的视图
				View view = viewPager.findViewWithTag(pos);
				// 没有对应的条目视图时不做处理
				if (view == null) {
					// A null view, for instance when pos is -1 and no page has that tag, ends the
					// handling here.
					return;
				}
				//再从这个视图中，找到显示下载提示的TextView和下载按钮
				TextView sta = (TextView) view.findViewById(R.id.textStatus);
				ImageButton imageView = (ImageButton) view.findViewById(R.id.class_ImageButton);
				//根据下载状态更改界面
				sta.setText("下载完成");
				imageView.setVisibility(View.GONE);
				// The views are changed directly first, and notifyDataSetChanged then asks the
				// pager to refresh from the adapter.
				adapter.notifyDataSetChanged();
			}
		}
	};
	
}
