/*
 * Builds the "my" tab. It shows whether a user is logged in, the user's name and avatar, and rows
 * that open other screens. onCreateView inflates the layout, binds the views and reads the "user"
 * SharedPreferences. When a userid is stored, it posts the userkey to the profile endpoint, and
 * the handler parses the reply to load the avatar. Changing the avatar goes from gallery or
 * camera, to the system crop screen, to head_portrait for upload, chained through onActivityResult
 * request codes 1, 2 and 3. The login and settings screens return through LOGIN_RESULT and
 * LOGOUT_RESULT, which switch the visible controls.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.AboutAppActivity;
import com.activity.BegMusicActivity;
import com.activity.CollectArticleListActivity;
import com.activity.CollectSongListActivity;
import com.activity.ContactAsActivity;
import com.activity.DownloadListActivity;
import com.activity.LogingActivity;
import com.activity.MySettingsActivity;
import com.activity.PracticeRemindActivity;
import com.fenririo.UserCord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ip.utilse.IpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.utils.FastBlur;
import com.utils.MyDialog;
import com.utils.My_View;
import com.utils.NetReceiver;
import com.utils.XutilsBitMap;
import com.fenvalin.R;

import java.io.File;
import java.lang.reflect.Type;

/**
 * 我的界面
 */

public class MyFragment extends Fragment implements View.OnClickListener {
	private View view;	
	/**
	 * Holds the single object handed out by newInstance.
	 */
	private static MyFragment instance;
	//切换用户Button
	private Button Userlogin_button ;
	private RelativeLayout logingButtonAll;
	private ImageButton SettingButton;
	//账号UI隐藏显示
	private View AccountView;
	//下载的Button
	private RelativeLayout Download_Rel;
	//我收藏的
	private RelativeLayout RePhone,Article;
	//常见问题
	private RelativeLayout Contact_us;
	//训练提醒
	private RelativeLayout Practice_Remind;
	//求谱求歌
	private RelativeLayout Beg_Music;
	//关于应用
	private RelativeLayout About_App;
	//个人信息展示 登录状态
	private TextView Userlogin_userName;
	/**
	 * Points at the "user" preferences file, whose keys userid, userkey and username drive every
	 * logged-in check here. It is assigned in onCreateView, so onResume, loggingStatus and
	 * onActivityResult depend on that having run.
	 */
	private SharedPreferences preferences;
	//用户头像显示
	private My_View head_portrait;

	//模糊化背景Image
	private ImageView my_bager_image;
	//拿到当前用户ID
	private String account;

	/**
	 * Key of the logged-in user. It is sent as the uKey body parameter of the profile request and
	 * passed to head_portrait.ShowView along with post_url.
	 */
	private String user_Key;
	/**
	 * Used as request codes for startActivityForResult and matched in onActivityResult. They must
	 * stay distinct from 1, 2 and 3 and fit in 16 bits, which support-library fragments require of
	 * request codes.
	 */
	public   static final int LOGIN_RESULT = 10000;
	public   static final int LOGOUT_RESULT = 10001;
	private NetReceiver mReceiver = new NetReceiver();
	private IntentFilter mFilter = new IntentFilter();
	//XUTILS
	private HttpUtils httpUtils = new HttpUtils();
	private String url;
	
	private UserCord cord;
	private UserCord.Data corddata;
	private String UserImage;
	private String post_url = IpUtils.host+"/api/user/uploadAvatar";
	/**
	 * Avatar URL prefix; the stored avatar path is appended directly, so path "a.jpg" gives
	 * IpUtils.host + "/image/view/avatar/a.jpg".
	 */
	private String userImage = IpUtils.host+"/image/view/avatar/";
	private XutilsBitMap bitMap;
	private String responseInfo;
	/**
	 * Receives the profile response body in msg.obj from httpUtils(). A null obj, as sent by
	 * onFailure, lands in the "获取失败" toast branch.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The reply can arrive after the fragment is detached; without this check the Toast
			// and getResources calls below would get a null activity.
			if (getActivity() == null) return;
			responseInfo = (String) msg.obj;
			System.out.println("用户信息++++++++++++++++++++"+responseInfo);
			if(!isEmptyString(responseInfo)){
				Gson gson = new Gson();
				Type type = new TypeToken<UserCord>(){}.getType();
				// Turns every empty JSON array into an empty object so an empty "data":[] can
				// still map onto the object-typed UserCord.Data, e.g. {"code":"1","data":[]}
				// becomes {"code":"1","data":{}}.
				String response = responseInfo.replace("[]", "{}");
				cord = gson.fromJson(response, type);
				// Only code "0" updates the avatar; any other code is ignored without a message.
				if (cord.getCode().equals("0")) {
					corddata = cord.getData();
					//图片路径
					UserImage = corddata.getU_avatar_path();
					// A blank or missing avatar path falls back to the user_image_off drawable
					// instead of building a URL with nothing after the prefix.
					if(!isEmptyString(UserImage)){
						head_portrait.setImageUrl(userImage+UserImage);
						System.out.println("222222222222222222222222222");
					}else {
						head_portrait.setBackground(getActivity().getResources().getDrawable(R.drawable.user_image_off));
					}
					
				}
			}else {
				Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	//模糊化
	private Handler Imagehandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				applyBlur();
				break;
			}
		}
	};
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		view = inflater.inflate(R.layout.my_fargmnet, container, false);
		//登录名获取
		preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		// findView must come before loggingStatus, because loggingStatus sets visibility on
		// SettingButton and AccountView, which findView binds.
		findView();
		loggingStatus();
		preferences=getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		account = preferences.getString("userid","");
		// An empty userid counts as logged out: only the login button shows, and no profile
		// request is made.
		if(account==null||account.equals("")){
			SettingButton.setVisibility(View.GONE);
			Userlogin_button.setVisibility(View.VISIBLE);
			Userlogin_userName.setVisibility(View.GONE);
			AccountView.setVisibility(View.GONE);
		}else {
			// user_Key must be read before httpUtils() below, which sends it as uKey.
			user_Key = preferences.getString("userkey","");
			Userlogin_userName.setVisibility(View.VISIBLE);
			Userlogin_button.setVisibility(View.GONE);
			Userlogin_userName.setText(preferences.getString("username",""));
			SettingButton.setVisibility(View.VISIBLE);
			AccountView.setVisibility(View.VISIBLE);
			httpUtils();
		}
		return view;
	}
	@Override
	public  void onResume() {
		super.onResume();
		// Re-reads identity from preferences each time the tab returns, so changes written by the
		// login or settings screens show without rebuilding the view.
		user_Key = preferences.getString("userkey","");
		account = preferences.getString("userid","");
		Userlogin_userName.setText(preferences.getString("username",""));
	}
	
	/**
	 * 初始化控件
	 */
	public void findView(){
		//个人信息
		Userlogin_userName = (TextView) view.findViewById(R.id.Userlogin_userName);
		logingButtonAll = (RelativeLayout) view.findViewById(R.id.logingButtonAll);
		Userlogin_button = (Button) view.findViewById(R.id.Userlogin_button);
		AccountView = view.findViewById(R.id.AccountView);
		//我的收藏
		RePhone=(RelativeLayout) view.findViewById(R.id.RePhone);
		Article=(RelativeLayout) view.findViewById(R.id.Article);
		//联系我们
		Contact_us=(RelativeLayout) view.findViewById(R.id.Contact_us);
		//训练提醒
		Practice_Remind=(RelativeLayout) view.findViewById(R.id.Practice_Remind);
		//求谱求歌
		Beg_Music=(RelativeLayout) view.findViewById(R.id.Beg_Music);
		//下载
		Download_Rel=(RelativeLayout) view.findViewById(R.id.Download_Rel);
		//模糊化背景
		my_bager_image=(ImageView) view.findViewById(R.id.my_bager_image);
		//关于我们
		About_App=(RelativeLayout) view.findViewById(R.id.About_App);
		//设置按钮
		SettingButton=(ImageButton) view.findViewById(R.id.SettingButton);
		head_portrait = (My_View) view.findViewById(R.id.head_portrait);
		// Every clickable row routes to this fragment's onClick, which tells them apart by view
		// id.
		head_portrait.setOnClickListener(this);
		//下载
		Download_Rel.setOnClickListener(this);
		//收藏
		RePhone.setOnClickListener(this);
		Article.setOnClickListener(this);
		
		SettingButton.setOnClickListener(this);
		logingButtonAll.setOnClickListener(this);
		//联系我们
		Contact_us.setOnClickListener(this);
		//训练提醒
		Practice_Remind.setOnClickListener(this);
		//求谱求歌
		Beg_Music.setOnClickListener(this);
		//关于应用
		About_App.setOnClickListener(this);
	}
	
	/**
	 * 登录状态
	 */
	public void loggingStatus(){
		// This local shadows the account field, so the check updates only the visibility of
		// SettingButton and AccountView, not the field.
		String account = preferences.getString("userid", "");
		if(!isEmptyString(account)){
			SettingButton.setVisibility(View.VISIBLE);
			AccountView.setVisibility(View.VISIBLE);
		}else{
			SettingButton.setVisibility(View.GONE);
			AccountView.setVisibility(View.GONE);
		}
	}
	private void ShowPickDialog() {
		//图库  相机
		MyDialog.showPhotoDialog(getActivity(),"更改头像", new int[] {R.drawable.conversation_options_secretfile,
			R.drawable.conversation_options_camera }, new String[] { "相册", "照相" }, new MyDialog.MyDialogItemOnClick() {
			@Override
			public void itemSelect(String itemSelect) {
				// The gallery pick returns under request code 1, which onActivityResult sends on
				// to the cropper.
				if(itemSelect.equals("相册")){
					Intent intent = new Intent(Intent.ACTION_PICK, null);  
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
					startActivityForResult(intent, 1);  
				}
				if(itemSelect.equals("照相")){
					//调用系统相机拍照
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
					// The camera writes to this file; case 2 of onActivityResult rebuilds the same
					// path, so the two strings must stay identical.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/my_photo.jpg"))); 
					startActivityForResult(intent, 2);  
				}
			}
		});
	}
	
	/**
	 * XUTILS
	 */
	public void httpUtils(){
		// Sets a short cache expiry (1000) on the shared HttpUtils before each profile fetch.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		//用户参数
		url = IpUtils.UserProfile;
		RequestParams params = new RequestParams();
		params.addBodyParameter("uKey", user_Key);
		// Both callbacks only forward to handler, which does all parsing and view updates.
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params ,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// An empty message leaves obj null, which handler treats as an empty response.
				handler.sendEmptyMessage(0);
			}
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Message msg = Message.obtain();
				msg.obj = info.result;
				handler.sendMessage(msg);			
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		switch (requestCode) {
		case 1: //相册  
			// A gallery return is judged only by non-null data, not by resultCode.
			if (arg2 != null){  
				startPhotoZoom(arg2.getData());
			}  
			break; 
		case 2: //拍照 
			// The camera result carries no data Uri, so the image is read back from the file given
			// as EXTRA_OUTPUT.
			if (resultCode == getActivity().RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory()+"/my_photo.jpg");  
				startPhotoZoom(Uri.fromFile(temp));  
			}
			break; 
		case 3: //剪切  
			// Hands the crop result intent, plus post_url and user_Key, to head_portrait.ShowView;
			// the literal 1 is passed through as given.
			if (arg2 != null && head_portrait != null) {  
				head_portrait.ShowView(arg2, head_portrait,getActivity(),1,post_url,user_Key);
			}
			break;
		case LOGIN_RESULT://登录状态返回
			// loggingStatus runs even when the login screen returns no intent, so SettingButton
			// and AccountView follow whatever userid is now stored.
			loggingStatus();
			if (arg2 != null) {
				Userlogin_userName.setVisibility(View.VISIBLE);;
				Userlogin_button.setVisibility(View.GONE);
				Userlogin_userName.setText(preferences.getString("username",""));
				SettingButton.setVisibility(View.VISIBLE);
				AccountView.setVisibility(View.VISIBLE);
				// The login screen returns the avatar path in the "avar" extra, which is appended
				// to the avatar URL prefix.
				UserImage = arg2.getStringExtra("avar");
				head_portrait.setImageUrl(userImage+UserImage);
			}
			break;
		case LOGOUT_RESULT://退出状态回来
			// Only a RESULT_OK return from the settings screen switches the UI to logged-out:
			// default avatar, login button shown, account controls hidden.
			if (resultCode==getActivity().RESULT_OK) {
				preferences.getAll().clear();
				head_portrait.setImageUrl(null);
				head_portrait.destroyDrawingCache();
				head_portrait.setImageResource(R.drawable.offuser);
				SettingButton.setVisibility(View.GONE);
				Userlogin_button.setVisibility(View.VISIBLE);
				Userlogin_userName.setVisibility(View.GONE);
				AccountView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}  
		// Called after the switch, so the fragment's own handling always runs before the
		// superclass sees the result.
		super.onActivityResult(requestCode, resultCode, arg2);
	}
	/**
	 * 拍照 裁切  
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP"); 
		intent.setDataAndType(uri, "image/*");  
		// Asks the crop activity for a square (1:1) 150×150 image returned inline ("return-data"),
		// delivered to onActivityResult under code 3.
		intent.putExtra("crop", "true");  
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1);  
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);  
		startActivityForResult(intent, 3);  
	}  
	public static MyFragment newInstance() {
		// Creates the fragment lazily on the first call and returns that same object on every
		// later call.
		if (instance == null) {
			instance = new MyFragment();
		}
		return instance;
	}

	public boolean isEmptyString(String str) {
		// Treats null, "" and whitespace-only text such as "  " as empty; " a " is not empty.
		if (null == str || "".equals(str.trim())) {
			return true;
		}
		return false;
	}
	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.logingButtonAll:
				// Refreshes the account field from preferences; the login screen opens only when
				// no userid is stored.
				account = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid","");
				if(account==null||account.equals("")){
					Intent intent = new Intent(getActivity(), LogingActivity.class);
					this.startActivityForResult(intent, LOGIN_RESULT);
				}
				break;
			case R.id.head_portrait:
				// Uses the account field as last set by onCreateView, onResume or a login-row
				// click, not a fresh preferences read.
				if(account==null||account.equals("")){
					Toast.makeText(getActivity(), "当前未登录", Toast.LENGTH_SHORT).show();
				}else {
					ShowPickDialog();// 图库  相机
				}
				break;
			case R.id.SettingButton://用户已登录拥有设置功能
				Intent ste = new Intent(getActivity(), MySettingsActivity.class);
				this.startActivityForResult(ste, LOGOUT_RESULT);
				break;
			case R.id.Download_Rel:
				// The download, song and article rows each re-read userid at click time and show
				// "你还没登录呢" when it is blank.
				String download = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid","");
				if(!isEmptyString(download)){
					Intent collect = new Intent(getActivity(), DownloadListActivity.class);
					this.startActivity(collect);
				}else {
					Toast.makeText(getActivity(), "你还没登录呢", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.RePhone:
				String re = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid","");
				if(!isEmptyString(re)){
					Intent collect = new Intent(getActivity(), CollectSongListActivity.class);
					// The collection screens receive the userid under the "id" extra.
					collect.putExtra("id", re);
					this.startActivity(collect);
				}else {
					Toast.makeText(getActivity(), "你还没登录呢", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.Article:
				String ar = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid","");
				if(!isEmptyString(ar)){
					Intent collect = new Intent(getActivity(), CollectArticleListActivity.class);
					collect.putExtra("id", ar);
					this.startActivity(collect);
				}else {
					Toast.makeText(getActivity(), "你还没登录呢", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.Practice_Remind://训练提醒
				Intent prac = new Intent(getActivity(), PracticeRemindActivity.class);
				this.startActivity(prac);
				break;
			case R.id.Beg_Music://求谱求歌
				Intent beg = new Intent(getActivity(), BegMusicActivity.class);
				this.startActivity(beg);
				break;
			case R.id.About_App://关于应用
				Intent intent = new Intent(getActivity(), AboutAppActivity.class);
				this.startActivity(intent);
				break;
			case R.id.Contact_us://常见问题
				Intent con = new Intent(getActivity(), ContactAsActivity.class);
				this.startActivity(con);
				break;
		}
	}
	//模糊化
	private void applyBlur() {  
		// The blur runs only when bitMap currently yields a bitmap; a null one leaves the
		// background unchanged.
		Bitmap bmp = bitMap.getBitmap();
		if(bmp != null){
			blur(bmp, my_bager_image);
		}
	} 
	private void blur(Bitmap bkg, View view) { 
		long startMs = System.currentTimeMillis();  

		float radius= 10;
		// With factor 8, a 720×400 view gives a 90×50 overlay, so the blur works on 1/64 of the
		// pixels. The view must be at least 8 px in each dimension, because Bitmap.createBitmap
		// rejects a zero size.
		float scaleFactor = 8;
		
		Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth()/scaleFactor), (int) (view.getMeasuredHeight()/scaleFactor), Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(overlay);
		// Shifts and scales the canvas so the source bitmap is drawn at one eighth of its size
		// onto the small overlay.
		canvas.translate(-view.getLeft()/scaleFactor, view.getTop()/scaleFactor);
		canvas.scale(1/scaleFactor, 1/scaleFactor);
	
		Paint paint= new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		
		// Blurs the downscaled overlay with radius 10. The final argument is passed to FastBlur as
		// given.
		overlay= FastBlur.doBlur(overlay, (int) radius, true);
		// The output bitmap has the view's full measured size, and the small blurred overlay is
		// drawn onto it below.
		Bitmap draw= Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas1= new Canvas(draw);
		canvas1.translate(view.getLeft(), view.getTop());
		
		WindowManager windowmanager = this.getActivity().getWindow().getWindowManager();
		int width = windowmanager.getDefaultDisplay().getWidth();// 屏幕宽度
		int height = windowmanager.getDefaultDisplay().getHeight();//屏幕高度
		
		// Screen width picks the upscale applied to the overlay. Widths up to 480 apply none; 540
		// gives 18×15; 720 gives 12×15 then 2×2, a combined 24×30; above 800 gives 59×39.
		if(width<=240){
			System.out.println("sssssssssssssssssssssssss----------111111");
		}else if (width<=320) {
			System.out.println("sssssssssssssssssssssssss----------2222222");
		}else if (width<=480) {
			System.out.println("sssssssssssssssssssssssss----------333333");
		}else if (width<=540) {
			System.out.println("sssssssssssssssssssssssss----------4444444");
			canvas1.scale(18, 15);
		}else if (width<=800) {
			canvas1.scale(12, 15);
			System.out.println("sssssssssssssssssssssssss----------555555555");
			canvas1.scale(2, 2);
		}
		else {
			System.out.println("sssssssssssssssssssssssss----------66666666");
			canvas1.scale(59, 39);
		}
		Paint paint2= new Paint();
		paint2.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas1.drawBitmap(overlay, 0, 0, paint2);
		// The scaled, blurred result replaces the background of the given view, here
		// my_bager_image.
		view.setBackground(new BitmapDrawable(getResources(), draw));
	}  
}
