/*
 * Feeds a GridView with SongBookBean.Data items, each cell showing the item's title and an image
 * loaded from IpUtils.ipImage plus its icon name. Cells are recycled through a ViewHolder kept in
 * the view tag, and a null item produces a long toast instead of content.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.SongBookBean;
import com.ip.utilse.IpUtils;
import com.utils.XutilsBitMap;
import com.fenvalin.R;

import java.util.List;

/**
 * @Description：GridView适配器
 */
public class GenreFragmentAdapter extends BaseAdapter {
	private Context context = null;
	private List<SongBookBean.Data> gridItemList;
	private LayoutInflater layoutInflater;

	public GenreFragmentAdapter(Context context,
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
			convertView = layoutInflater.inflate(R.layout.genre_gridview_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.Genregridtext = (TextView) convertView
					.findViewById(R.id.Genre_GridViewText);
			viewHolder.GenreimageView = (ImageView) convertView
					.findViewById(R.id.Genre_GridViewIma);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The image URL is built the same way for every cell: the IpUtils.ipImage prefix followed
		// by the item's icon name.
		if (gridItemList.get(position) != null) {
			final String url = IpUtils.ipImage
					+ gridItemList.get(position).getMt_icon();
			// The holder also remembers the URL last loaded into its cell.
			viewHolder.StrImage = url;
			viewHolder.Genregridtext.setText(gridItemList.get(position)
					.getMt_title());
			XutilsBitMap bitMap = new XutilsBitMap(context);
			bitMap.display(viewHolder.GenreimageView, url);

		} else {
			// On a recycled cell the previous item's title and image stay visible alongside the
			// toast.
			Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
		}
		return convertView;

	}

	static class ViewHolder {
		public ImageView GenreimageView;
		public TextView Genregridtext;
		public String StrImage;
	}
}
