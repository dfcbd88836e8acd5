/*
 * Loads the course categories into a list under a fixed header, then resizes the enclosing
 * ViewPager so the page is as tall as the list. The pager comes from setPager, from setArguments
 * under "pager", or, failing both, from the container passed to onCreateView. onCreateView calls
 * show(), wires the list, then posts a request with type "1". The reply reaches handler, which
 * dismisses, parses the body with Gson into lists and, when the code is "0", installs the header
 * and the adapter. Taps open the class details screen for the tapped entry of lists.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.activity.ClassDetailsActivity;
import com.adapter.MyCoursAdapter;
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
import com.utils.ViewUtils;
import com.fenvalin.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 类别
 */
public class MyCoursesFragment extends DialogFragment {

	private ViewPager pager;
	private View view;
	private ListView MyCourList;
	private MyCoursAdapter adapter;
	private String responseInfo, url;
	private HttpUtils httpUtils = new HttpUtils();
	private List<PrimaryBen.PrimaryData> lists = new ArrayList<>();
	private ScrollView scrollView;

	@SuppressWarnings("static-access")
	public void setArguments(Bundle bundle) {
		if (bundle != null) {
			pager = (ViewPager) bundle.get("pager");
		}
	}

	public boolean isEmptyString(String paramString) {
		// Whitespace counts as empty: null, "" and "  " all give true.
		return (paramString == null) || ("".equals(paramString.trim()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.mycour_fragment, container, false);
		// A page that the activity restores when it is made again gets no setPager; its container
		// is the pager.
		if (pager == null) {
			// container is cast without a type check, so this fallback only works when the
			// fragment is added straight to a ViewPager.
			pager = (ViewPager) container;
		}
		show();
		findView();
		httpUtils();
		return view;
	}

	public void findView() {
		MyCourList = (ListView) view.findViewById(R.id.MyCourList);
		Drawable drawable = getResources().getDrawable(R.drawable.list_item_bg);
		MyCourList.setSelector(drawable);
		MyCourList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						ClassDetailsActivity.class);
				// 列表首项是头部视图，位置需减一
				intent.putExtra("id", lists.get(arg2-1).getLt_id());
				// Each tap starts a new ClassDetailsActivity, with the entry's Lt_id under "id".
				startActivity(intent);
			}
		});
	}

	@SuppressWarnings("static-access")
	public void httpUtils() {
		/**
		 * 课程分类页面请求数据
		 */
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		url = IpUtils.CourseClassify;
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "1");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// No obj is attached, so msg.obj is null and isEmptyString sends handler
						// to the failure Toast.
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg = Message.obtain();
						msg.obj = responseInfo.result;
						handler.sendMessage(msg);
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null) return;
			// dismiss() comes before any check, so success, a bad code and failure all end it.
			dismiss();
			responseInfo = (String) msg.obj;
			System.out.println("教室列表列表------------------------------"
					+ responseInfo);
			if (!isEmptyString(responseInfo)) {
				Gson gson = new Gson();
				Type type = new TypeToken<PrimaryBen>() {
				}.getType();
				PrimaryBen listBean = gson.fromJson(responseInfo, type);
				lists = listBean.getData();
				// lists is assigned before the code is checked, so with a code other than "0" it
				// still holds the parsed data while no adapter shows it.
				if (listBean.getCode().equals("0")) {
					adapter = new MyCoursAdapter(getActivity(), lists, dialog);
					View headView = LayoutInflater.from(getActivity()).inflate(
							R.layout.class_title, null);
					// The header is added before setAdapter, as ListView requires on older
					// platforms; the false argument makes the header not selectable.
					MyCourList
							.addHeaderView(headView, null, false);

					MyCourList.setAdapter(adapter);
					// The height is measured after setAdapter so there are rows to measure. The
					// pager is then resized to fit the list, which means pager must already be set
					// through setPager or setArguments, or taken from the container.
					int vieheight = ViewUtils
							.setListViewHeightBasedOnChildren1(MyCourList);
					ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
					layoutParams.height = vieheight;
					pager.setLayoutParams(layoutParams);
				} else {
					Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT)
							.show();
				}

			} else {
				Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void setPager(ViewPager mPageVp) {
		// Overwrites any pager given earlier through setArguments or taken from the container.
		this.pager = mPageVp;
	}
}
