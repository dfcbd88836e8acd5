/*
 * Shows a song's detail screen. On create it opens a modal progress dialog and posts the song id
 * and stored user id to a detail endpoint. The response comes back through a main-thread Handler
 * that fills in the name, author, favourite icon, chord grid and images, then dismisses the
 * dialog. The cover loader is handed a second Handler, which draws a shrunken, blurred copy of the
 * cover as the header background. Scrolling fades the header background in and the title out. A
 * Runnable reposted on its own Handler auto-scrolls the page at a speed taken from a seek bar, and
 * buttons toggle that scrolling, request a favourite toggle and slide the chord strip in and out.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.adapter.HorGridAdapter;
import com.fenririo.Collect;
import com.fenririo.SongBookDetailBean;
import com.quarevex.ScoreFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ip.utilse.IpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.utils.AlphaForegroundColorSpan;
import com.utils.FastBlur;
import com.utils.NotifyingScrollView;
import com.utils.RoundImageView;
import com.utils.XutilsBitMap;
import com.widget.CustomProgressDialog;
import com.fenvalin.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the click listener for every button and the change listener for the speed
 * seek bar, so all clicks route through onClick by view id.
 */
public class SongBookDetailActivity extends FragmentActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private FrameLayout	Fragment;
	private Fragment	fragment	= null;
	/**
	 * Index of the fragment that showFragment makes visible. It is static, so every instance of
	 * this activity shares the same value.
	 */
	private static int	current		= 0;	// 当前页面指示
	/**
	 * Filled by Fragments() with exactly one fragment, so the only valid index for current is 0.
	 */
	private List<Fragment>	mlist		= new ArrayList<Fragment>();
	private String		Id;
	private TextView	Song_name;	// 歌曲名字
	private TextView	Singer_name,	title;	// 歌手名
	private String		ImageUrl;	// 歌曲的头像
	private RoundImageView	Song_Image;
	private ImageView	Song_ImageGaosi;
	private ImageButton	detailback,		sharebutt, Score_but, Screen_but,
			Concern_but;	// 返回,分享,谱式,左右,收藏
	private XutilsBitMap	bitMap,	bitMap1;
	private Bitmap		bitmap;
	private LinearLayout	lift;
	private Button		staff_button;	// 吉他谱样子、隐藏
	private LinearLayout	All_Linear,	Slider, Slider1, Slider2,	all_bottom;	// 线性布局、所有的、左滑动的
	private GridView	gridView;	// 网格布局
	private HorizontalScrollView	hor;	// 水平滑动
	private RelativeLayout			Rela_title;
	private static boolean			statrc		= false;	// 从动开关
	private static int				sd			= 0;	// 从动的模式
	private HttpUtils				httpUtils	= new HttpUtils();
	private String					url;	// 请求地址
	private String					responseInfo;
	// 网络请求状况返回
	private Handler					handler		= new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				responseInfo = (String) msg.obj;
				System.out.println("歌曲详情------------------------------"
						+ responseInfo);
				// A failed request arrives as an empty message whose obj is null, so it lands in
				// the else branch with the same dialog dismissal and toast as a blank body.
				if (!isEmptyString(responseInfo)) {
					Gson gson = new Gson();
					Type type = new TypeToken<SongBookDetailBean>() {
					}.getType();
					SongBookDetailBean listItem = gson.fromJson(
							responseInfo, type);
					detailBean = listItem.getData();
					Song_name.setText(detailBean.getM_name());
					Singer_name.setText("- " + detailBean.getM_author()
							+ " -");
					// The chord button is shown only when the chord string has non-blank content.
					if (!isEmptyString(detailBean.getM_chords())) {
						staff_button.setVisibility(staff_button.VISIBLE);
					} else {
						staff_button.setVisibility(staff_button.GONE);

					}
					ImageUrl = IpUtils.MusicListImage
							+ detailBean.getM_icon();
					// Only this loader gets Imagehandler, so only it can trigger the blur. The
					// second loader just fills the round cover view from the same URL.
					bitMap = new XutilsBitMap(SongBookDetailActivity.this,
							Imagehandler);
					bitMap.display(Song_ImageGaosi, ImageUrl);
					bitMap1 = new XutilsBitMap(SongBookDetailActivity.this);
					bitMap1.display(Song_Image, ImageUrl);
					String image = detailBean.getM_chords();
					System.out.println("我要看看你是什么------" + image);
					// Each comma-separated chord becomes one grid column (none without chords). rs has
					// to be set before setGridView runs below.
					rs = image == null ? new String[0] : image.split(",");
					// A favourite state of "1" shows the selected icon and "2" the plain one. Any
					// other value leaves the icon as the layout set it.
					String state = detailBean.getIs_favorite();
					if (!isEmptyString(state)) {
						if (state.equals("1")) {
							Concern_but
									.setImageResource(R.drawable.collect_pitch);
						} else if (state.equals("2")) {
							Concern_but
									.setImageResource(R.drawable.collect);
						}
					}

					// setAlpha writes this string into the title, so the title fade has text only
					// once this detail response has been handled.
					mSpannableString = new SpannableString(
							detailBean.getM_name());
					// Must come after rs is assigned above, because the column count and grid
					// width are taken from rs.length.
					setGridView();
					dialog.dismiss();
				} else {
					dialog.dismiss();
					Toast.makeText(SongBookDetailActivity.this, "获取失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				responseInfo = (String) msg.obj;
				System.out.println("收藏-----------------" + responseInfo);
				// A blank body or failed request only shows a toast here. The progress dialog is
				// dismissed only on the non-blank path.
				if (!isEmptyString(responseInfo)) {
					Gson gson = new Gson();
					Type type = new TypeToken<Collect>() {
					}.getType();
					Collect listItem = gson.fromJson(responseInfo, type);
					// Code "0" means the server handled the toggle, and its data text then picks
					// the icon and toast. Any other code resets the icon to the plain state.
					if (listItem.getCode().equals("0")) {
						dialog.dismiss();
						if (listItem.getData().equals("收藏成功")) {
							Toast.makeText(SongBookDetailActivity.this,
									listItem.getData(), Toast.LENGTH_SHORT)
									.show();
							Concern_but
									.setImageResource(R.drawable.collect_pitch);
						} else if (listItem.getData().equals("取消收藏")) {
							Concern_but
									.setImageResource(R.drawable.collect);
							Toast.makeText(SongBookDetailActivity.this,
									listItem.getData(), Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						dialog.dismiss();
						Concern_but.setImageResource(R.drawable.collect);
						Toast.makeText(SongBookDetailActivity.this, "收藏失败",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(SongBookDetailActivity.this, "收藏失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

	};
	private SongBookDetailBean.Data	detailBean;
	/**
	 * Column width in dp. setGridView multiplies it by screen density to get pixels.
	 */
	private int						length		= 80;	// 网格界面的单元宽
	private static final ColorDrawable	TRANSPARENT_DRAWABLE	= new ColorDrawable(
																		android.R.color.transparent);
	private NotifyingScrollView		scrollview;	// 可监听滚动的ScrollView
	private TranslateAnimation		mShowAnimation,	mHideAnimation;
	private TranslateAnimation		tr;
	private int						searchLayoutTop;	// 滑动后 搜索栏的位置
	/**
	 * Recomputed on every scroll event, so a layout change is picked up on the next scroll.
	 */
	private int						lHeight;	// 标题的半透明效果（lHeight就是底层布局的上边缘减掉滑竿的高度）
	private RelativeLayout			layoutHead;	// 从动的下界面总布局
	private boolean					isShow;		// 吉他谱是否显示
	/**
	 * Stored when the user releases the seek bar. ScrollRunnable reads the bar's live progress
	 * instead.
	 */
	private int						progresss;	// 从动滑竿滑动的距离
	private SeekBar					seek;	// 从动滑竿
	/**
	 * Recomputed on each ScrollRunnable tick and reset to 0 whenever auto-scroll is stopped.
	 */
	private int						count		= 0;	// 可滚动的距离
	private String[]				rs;
	protected CustomProgressDialog	dialog;

	/**
	 * A single span instance whose alpha setAlpha changes before reapplying it to the title.
	 */
	private AlphaForegroundColorSpan	mAlphaForegroundColorSpan;
	private SpannableString				mSpannableString;

	/**
	 * Posts and cancels ScrollRunnable. It is kept separate from the network handler, so
	 * removeCallbacks here stops only the auto-scroll.
	 */
	private final Handler mHandler = new Handler();
	Bitmap b;

	/**
	 * Null and whitespace-only strings both count as empty, so "  " returns true.
	 */
	public boolean isEmptyString(String s) {
		return s == null || "".equals(s.trim());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题隐（这句要放在setcontentView前面）
		setContentView(R.layout.songbook_detail);
		this.show();
		Intent i = getIntent();
		Id = i.getStringExtra("id");// 用歌曲id请求歌曲名和歌手名
		isShow = false;
		httpUtils();
		findView();
		Fragments();
		showFragment();
		initAnimation();
		mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(
				Color.parseColor("#cccccc"));
	}

	@Override
	protected void onDestroy() {
		// Cancels any pending auto-scroll tick so it does not keep scrolling views of a finished
		// activity.
		mHandler.removeCallbacks(ScrollRunnable);
		super.onDestroy();
	}

	/**
	 * The show animation slides the chord strip in from one full width to the right. The hide
	 * animation slides it out to the right. Both last 200 ms.
	 */
	private void initAnimation() {
		// 向左滑出动画
		mShowAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		mHideAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		mShowAnimation.setDuration(200);
		mHideAnimation.setDuration(200);
	}

	// 网络请求获取数据
	public void httpUtils() {
		// 从登陆界面获取返回的
		SharedPreferences sp = getSharedPreferences("user", Activity.MODE_PRIVATE);
		// Defaults to an empty string when no user is stored, and the request is still sent with
		// that empty uId.
		String userId = sp.getString("userid", "");
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		url = IpUtils.MusicDetail; // 歌曲详情
		RequestParams params = new RequestParams();
		params.addBodyParameter("mId", Id);
		params.addBodyParameter("uId", userId);
		// Both outcomes go to handler as message 1. Success carries the body string and failure
		// carries no object.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseinfo) {
						Message msg = Message.obtain();
						msg.obj = responseinfo.result;
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler	Imagehandler	= new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				applyBlur(); // 加载高斯模糊效果
				break;

			default:
				break;
			}
		};
	};

	// 高斯模糊效果
	private void applyBlur() {
		// Does nothing while the loader has no bitmap yet.
		Bitmap bmp = bitMap.getBitmap();
		if (bmp != null) {
			blur(bmp, Song_ImageGaosi);
		}
	}

	@SuppressLint("NewApi")
	private void blur(Bitmap bkg, View view) {
		// 开始时间
		long startMs = System.currentTimeMillis();
		// A larger factor means a smaller intermediate bitmap, so the blur spreads further once it
		// is enlarged again.
		float scaleFactor = 8;// 数字越大，透明效果越大
		float radius = 10;
		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		overlay = FastBlur.doBlur(overlay, (int) radius, true);// 高斯模糊

		Bitmap overlay2 = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(overlay2);
		canvas.translate(view.getLeft(), view.getTop());

		// 获取屏幕宽度
		WindowManager windowmanager = getWindow().getWindowManager();
		int width = windowmanager.getDefaultDisplay().getWidth();
		// 获取屏幕高度
		int height = windowmanager.getDefaultDisplay().getHeight();
		// The upscale depends on screen width. Widths up to 480 get no extra scale, widths up to
		// 540 get 18×15, widths up to 800 get 12×15 then 2×2 (24×30 combined), and wider screens
		// get 35×29.
		if (width <= 240) {
			System.out.println("sssssssssssssssssssssssss----------111111");
		} else if (width <= 320) {
			System.out.println("sssssssssssssssssssssssss----------2222222");
		} else if (width <= 480) {
			System.out.println("sssssssssssssssssssssssss----------333333");
		} else if (width <= 540) {
			System.out.println("sssssssssssssssssssssssss----------4444444");
			canvas.scale(18, 15);
		} else if (width <= 800) {
			canvas.scale(12, 15);
			System.out.println("sssssssssssssssssssssssss----------555555555");
			canvas.scale(2, 2);
		} else {
			System.out.println("sssssssssssssssssssssssss----------66666666");
			canvas.scale(35, 29);
		}
		Paint paint2 = new Paint();
		paint2.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(overlay, 0, 0, paint2);
		view.setBackground(new BitmapDrawable(getResources(), overlay2));
	}

	/**
	 * Builds a single ScoreFragment for this song id. The reassignment from the list returns that
	 * same object.
	 */
	public void Fragments() {
		fragment = new ScoreFragment(Id);
		mlist.add(fragment);
		fragment = mlist.get(0);
	}

	/**
	 * Shows the fragment at index current, adding it to the container only if it is not added yet,
	 * and hides all the others. This makes repeated calls from onClick safe against double adds.
	 */
	private void showFragment() {
		android.support.v4.app.FragmentTransaction tr = getSupportFragmentManager()
				.beginTransaction().setTransitionStyle(
						FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		for (int i = 0; i < mlist.size(); i++) {
			Fragment f = mlist.get(i);
			if (i == current) {
				tr.show(f);
				if (!f.isAdded()) {
					tr.add(R.id.Fragment, f);
				}
			} else {
				tr.hide(f);
			}
		}
		tr.commit();
	}

	/**
	 * The chord strip starts hidden and the header background fully transparent. The seek range of
	 * 0–100 is what ScrollRunnable's delay formula expects.
	 */
	public void findView() {
		Song_name = (TextView) findViewById(R.id.Song_name);
		Singer_name = (TextView) findViewById(R.id.Singer_name);
		staff_button = (Button) findViewById(R.id.staff_button); // 吉他谱
		hor = (HorizontalScrollView) findViewById(R.id.staff_hor);
		gridView = (GridView) findViewById(R.id.staff_grid);
		lift = (LinearLayout) findViewById(R.id.staff_liftbut);
		all_bottom = (LinearLayout) findViewById(R.id.all_bottom);
		all_bottom.setVisibility(View.GONE);
		All_Linear = (LinearLayout) findViewById(R.id.all_Linear);
		title = (TextView) findViewById(R.id.titlt_Text);
		Fragment = (FrameLayout) findViewById(R.id.Fragment);
		Song_ImageGaosi = (ImageView) findViewById(R.id.Song_ImageGaosi);
		Song_Image = (RoundImageView) findViewById(R.id.Song_Image);
		Slider = (LinearLayout) findViewById(R.id.Slider1);
		scrollview = (NotifyingScrollView) findViewById(R.id.sv_layout);
		layoutHead = (RelativeLayout) findViewById(R.id.ll_head);
		seek = (SeekBar) findViewById(R.id.seekBar1);
		Slider2 = (LinearLayout) findViewById(R.id.Slider2);
		Slider1 = (LinearLayout) findViewById(R.id.Slider1); // 从动
		Rela_title = (RelativeLayout) findViewById(R.id.Rela_title);
		Score_but = (ImageButton) findViewById(R.id.Score_but); // 从动
		Screen_but = (ImageButton) findViewById(R.id.Screen_but); // 从动
		Concern_but = (ImageButton) findViewById(R.id.Concern_but); // 收藏
		detailback = (ImageButton) findViewById(R.id.detailback); // 返回键
		sharebutt = (ImageButton) findViewById(R.id.sharebutt); // 分享
		seek.setMax(100);
		scrollview.setOnClickListener(this);
		layoutHead.getBackground().setAlpha(0);
		scrollview
				.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
					public void onScrollChanged(ScrollView who, int l, int t,
							int oldl, int oldt) {
						LinearLayout ll = (LinearLayout) findViewById(R.id.linlay);
						// The fade distance is the top of the linlay layout minus the seek bar's
						// height.
						lHeight = ll.getTop() - seek.getHeight();
						if (t > -1) {
							if (t <= lHeight) {
								// Scales the offset linearly to 0–255. For example, t = 200 with
								// lHeight = 400 gives 0.5 × 255, which truncates to 127.
								int progress = (int) ((new Float(t) / new Float(
										lHeight)) * 255);
								layoutHead.getBackground().setAlpha(progress);
								setAlpha(t);
							} else {

								// Past the fade distance the header stays fully opaque.
								layoutHead.getBackground().setAlpha(255);
							}
						} else {
							layoutHead.getBackground().setAlpha(0);
						}
					}
				});

		Score_but.setOnClickListener(this);
		Screen_but.setOnClickListener(this);
		Concern_but.setOnClickListener(this);
		detailback.setOnClickListener(this);
		sharebutt.setOnClickListener(this);
		seek.setOnSeekBarChangeListener(this);
		staff_button.setOnClickListener(this);
		lift.setOnClickListener(this);

	}

	/**
	 * Only a first, non-repeated back press stops auto-scroll and finishes the activity. All other
	 * keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			count = 0;
			mHandler.removeCallbacks(ScrollRunnable);
			finish();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Read once the window has focus, because layout positions are settled by then.
			searchLayoutTop = Rela_title.getBottom();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Score_but:

			// With sd at 0, the button toggles the slider panel and auto-scroll together.
			// Otherwise it resets sd and current to 0, restores the full title alpha (setAlpha(0)
			// yields 255) and shows the fragment again.
			if (sd == 0) {
				current = 0;
				showFragment();
				if (Slider.getVisibility() == View.GONE) {
					Slider.setVisibility(View.VISIBLE);
					Score_but.setImageResource(R.drawable.huadong_pitch);
					// Posting with no delay starts the first scroll tick on the next message loop
					// pass.
					mHandler.post(ScrollRunnable);
				} else {

					count = 0;
					mHandler.removeCallbacks(ScrollRunnable);
					Slider.setVisibility(View.GONE);
					Score_but.setImageResource(R.drawable.huadong);
					break;
				}
				break;
			} else {
				sd = 0;
				current = 0;
				setAlpha(0);
				Score_but.setImageResource(R.drawable.huadong);
				showFragment();
			}

			break;
		case R.id.Screen_but:
			Toast.makeText(SongBookDetailActivity.this, "暂未开放，敬请期待！",
					Toast.LENGTH_SHORT).show();
			break;
		// A favourite toggle is sent only for a stored, non-blank user id. Otherwise a dialog
		// offers to open the login screen.
		case R.id.Concern_but:// 收藏
			SharedPreferences sp = getSharedPreferences("user",
					Activity.MODE_PRIVATE);
			String userId = sp.getString("userid", "");
			if (!isEmptyString(userId)) {
				httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
				url = IpUtils.Collect; // 收藏
				RequestParams params = new RequestParams();
				params.addBodyParameter("mId", Id);
				params.addBodyParameter("uId", userId);
				// Failure and success both report to handler as message 2, the same way the detail
				// request uses message 1.
				httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								handler.sendEmptyMessage(2);
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseinfo) {
								Message msg = Message.obtain();
								msg.obj = responseinfo.result;
								msg.what = 2;
								handler.sendMessage(msg);
							}
						});
			} else {
				new SweetAlertDialog(SongBookDetailActivity.this,
						SweetAlertDialog.WARNING_TYPE)
						.setTitleText("你还没登录呢").setCancelText("再看看")
						.setConfirmText("去登陆").showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								Intent intent = new Intent(
										SongBookDetailActivity.this,
										LogingActivity.class);
								startActivity(intent);
								sDialog.dismiss();
							}
						}).show();
			}
			break;
		case R.id.staff_liftbut:
			// The isShow flag keeps the hide animation from replaying when the strip is already
			// hidden. The staff_button case is the mirror image.
			if (isShow) {
				isShow = false;
				hor.startAnimation(mHideAnimation);
				all_bottom.setVisibility(View.GONE);
				staff_button.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.detailback:
			mHandler.removeCallbacks(ScrollRunnable);
			finish();
			break;
		case R.id.staff_button:
			if (!isShow) {
				isShow = true;
				hor.startAnimation(mShowAnimation);
				all_bottom.setVisibility(View.VISIBLE);
				staff_button.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The grid is sized so each chord gets one fixed-width column inside the horizontal scroller.
	 * For example, 5 chords at density 2 give a 5 × 80 × 2 = 800 px wide grid with 160 px columns.
	 * NO_STRETCH keeps columns at that width, and an empty rs gives zero width and zero columns.
	 */
	private void setGridView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (rs.length * (length) * density);
		int itemWidth = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params); // 设置GirdView布局参数
		gridView.setColumnWidth(itemWidth); // 列表项宽
		gridView.setVerticalSpacing(10);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(rs.length); // 设置列数量
		HorGridAdapter adapter = new HorGridAdapter(
				SongBookDetailActivity.this, rs);
		gridView.setAdapter(adapter);
	}

	// 设置透明度
	private void setAlpha(int t) {
		// 处理title透明度
		if (t > -1) {
			if (t < lHeight) {
				// 透明范围在0-255
				int alpha = 255 - t * 255 / lHeight;
				if (alpha >= 255) {
					alpha = 255;
				} else {
					System.out.println("alpha小于255吗");
				}

				mAlphaForegroundColorSpan.setAlpha(alpha);
				// Setting the same span again moves it to the new text range, and setText applies
				// the new alpha.
				mSpannableString.setSpan(mAlphaForegroundColorSpan, 0,
						mSpannableString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				title.setText(mSpannableString);
			} else {
				System.out.println("没有小于lHeight吗");
			}
		} else {
			System.out.println("没有大于-1吗");
		}

	}

	// 从动滑竿拖动时调用
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	// 从动开始拖动时调用
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	// 从动拖动一个位置
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Only the final position is recorded. Intermediate drag positions are ignored by
		// onProgressChanged.
		progresss = seekBar.getProgress();
	}

	// 从动模式代码（scrollview自动滑动 run）
	private Runnable	ScrollRunnable	= new Runnable() {

											@Override
											public void run() {
												count = All_Linear.getMeasuredHeight()
														- scrollview
																.getHeight();
												if (count > 0) {
													scrollview.scrollBy(0, 1);
													if (scrollview
															.getScrollY() >= count) {
														mHandler.removeCallbacks(this);
													} else {
														// The delay falls as speed rises: progress 0 gives
														// 50 ms per pixel, 50 gives 27 ms and 100 gives 5
														// ms.
														int p = (int) (50 - 0.45 * seek
																.getProgress());
														mHandler.postDelayed(
																this, p);
													}

												}
											}

										};

	/**
	 * The dialog cannot be cancelled by touch or the back key, so it closes only when the response
	 * handler dismisses it.
	 */
	protected void show() {
		dialog = CustomProgressDialog.createDialog(this);
		dialog.setMessage("加载中...");
		dialog.setCanceledOnTouchOutside(false);// 点击屏幕不让取消
		dialog.setCancelable(false); // 点击返回不让取消
		dialog.show();
	}
}
