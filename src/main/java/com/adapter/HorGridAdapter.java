/*
 * Shows a grid of chord chart images named by a plain string array, where each cell's URL is
 * IpUtils.MusicChord followed by the array entry and the view is recycled through a tag-held
 * ViewHolder.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ip.utilse.IpUtils;
import com.utils.XutilsBitMap;
import com.fenvalin.R;

/**
 * @Description：和弦谱适配器
 */
public class HorGridAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private String[] image;
	private Context context;

	public HorGridAdapter(Context _context, String[] image) {
		this.image = image;
		this.context = _context;
		this.layoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// The count is the array length, so the array must be non-null.
		return image.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw name from the array, not the full image URL.
		return image[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.horlist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ImageView = (ImageView) convertView
					.findViewById(R.id.ItemImage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		XutilsBitMap bitMap = new XutilsBitMap(context);
		// The image URL is rebuilt on every bind and stored in the holder next to the image view.
		String url = IpUtils.MusicChord + image[position];
		viewHolder.ImageUrl = url;
		bitMap.display(viewHolder.ImageView, url);

		return convertView;
	}

	public static class ViewHolder {

		private ImageView ImageView;
		private String ImageUrl;

	}
}
