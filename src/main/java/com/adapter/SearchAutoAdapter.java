/*
 * Feeds saved search history to a list, one row per entry. initSearchHistory reads a
 * comma-separated string from the SEARCH_HISTORY preference, drops empty pieces and stops at the
 * cap. The constructor loads the history once, and notifyDataSetChanged reloads it before
 * redrawing, so new searches show up without a new adapter.
 */
package com.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.activity.SeekActivity;
import com.fenririo.SearchAutoData;
import com.fenvalin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史列表：读取SeekActivity保存的历史（逗号分隔，最新的在前）
 */
public class SearchAutoAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * 最多显示的条数，-1为不限
	 */
	private int mMaxMatch;
	private List<SearchAutoData> mObjects = new ArrayList<SearchAutoData>();

	/**
	 * onClickListener：行布局auto_seach_list_item只有auto_content，没有按钮用得上它，选中一行走列表的OnItemClickListener
	 */
	public SearchAutoAdapter(Context context, int maxMatch,
			View.OnClickListener onClickListener) {
		this.mContext = context;
		this.mMaxMatch = maxMatch;
		initSearchHistory();
	}

	/**
	 * 读取搜索历史
	 */
	private void initSearchHistory() {
		SharedPreferences sp = mContext.getSharedPreferences(
				SeekActivity.SEARCH_HISTORY, Context.MODE_PRIVATE);
		// A missing key gives "", whose split is one empty piece, so the list ends up empty.
		String[] historys = sp.getString(SeekActivity.SEARCH_HISTORY, "").split(",");
		mObjects.clear();
		for (String history : historys) {
			// The cap is checked before the empty test, so empty pieces never count toward it.
			// Example: cap 2 and "piano,,guitar,violin" gives piano and guitar.
			if (mMaxMatch != -1 && mObjects.size() >= mMaxMatch) {
				break;
			}
			if (history.length() > 0) {
				SearchAutoData data = new SearchAutoData();
				data.setContent(history);
				mObjects.add(data);
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// The reload comes before the super call so getCount and getView see the fresh history.
		initSearchHistory();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.auto_seach_list_item, parent, false);
			holder.content = (TextView) convertView.findViewById(R.id.auto_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Taking the ViewHolder from the tag saves a findViewById call for each recycled row.
		holder.content.setText(mObjects.get(position).getContent());
		return convertView;
	}

	static class ViewHolder {
		private TextView content;
	}
}
