/*
 * Banner that pages through images in a ViewPager, shows one dot per image beneath it, and turns a
 * page every CYCLE_DELAY milliseconds. The listener loads each image into its ImageView and
 * receives clicks. The timer is a single Runnable posted on mHandler, so every start removes any
 * pending post first. A touch pauses the timer, and a page change from any source repaints the
 * dots.
 */
package com.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvalin.R;

import java.util.ArrayList;

/**
 * 轮播广告：ViewPager显示图片，下方圆点指示当前页，每隔几秒自动翻到下一张
 */
public class ImageCycleView extends LinearLayout {

	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(int position, View imageView);
	}

	private static final long CYCLE_DELAY = 3000;
	private ViewPager mAdvPager;
	private LinearLayout mGroup;
	private ArrayList<String> mImageUrlList = new ArrayList<String>();
	/**
	 * Called for every page created and every page click, so it must be non-null once images are
	 * set.
	 */
	private ImageCycleViewListener mImageCycleViewListener;
	private Handler mHandler = new Handler();

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mGroup = (LinearLayout) findViewById(R.id.viewGroup);
		mAdvPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/**
	 * 装入图片地址（stype：调用方都传1，无其他样式）并开始轮播
	 */
	public void setImageResources(ArrayList<String> imageUrlList,
			ImageCycleViewListener imageCycleViewListener, int stype) {
		mImageUrlList = imageUrlList;
		mImageCycleViewListener = imageCycleViewListener;
		mGroup.removeAllViews();
		// Dots are 8dp with 4dp margins on each side; at density 2 that gives 16 px dots and 8 px
		// margins.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < imageUrlList.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			dot.setLayoutParams(params);
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			// Each dot gets its own GradientDrawable, so showDot can recolour one without
			// affecting the others.
			dot.setBackground(shape);
			mGroup.addView(dot);
		}
		mAdvPager.setAdapter(new ImageCycleAdapter());
		// Lights dot 0 to match the first page shown with the new adapter.
		showDot(0);
		startImageCycle();
	}

	/**
	 * 开始（重新计时）自动轮播
	 */
	public void startImageCycle() {
		// Removing first leaves at most one pending post, so repeated calls restart the wait
		// instead of stacking extra page turns.
		mHandler.removeCallbacks(mImageTimerTask);
		mHandler.postDelayed(mImageTimerTask, CYCLE_DELAY);
	}

	/**
	 * 停止自动轮播
	 */
	public void stopImageCycle() {
		mHandler.removeCallbacks(mImageTimerTask);
	}

	private void showDot(int position) {
		for (int i = 0; i < mGroup.getChildCount(); i++) {
			((GradientDrawable) mGroup.getChildAt(i).getBackground())
					.setColor(i == position ? 0xffffffff : 0x80ffffff);
		}
	}

	private Runnable mImageTimerTask = new Runnable() {
		public void run() {
			// 控件已离开窗口就不再轮播
			if (getWindowToken() == null || mImageUrlList.isEmpty()) {
				return;
			}
			// Wraps to the first page after the last; with 4 images, page 3 goes to 0.
			mAdvPager.setCurrentItem((mAdvPager.getCurrentItem() + 1)
					% mImageUrlList.size());
			// The task reposts itself, so it runs until it is removed or the check above stops it.
			mHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按住时暂停轮播，松开后重新计时
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mHandler.removeCallbacks(mImageTimerTask);
		} else if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			startImageCycle();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startImageCycle();
	}

	private class ImageCycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// position is captured when the page is made, so a click reports that image's
					// index in mImageUrlList.
					mImageCycleViewListener.onImageClick(position, v);
				}
			});
			container.addView(imageView);
			mImageCycleViewListener.displayImage(mImageUrlList.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// instantiateItem builds a fresh ImageView every time, so a destroyed view is simply
			// dropped.
			container.removeView((View) object);
		}
	}
}
