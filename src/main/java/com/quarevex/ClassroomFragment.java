/*
 * Builds a screen with a title, an ImageCycleView banner fed five fixed URLs, and a ViewPager
 * holding a single MyCoursesFragment. onCreateView runs findById, then init, then fills the
 * banner. mAdCycleViewListener loads each banner image through ImageLoader and toasts the tapped
 * position. newInstance keeps one shared instance in a static field.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fragmentadapter.FragmentAdapter;
import com.ip.utilse.IpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.CustomerScrollView;
import com.utils.ImageCycleView;
import com.fenvalin.R;

import java.util.ArrayList;
import java.util.List;

public class ClassroomFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = ClassroomFragment.class.getSimpleName();

	private ViewPager mPageVp;

	private ImageView mTabLineIv;// 卡片游标

	/**
	 * Static, so one fragment is shared by every newInstance call for as long as the class stays
	 * loaded.
	 */
	private static ClassroomFragment instance;
	private FragmentTransaction ft;

	private MyCoursesFragment mMyCourses;//我的音乐


	private FragmentAdapter mFragmentAdapter;//adapter绑定（viewPage/fragment)
	/**
	 * This field outlives each view, which is why init clears it before adding.
	 */
	private List<Fragment> mFragmentList = new ArrayList<>();

	private ArrayList<String> mImageUrl = null;
	/**
	 * Each URL is IpUtils.DemoUrl with a fixed suffix appended. onCreateView adds all five to
	 * mImageUrl in this order.
	 */
	private String imageUrl1 = IpUtils.DemoUrl + "6097eae39f7ebe1d910eb4e8ec718902";
	private String imageUrl2 = IpUtils.DemoUrl + "e53f7cda6756f98efcd55c7d097ad404";
	private String imageUrl3 = IpUtils.DemoUrl + "4c4d53313c0f4bac05f429875f160bc5";
	private String imageUrl4 = IpUtils.DemoUrl + "9d03385c1474cbabbdeaedcdac1b4062";
	private String imageUrl5 = IpUtils.DemoUrl + "d0a01f4012061d69839627c79d0e75d7";

	// 辅助排版 setText.
	private TextView MusicTexthead;

	// 标识当前页面用
	private int currentIndex;

	 private View view;
	private int screenWidth;/**< 屏幕分辨率横向 **/

	private ImageCycleView mAdView;// 轮巡广告
	/**
	 * Static, so newInstance can reach the scroll view of the most recently inflated layout before
	 * onCreateView runs again.
	 */
	private static CustomerScrollView scroll_view;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		super.onViewStateRestored(savedInstanceState);

		System.out.println(TAG + "--------OnCreateView");

		view = inflater.inflate(R.layout.classsroom_fragment, container, false);

		// 初始化 FragmentView
		findById();
		// Has to come after findById, because init hands mPageVp to the child fragment and to the
		// pager adapter.
		init();

		// A new list is made each time the view is created, so the banner never receives the URLs
		// twice.
		mImageUrl = new ArrayList<String>();

		mImageUrl.add(imageUrl1);
		mImageUrl.add(imageUrl2);
		mImageUrl.add(imageUrl3);
		mImageUrl.add(imageUrl4);
		mImageUrl.add(imageUrl5);

		// mAdCycleViewListener is a field initialized at construction, so it is already set when
		// passed here.
		mAdView.setImageResources(mImageUrl, mAdCycleViewListener,1);

		return view;
	}


	private void findById() {

		// 设置标题
		MusicTexthead = (TextView) view.findViewById(R.id.Texthead);
		MusicTexthead.setText("腰果音乐");

		mPageVp = (ViewPager) view.findViewById(R.id.id_page_vp);

		// 广告条
		mAdView = (ImageCycleView) view.findViewById(R.id.ad_view);

		scroll_view = (CustomerScrollView) view.findViewById(R.id.scroll_view);

	}


	public void onStart() {
		super.onStart();
		System.out.println("onStart-------");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("onStop------");
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume-----");
	}

	public static ClassroomFragment newInstance(){

		if (instance == null) {

			instance = new ClassroomFragment();
		}

		// Null only before the first layout inflation; after that, every newInstance call scrolls
		// that view with fullScroll(0).
		if (scroll_view != null) {
			scroll_view.fullScroll(0);
		}

		return instance;
	}

	private void init(){

		mMyCourses = new MyCoursesFragment();

		// 加入Fragment
		mFragmentList.clear();
		mFragmentList.add(mMyCourses);

		mMyCourses.setPager(mPageVp);

		// Passes the activity's support fragment manager, not this fragment's child manager, to
		// FragmentAdapter.
		mFragmentAdapter = new FragmentAdapter(getActivity()
				.getSupportFragmentManager(), mFragmentList);

		mPageVp.setAdapter(mFragmentAdapter);
		mPageVp.setCurrentItem(0);
	}


	public void onClick(View v) {

		switch (v.getId()) {

			default:
				break;
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);

		System.out.println(TAG+"--------onHiddenChanged---------------"+hidden);
	}


	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		public void onImageClick(int position, View imageView) {

			Toast.makeText(getActivity(),"position->"+position,Toast.LENGTH_SHORT).show();

		}

		@Override
		public void displayImage(String imageURL, final ImageView imageView) {

			ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用ImageLoader加载图片

		}

	};


	@Override
	public void onPause() {
		super.onPause();
		System.out.println(TAG+"----------onPause--------------");
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// onDestroy and then onDetach both call stopImageCycle, so it runs twice when the fragment
		// goes away.
		mAdView.stopImageCycle();

	}

	@Override
	public void onDetach() {
		super.onDetach();
		mAdView.stopImageCycle();
	}
}
