/*
 * Shows search results for a keyword passed in through the launching intent. onCreate reads the
 * keyword, wires up the list and back button, posts the keyword to a search endpoint, and then
 * opens a non-cancellable progress dialog. The success callback hands the raw body to a handler
 * created on the main thread, which parses it with Gson and refills the shared list that backs the
 * adapter, or shows a toast. Either way the handler or the failure callback closes the dialog, and
 * tapping a row opens a detail screen with that row's id.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.SongBookListAdapter;
import com.fenririo.SongBookListBean;
import com.fenririo.SongBookListBean.Data;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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
import java.util.ArrayList;
import java.util.List;

public class SeekDetailsActivity extends FragmentActivity implements
		View.OnClickListener {

	private ListView seek_List;
	private String edittext;
	private TextView seek_context;
	private ImageButton Seek_detail_goback ;
	private SongBookListAdapter adapter ;
	private String url ;
	private HttpUtils httpUtils = new HttpUtils();
	/**
	 * Nothing in this class sets this to false, so each successful response replaces the list
	 * contents instead of appending.
	 */
	private boolean isRefresh = true;
	/**
	 * Backing list for the adapter; the handler mutates it in place and then notifies the adapter,
	 * so it must not be reassigned.
	 */
	private List<Data> list = new ArrayList<Data>();
	private String responseInfo ;
	private CustomProgressDialog dialog ;
	private String DetelListId ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek_detail_activity);
		edittext = getIntent().getStringExtra("context");
		findView();
		
		httpUtils();
		show();
	}
	public void findView() {
		seek_List = (ListView) findViewById(R.id.seek_List);
		seek_context = (TextView) findViewById(R.id.seek_context);
		Seek_detail_goback = (ImageButton)findViewById(R.id.Seek_detail_goback);
		seek_context.setText(edittext);
		Drawable drawable= getResources().getDrawable(R.drawable.list_item_bg);    
		seek_List.setSelector(drawable);
		seek_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Drawable drawable=getResources().getDrawable(R.drawable.list_item_bg);    
	            seek_List.setSelector(drawable);
				Intent songbookdetailactivity = new Intent(SeekDetailsActivity.this, SongBookDetailActivity.class);
				// The click position indexes this list directly, which works because the adapter
				// was built on this same list.
				DetelListId = list.get(arg2).getM_id();
				songbookdetailactivity.putExtra("id", DetelListId);
				startActivity(songbookdetailactivity);
			}
		});
	
		Seek_detail_goback.setOnClickListener(this);
	}
	public void httpUtils() {
		// The expiry is in milliseconds, so 1000 * 10 gives ten seconds.
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		url=IpUtils.Seek;
		RequestParams params = new RequestParams();
		params.addBodyParameter("keyword", edittext);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The response string is forwarded to the handler, so parsing and list updates
				// happen on the handler's thread.
				Message msg = Message.obtain();
				msg.obj = arg0.result;
				handler.sendMessage(msg);
			}
		});
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			responseInfo = (String) msg.obj;
			
			System.out.println("搜索列表------------------------------"+responseInfo);
			// Null, empty or whitespace-only bodies are not parsed; they close the dialog with a toast.
			if (!isEmptyString(responseInfo)) {
				Gson gson = new Gson();
				Type type = new TypeToken<SongBookListBean>() {
				}.getType();
				SongBookListBean listItem;
				try {
					// Malformed JSON shows the failure toast and returns before listItem is used.
					listItem = gson.fromJson(responseInfo, type);
				} catch (JsonSyntaxException e) {
					Toast.makeText(SeekDetailsActivity.this,"列表获取失败", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					return;
				}
				List<Data> listResult = listItem.getData();
				// Only a code of "0" counts as success; any other code shows the failure toast.
				if (listItem.getCode().equals("0")) {
					if (listItem.getData().size() == 0) {
						Toast.makeText(SeekDetailsActivity.this,"暂时还没有您想要的歌曲~", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					} else {
						// The adapter is created and bound only on the first non-empty result;
						// later results reuse it.
						if (adapter == null) {
							adapter = new SongBookListAdapter(SeekDetailsActivity.this, list);
							seek_List.setAdapter(adapter);
						}
						// Clearing before addAll means a response with 3 items leaves exactly 3
						// rows, not the old rows plus 3.
						if (isRefresh) {
							list.clear();
						}
						list.addAll(listResult);
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				}else{
					Toast.makeText(SeekDetailsActivity.this,"列表获取失败", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			} else {
				Toast.makeText(SeekDetailsActivity.this,"列表获取失败", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		}

	};
	
	public boolean isEmptyString(String str) {
		// Trimming means a body of only spaces is treated the same as null or "".
		if (str == null || "".equals(str.trim()))
			return true;
		else
			return false;
	}
	protected void show() {
		dialog = CustomProgressDialog.createDialog(this);
		dialog.setMessage("加载中...");
		dialog.setCanceledOnTouchOutside(false);
		// With back and outside touches disabled, only the handler or onFailure can close the
		// dialog.
		dialog.setCancelable(false);
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Seek_detail_goback:
			// After finish the case falls through to default, which only breaks.
			SeekDetailsActivity.this.finish();
		default:
			break;
		}
		
	}
}
