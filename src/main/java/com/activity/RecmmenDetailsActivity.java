/*
 * Shows one article, given by the Intent id, in a WebView and lets a signed-in user mark or unmark
 * it as a favorite. The user id comes from SharedPreferences. When it is present, an initial
 * request fetches the favorite state so the button can show it. Tapping the button sends a toggle
 * request. Both replies reach one Handler, told apart by what (1 for the state, 2 for the toggle),
 * and it restyles the button. A progress dialog opens when a page starts loading and before a
 * toggle, and closes when the page finishes or a reply arrives.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenririo.Collect;
import com.fenririo.CollectArticleBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ip.utilse.IpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.widget.CustomProgressDialog;
import com.fenvalin.R;

import java.lang.reflect.Type;

/**
 *  文章 内容  详情页面
 * **/
@SuppressLint("HandlerLeak")
public class RecmmenDetailsActivity extends  FragmentActivity implements View.OnClickListener {
	private String id;    //文章ID
	/**
	 * User id read from preferences; an empty string means not signed in.
	 */
	private String ar;	  //用户ID
	private WebView webView;  //web 控件
	private Button collectButton ; //收藏按钮
	private Button commentButton ; //评论按钮
    private HttpUtils httpUtils = new HttpUtils();
    private String url;
    private String responseInfo; 		
	private CustomProgressDialog dialog;  //加载动画
    private ImageButton oldsplendidlist_goback ;
    /**
     * Parsed data from the last favorite-state reply.
     */
    private CollectArticleBean.article data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.olddetails_activity);
		Intent intent = getIntent();
		id = intent.getStringExtra("id"); // ID
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);  //获取  用户ID
		// The default "" makes a missing key count as signed out, so no state request is sent and
		// the button shows the login prompt.
		ar = sp.getString("userid","");
		findView();
		if (!isEmptyString(ar)) {
			CollecthttpUtils();		//请求 是否收藏JSON  
		}
	}
	//判断字符串是否为空
	public boolean isEmptyString(String str) {  
		return (str == null || "".equals(str.trim()));  
    }  
	//完成控件的绑定
	@SuppressLint("SetJavaScriptEnabled")
	public void findView(){
		webView = (WebView) findViewById(R.id.OldDetailsWeb);
		collectButton = (Button) findViewById(R.id.collectButton);
		commentButton = (Button) findViewById(R.id.commentButton);
		oldsplendidlist_goback = (ImageButton) findViewById(R.id.oldsplendidlist_goback);

		// The article id is joined onto the host path as the arId query value.
		webView.loadUrl(IpUtils.host+"/article/index?arId="+id);
		webView.getSettings().setJavaScriptEnabled(true);//允许使用js
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each followed link loads in this same WebView; returning true stops the system
				// from handing the URL to another app.
				view.loadUrl(url);
				// 如果不需要其他对点击链接事件的处理返回true，否则返回false
				return true;
		}
			@Override
			public void onPageFinished(WebView view, String url) {
				// Closes the dialog that show() stored in onPageStarted for this load.
				dialog.dismiss();
				super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				show();
				super.onPageStarted(view, url, favicon);
			}
		});
		oldsplendidlist_goback.setOnClickListener(this);  //返回
		collectButton.setOnClickListener(this);  //收藏
		commentButton.setOnClickListener(this);  //评论
	}
	//判断是否已经收藏
	@SuppressWarnings("unchecked")
	public void CollecthttpUtils(){
		httpUtils.configCurrentHttpCacheExpiry(10*1000);
	    url = IpUtils.ArticleFavorite;
	    RequestParams params = new RequestParams();
	    params.addBodyParameter("arId", id);
	    params.addBodyParameter("uId", ar);
	    System.out.println("你是什么啊~~~~~~~~~~~~~~~~~"+ar);
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			Message msg = Message.obtain();
			msg.obj = responseInfo.result;
			// what=1 sends the reply to the favorite-state case in the handler.
			msg.what=1;
			handler.sendMessage(msg);
		 }
		@Override
		public void onFailure(HttpException error, String msg) {
		 // A failed state check leaves the button as the layout set it.
		 dialog.dismiss();
		 System.out.println("我弄错啦~~~~~~~~~~~~~~~~~~~");
		 }
	  });
	}
  //文章收藏
	public void httpUtils(){
	        httpUtils.configCurrentHttpCacheExpiry(10*1000);
		    url = IpUtils.ArticleCollect;
		    RequestParams params = new RequestParams();
		    params.addBodyParameter("arId", id);
		    params.addBodyParameter("uId", ar);
			httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message msg = Message.obtain();
				msg.obj = responseInfo.result;
				// what=2 sends the reply to the toggle case in the handler.
				msg.what=2;
				handler.sendMessage(msg);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
			}
		});
	}
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
			    responseInfo = (String) msg.obj;
				System.out.println("文章收藏情况详情------------------------------"+responseInfo);
				if (!isEmptyString(responseInfo)) {
				    Gson gson = new Gson();
					Type type = new TypeToken<CollectArticleBean>() {
					}.getType();
					// Every "[]" becomes "{}", so an empty array under data parses as an object
					// for the article type. For example, {"code":"0","data":[]} becomes
					// {"code":"0","data":{}}.
					String json = responseInfo.replace("[]", "{}");
					CollectArticleBean listBean = gson.fromJson(json, type);
				    data = listBean.getData();
				    if (listBean.getCode().equals("0")) {
				    	// "1" shows favorited and "2" shows not favorited; any other value leaves
				    	// the button unchanged.
				    	if (data.getIs_favorite().equals("1")){
				    		collectButton.setBackgroundResource(R.drawable.webyesbutton);
				    		collectButton.setText("已收藏");
						}else if(data.getIs_favorite().equals("2")){
							collectButton.setBackgroundResource(R.drawable.webnobutton);
							collectButton.setText("未收藏");
						}
					}
				}
			    break;
			case 2:
				responseInfo = (String) msg.obj;
				System.out.println("收藏文章------------------------------"+responseInfo);
				if (!isEmptyString(responseInfo)) {
				    Gson gson = new Gson();
					Type type = new TypeToken<Collect>() {
					}.getType();
					Collect listBean = gson.fromJson(responseInfo, type);
				    if (listBean.getCode().equals("0")) {
				    	// The same request adds or removes the favorite. The server's message text
				    	// in data, matched exactly, says which happened and is shown as the toast.
				    	if (listBean.getData().equals("收藏成功")){
				    		collectButton.setBackgroundResource(R.drawable.webyesbutton);
				    		collectButton.setText("已收藏");
							Toast.makeText(RecmmenDetailsActivity.this, listBean.getData(), Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}else if(listBean.getData().equals("取消收藏")){
							collectButton.setBackgroundResource(R.drawable.webnobutton);
							collectButton.setText("未收藏");
							Toast.makeText(RecmmenDetailsActivity.this, listBean.getData(), Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					}else{
						// A non-zero code resets the button to not favorited and reports failure.
						dialog.dismiss();
						collectButton.setBackgroundResource(R.drawable.webnobutton);
						collectButton.setText("未收藏");
						Toast.makeText(RecmmenDetailsActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;

			default:
				break;
			}
		
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collectButton:
			if (!isEmptyString(ar)) {
				// The dialog opened here is closed by the toggle reply or by the request's failure
				// callback.
				show();
				httpUtils();    //HTTP请求收藏此文章
			}else{
				// For a signed-out user, a warning dialog offers to stay or to open the login
				// page.
				new SweetAlertDialog(RecmmenDetailsActivity.this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("你还没登录呢")
				.setCancelText("再看看")
				.setConfirmText("去登陆")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.dismiss();
				}})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					Intent intent = new Intent(RecmmenDetailsActivity.this,LogingActivity.class);
					startActivity(intent);
					sDialog.dismiss();
				}
				}).show();
			}
			break;
		case R.id.commentButton:
			// Comments are not available; the button only shows a notice.
			Toast.makeText(this, "暂未开放", Toast.LENGTH_SHORT).show();
			break;
		case R.id.oldsplendidlist_goback:
			finish();
			break;
	   default:
		   break;
		}
	}
	/**
	 * Each call closes the dialog an earlier call opened and stores a new one in the field, so
	 * dismiss() reaches the one showing. It closes on back but not on a touch outside.
	 */
	protected void show()
	{
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = CustomProgressDialog.createDialog(this);
		dialog.setMessage("加载中...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
	}
}
