/*
 * Shows a song page in a full-screen web view and scrolls it automatically. The page URL is
 * IpUtils.SongBookDtatils with the "id" extra appended. A Handler runs ScrollRunnable over and
 * over; each run moves the outer scroll view down one pixel and reads the seek bar progress to
 * choose the next delay. The slide switch either shows the seek bar and restarts scrolling, or
 * hides it and stops scrolling. The back button, the back key and onDestroy remove pending
 * callbacks so no tick runs after the activity ends, and the screen is kept on and analytics are
 * reported only while resumed.
 */
package com.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ip.utilse.IpUtils;
import com.umeng.analytics.MobclickAgent;
import com.utils.MySeekBar;
import com.utils.NotifyingScrollView;
import com.fenvalin.R;

public class SongBookDetailMotorola extends FragmentActivity implements
		View.OnClickListener, MySeekBar.OnSeekBarChangeListener {

	private WebView webView;
	private ImageButton Motorola_back;
	private MySeekBar Motorola_seekBar;
	private RelativeLayout Motall_Rela;
	private NotifyingScrollView scrollview;
	private String Id;
	private Button Slide_switch;
	private int progresss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.songbook_motorola);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The id must be read before findView, which appends it directly to the base URL.
		Id = getIntent().getStringExtra("id");
		findView();
		// Starts auto-scrolling at once: the runnable waits for the page to load and keeps reposting
		// itself until the end of the page or until its callbacks are removed.
		mHandler.post(ScrollRunnable);
	}

	public void findView() {
		webView = (WebView) findViewById(R.id.Motorola_WebView);
		Motorola_back = (ImageButton) findViewById(R.id.Motorola_back);
		Motorola_seekBar = (MySeekBar) findViewById(R.id.Motorola_seekBar);
		Motall_Rela = (RelativeLayout) findViewById(R.id.Motall_Rela);
		// The 0 to 100 range feeds the delay formula in ScrollRunnable, where 100 gives the
		// shortest tick.
		Motorola_seekBar.setMax(100);
		scrollview = (NotifyingScrollView) findViewById(R.id.Motorola_ScrollView);
		scrollview.setOnClickListener(this);
		Slide_switch = (Button) findViewById(R.id.Slide_switch);
		Slide_switch.setOnClickListener(this);

		// Single-column layout reflows the page to the view width, so the content grows downward
		// for the outer scroll view to move through.
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(false); // 纵向滚动条不需要覆盖显示，也就是和网页内容在?同一侧
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示小方框
		webView.setHorizontalScrollbarOverlay(false); // 同上
		webView.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.loadUrl(IpUtils.SongBookDtatils + Id);
		Motorola_back.setOnClickListener(this);
		Motorola_seekBar.setOnSeekBarChangeListener(this);
		System.out.println("-----------------------"
				+ Motorola_seekBar.getProgress());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Motorola_back:
			count = 0;
			mHandler.removeCallbacks(ScrollRunnable);
			finish();
			break;
		case R.id.Slide_switch:
			// The seek bar's visibility serves as the on/off state of auto-scrolling, so the
			// switch reads it instead of a separate flag.
			if (Motorola_seekBar.getVisibility() == View.GONE) {
				Motorola_seekBar.setVisibility(View.VISIBLE);
				Slide_switch.setBackground(getResources().getDrawable(
						R.drawable.slide_switch_open));
				mHandler.post(ScrollRunnable);
			} else if (Motorola_seekBar.getVisibility() == View.VISIBLE) {
				Motorola_seekBar.setVisibility(View.GONE);
				count = 0;
				mHandler.removeCallbacks(ScrollRunnable);
				Slide_switch.setBackground(getResources().getDrawable(
						R.drawable.slide_switch_off));
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onProgressChanged(MySeekBar seekBar, int progress,
			boolean fromUser) {
		System.out.println("----------------------===" + progress);
	}

	@Override
	public void onStartTrackingTouch(MySeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(MySeekBar seekBar) {
		// ScrollRunnable reads getProgress() itself on every tick, so speed changes apply while
		// dragging and not only on release.
		progresss = seekBar.getProgress();
	}

	/**
	 * Remaining scroll distance, which is the container height minus the viewport height,
	 * recomputed on each tick.
	 */
	private int count = 0;
	private final Handler mHandler = new Handler();
	// Scrolls one pixel per tick; a higher seek bar progress shortens the delay
	private Runnable ScrollRunnable = new Runnable() {
		public void run() {
			// For a 3000 px container in a 1200 px viewport, count is 1800, so scrolling stops
			// once getScrollY reaches 1800.
			count = Motall_Rela.getMeasuredHeight() - scrollview.getHeight();
			// Content no taller than the viewport (the page has not loaded yet) leaves nothing to
			// scroll, so the runnable looks again after a tick; at the end of the page the chain ends.
			if (count > 0) {
				scrollview.scrollBy(0, 1);
				if (scrollview.getScrollY() >= count) {
					mHandler.removeCallbacks(this);
				} else {
					// Progress 0 gives 50 ms, progress 50 gives 27 ms (27.5 truncated), and
					// progress 100 gives 5 ms, which is about 20 to 200 pixels per second.
					int delay = (int) (50 - 0.45 * Motorola_seekBar
							.getProgress());
					mHandler.postDelayed(this, delay);
				}
			} else {
				mHandler.postDelayed(this, 50);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled; repeats from a held key fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			count = 0;
			mHandler.removeCallbacks(ScrollRunnable);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The screen stays on only while the activity is in front; onPause clears the flag again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		// Without this, a pending tick could run after destruction and touch views of a dead
		// activity.
		mHandler.removeCallbacks(ScrollRunnable);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		MobclickAgent.onPause(this);
	}

}
