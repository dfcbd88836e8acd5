/*
 * Binds SongBookBean.Data items into GridView cells using the hot_gridview_item layout, each with
 * the item's title and an image from IpUtils.ipImage plus its icon name. A ViewHolder stored in
 * each cell's tag avoids repeated view lookups when cells are recycled. Unlike
 * GenreFragmentAdapter, a null item is skipped without a toast.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenririo.SongBookBean;
import com.ip.utilse.IpUtils;
import com.utils.XutilsBitMap;
import com.fenvalin.R;

import java.util.List;

/**
 * @Description：GridView适配器
 */
public class HotFragmentAdapter extends BaseAdapter {
	private Context context = null;
	private List<SongBookBean.Data> gridItemList;
	private LayoutInflater layoutInflater;

	public HotFragmentAdapter(Context context,
			List<SongBookBean.Data> gridItemLis) {
		this.context = context;
		this.gridItemList = gridItemLis; // 把接下来的数据传进来
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list yields zero cells.
		return gridItemList != null ? gridItemList.size() : 0;
	}

	@Override
	public SongBookBean.Data getItem(int position) {
		// Returns null when the backing list is null.
		SongBookBean.Data ben = null;
		if (gridItemList != null) {
			ben = gridItemList.get(position);
		}
		return ben;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.hot_gridview_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.Hotgridtext = (TextView) convertView
					.findViewById(R.id.Hot_GridViewText);
			viewHolder.HotimageView = (ImageView) convertView
					.findViewById(R.id.Hot_GridViewIma);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null item leaves the cell untouched, so a recycled cell keeps the previous item's
		// title and image.
		if (gridItemList.get(position) != null) {
			final String url = IpUtils.ipImage
					+ gridItemList.get(position).getMt_icon();
			// The holder remembers the URL last loaded into its cell.
			viewHolder.StrImage = url;
			viewHolder.Hotgridtext.setText(gridItemList.get(position)
					.getMt_title());
			XutilsBitMap bitMap = new XutilsBitMap(context);
			bitMap.display(viewHolder.HotimageView, url);

		}
		return convertView;

	}

	static class ViewHolder {
		public ImageView HotimageView;
		public TextView Hotgridtext;
		public String StrImage;
	}
}
