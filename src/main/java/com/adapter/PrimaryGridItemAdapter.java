/*
 * Presents PrimaryData entries as grid cells, each with its lt_title as text and an icon loaded
 * from IpUtils.CourseipImage plus the entry's lt_icon path. This is the same URL scheme
 * MyCoursAdapter uses for course icons. getView inflates primarygrid_item only for new cells and
 * otherwise reuses the ViewHolder stored in the recycled view's tag.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenririo.PrimaryBen;
import com.ip.utilse.IpUtils;
import com.utils.XutilsBitMap;
import com.fenvalin.R;

import java.util.List;

/**
 * 
 * @Description:小学 根据题型对应的GridView适配器完成图片的加载
 */
public class PrimaryGridItemAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater;
	private List<PrimaryBen.PrimaryData> primarygrid;

	public PrimaryGridItemAdapter(Context context, List<PrimaryBen.PrimaryData> primarygrid) {
		this.context = context;
		this.primarygrid = primarygrid;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return  primarygrid != null ? primarygrid.size() : 0;
	}

	/**
	 * Yields null when no list was given, matching getCount's zero, so callers must handle a null
	 * item.
	 */
	@Override
	public PrimaryBen.PrimaryData getItem(int position) {
		PrimaryBen.PrimaryData ben=null;
		if(primarygrid != null){
			ben=primarygrid.get(position);
		}
		return ben;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.primarygrid_item, null);
			holder = new ViewHolder();
			holder.gridtext = (TextView) convertView
					.findViewById(R.id.Primary_Text);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.Primary_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry leaves the cell untouched. A non-null one gets its text set first and then
		// a fresh XutilsBitMap load into the cached ImageView.
		if(primarygrid.get(position) != null){
			holder.gridtext.setText(primarygrid.get(position).getLt_title());
			String url = IpUtils.CourseipImage
					+ primarygrid.get(position).getLt_icon();
			XutilsBitMap bitMap =new XutilsBitMap(context); 
			bitMap.display(holder.imageView, url);
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView gridtext;
		public ImageView imageView;
	}
}
