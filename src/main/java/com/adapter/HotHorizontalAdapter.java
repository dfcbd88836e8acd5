/*
 * Turns an array of image paths into image cells, one per entry, for a list or grid. Each path is
 * appended to IpUtils.DemoUrl, and the full URL is handed to XutilsBitMap for display. getView
 * inflates a cell only when no recycled view is offered. It stores a ViewHolder in the view's tag
 * so later binds skip the findViewById lookup.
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
 * 
 * @Description:首页的适配器
 */
public class HotHorizontalAdapter extends BaseAdapter {

	private Context context;
	private String[] image;
    private  LayoutInflater  layoutInflater;
	public HotHorizontalAdapter(Context context, String[] image) {
		this.image = image;
		this.context= context;
		this.layoutInflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return image.length;
	}

	@Override
	public Object getItem(int position) {
		return image[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取图片url，并携带进view的tag里
				ViewHolder viewHolder = null;
				if (convertView == null) {
					convertView = layoutInflater.inflate(
							R.layout.hot_horizontal_gried_item , null);
					viewHolder = new ViewHolder();
					viewHolder.ImageView = (ImageView) convertView
							.findViewById(R.id.hot_image_item);

					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				 XutilsBitMap bitMap=new XutilsBitMap(context);
					// The path is joined to the prefix with no separator, so a path "a.png" yields
					// DemoUrl followed directly by "a.png".
					String imagesUrl = IpUtils.DemoUrl
							+ image[position];
					viewHolder.ImageUrl = imagesUrl;
				bitMap.display(viewHolder.ImageView, imagesUrl);

				return convertView;
	}

	public static class ViewHolder {
		private ImageView ImageView;
		private String ImageUrl;
	}

}
