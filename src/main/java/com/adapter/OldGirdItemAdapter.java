/*
 * Fills a grid with one cell per OldGridBen entry, showing its at_title text and an icon loaded
 * from IpUtils.ipOldImage plus the entry's at_icon path. getView reuses recycled cells through a
 * ViewHolder kept in the view tag. getCount reports zero for a null list, but getItem and getView
 * index the list directly. They therefore rely on the grid asking only for positions below
 * getCount.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenririo.OldGridBen;
import com.ip.utilse.IpUtils;
import com.utils.XutilsBitMap;
import com.fenvalin.R;

import java.util.List;

/**
 * 
 * @Description:中考-gridView 的Adapter
 */
public class OldGirdItemAdapter extends BaseAdapter {
private LayoutInflater layoutInflater;
private Context context;
private  List<OldGridBen.Oldgridben>  gridItemList;
	public OldGirdItemAdapter(Context context,List<OldGridBen.Oldgridben>  gridItemList ) {
		this.context=context;
		this.gridItemList=gridItemList;
		layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}   

	@Override
	public int getCount() {
		return gridItemList != null ? gridItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return gridItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder=null;
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.old_gridview_item, null);
			viewholder=new ViewHolder();
			viewholder.gridtext=(TextView) convertView.findViewById(R.id.Old_GridViewText);
			viewholder.imageView=(ImageView) convertView.findViewById(R.id.Old_GridViewIma);
			convertView.setTag(viewholder);
		} else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		viewholder.gridtext.setText(gridItemList.get(position).getAt_title());
		String url = IpUtils.ipOldImage+gridItemList.get(position).getAt_icon();
		// StrImage keeps the URL last bound to this cell.
		viewholder.StrImage=url;
	     // A new XutilsBitMap is created for each bind, and the cell's cached ImageView is passed
	     // so the loader draws into it.
	     XutilsBitMap bitMap =new XutilsBitMap(context);
	     bitMap.display(viewholder.imageView, url);
		return convertView;
	}

	static class ViewHolder{
		public TextView gridtext;
		public ImageView imageView;
		public String StrImage; 
	}
}
