/*
 * Lists the song scores a user has collected, using the "id" extra as the user id. httpUtils shows
 * a progress dialog and POSTs the id. The callbacks pass the reply body, or an empty string on
 * failure, to the handler on the main thread. The handler dismisses the dialog, parses the whole
 * reply into SongBookListBean, and appends its data when code is "0"; otherwise it shows a failure
 * toast. Tapping a row opens SongBookDetailActivity with that song's m_id.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.adapter.SongBookListAdapter;
import com.fenririo.SongBookListBean;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 我收藏的歌谱
 */
public class CollectSongListActivity extends FragmentActivity implements
		View.OnClickListener {

	private ListView CollectSongList;
	private ImageButton goback;
	private SongBookListAdapter adapter;
	/**
	 * The adapter holds this same list, so rows appear only after items are added here and
	 * notifyDataSetChanged is called.
	 */
	private List<SongBookListBean.Data> list = new ArrayList<SongBookListBean.Data>();
	private HttpUtils httpUtils = new HttpUtils();
	private String url;
	private String responseInfo;
	// 用户ID
	private String uId;
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectsong_list);
		uId = getIntent().getStringExtra("id");
		findView();
		// Order matters: findView creates the adapter the handler updates, and httpUtils creates
		// the dialog the handler dismisses.
		httpUtils();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed first so the dialog closes on every path, success or failure.
			dialog.dismiss();
			responseInfo = (String) msg.obj;
			if (!isEmptyString(responseInfo)) {
				Gson gson = new Gson();
				Type type = new TypeToken<SongBookListBean>() {
				}.getType();
				// data is a list: an empty one comes as [], so no "[]" -> "{}" replace here
				SongBookListBean listItem = gson.fromJson(responseInfo, type);
				// Any code other than "0" is treated as a failure, whatever the message field
				// holds.
				if (listItem.getCode().equals("0")) {
					list.addAll(listItem.getData());
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(CollectSongListActivity.this, "列表获取失败",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(CollectSongListActivity.this, "列表获取失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	public void httpUtils() {
		show();
		httpUtils.configCurrentHttpCacheExpiry(1000);
		url = IpUtils.CollectSongList;
		RequestParams params = new RequestParams();
		params.addBodyParameter("uId", uId);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Message msg = Message.obtain();
						// The empty string tells the handler the request failed.
						msg.obj = "";
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Message msg = Message.obtain();
						msg.obj = arg0.result;
						handler.sendMessage(msg);
					}
				});
	}

	public void findView() {
		CollectSongList = (ListView) findViewById(R.id.CollectSongList);
		goback = (ImageButton) findViewById(R.id.songbooklist_goback);
		adapter = new SongBookListAdapter(this, list);
		CollectSongList.setAdapter(adapter);
		CollectSongList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(CollectSongListActivity.this,
						SongBookDetailActivity.class);
				// arg2 is the row position; with no header views it matches the index into list.
				intent.putExtra("id", list.get(arg2).getM_id());
				startActivity(intent);
			}
		});
		goback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.songbooklist_goback:
			finish();
			break;
		}
	}

	public boolean isEmptyString(String str) {
		// Example: null, "" and "  " all return true; " 0 " returns false.
		return str == null || "".equals(str.trim());
	}

	protected void show() {
		dialog = CustomProgressDialog.createDialog(this);
		dialog.setMessage("加载中...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
