/*
 * Lists the user's collected articles, binding each article's title, author and icon into the
 * songbook_listitem row layout. getView inflates a row only when no recycled row is given, and it
 * caches the child views in a ViewHolder stored as the row's tag so later calls reuse those
 * lookups. The icon URL is IpUtils.ipOldListImage followed by the article's icon name, loaded
 * through XutilsBitMap.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.CollectArticleBean;
import com.ip.utilse.IpUtils;
import com.utils.RoundImageView;
import com.utils.XutilsBitMap;
import com.fenvalin.R;

import java.util.List;

/**
 * 收藏的类容
 */
public class CollectArticleAdapter extends BaseAdapter {
	private Context context;
	private List<CollectArticleBean.article> list;
	private LayoutInflater inflater;

	public CollectArticleAdapter(Context context,
			List<CollectArticleBean.article> list) {
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view rather than an exception.
		return list != null ? list.size() : 0;
	}

	@Override
	public CollectArticleBean.article getItem(int position) {
		// Returns null when the list itself is null; otherwise the element at position.
		CollectArticleBean.article ben = null;
		if (list != null) {
			ben = list.get(position);
		}
		return ben;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.songbook_listitem,
					null);

			viewHolder.SoongBooklist_image = (RoundImageView) convertView
					.findViewById(R.id.songbooklist_image);
			viewHolder.SoongBook_title = (TextView) convertView
					.findViewById(R.id.songbook_title);
			viewHolder.songbook_Singer = (TextView) convertView
					.findViewById(R.id.songbook_Singer);
			viewHolder.Songbook_textNum = (TextView) convertView
					.findViewById(R.id.songbook_textNum);
			// The holder rides in the row's tag so a recycled row skips findViewById.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null article shows a long toast and leaves the row's views as they were, which on a
		// recycled row means the previous article's content.
		if (list.get(position) == null) {
			Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
		} else {
			viewHolder.SoongBook_title.setText(list.get(position).getAr_title());
			viewHolder.songbook_Singer.setText(list.get(position).getAr_author());
			new XutilsBitMap(context).display(viewHolder.SoongBooklist_image, IpUtils.ipOldListImage + list.get(position).getAr_icon());
		}
		return convertView;
	}

	static class ViewHolder {
		private RoundImageView SoongBooklist_image;
		private TextView SoongBook_title;
		private TextView songbook_Singer;
		private TextView Songbook_textNum;
	}
}
