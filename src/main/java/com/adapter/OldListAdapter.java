/*
 * Binds a list of OldListBean.oldlist articles to rows showing an icon, title, content, label and
 * author. getView inflates a row only when no recycled view is offered and stores a ViewHolder in
 * its tag. It then fills every field from the entry at that position. The icon URL is
 * IpUtils.ipOldListImage followed by the entry's ar_icon path, and XutilsBitMap loads it into the
 * row's ImageView.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenririo.OldListBean;
import com.ip.utilse.IpUtils;
import com.utils.XutilsBitMap;
import com.fenvalin.R;

import java.util.List;

/**
 * 
 * @Description:中考界面listview的条目
 */
public class OldListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<OldListBean.oldlist> list;

	public OldListAdapter(Context context, List<OldListBean.oldlist> list) {
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	/**
	 * Returns null rather than throwing when no list was supplied; with a list, an out-of-range
	 * position still throws from List.get.
	 */
	@Override
	public OldListBean.oldlist getItem(int position) {
		OldListBean.oldlist ben = null;
		if (list != null) {
			ben = list.get(position);
		}
		return ben;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup cv) {
		ViewHolder vHolder = null;
		
		if(convertView==null){
			vHolder =new ViewHolder();
			convertView=inflater.inflate(R.layout.oldsplendidlist_item, null);
			vHolder.OldListIamge=(ImageView) convertView.findViewById(R.id.OldListIamge);
			vHolder.Old_title=(TextView) convertView.findViewById(R.id.Old_title);
			vHolder.Old_content=(TextView) convertView.findViewById(R.id.Old_content);
			vHolder.LabelText=(TextView) convertView.findViewById(R.id.LabelText);
			vHolder.authorText=(TextView) convertView.findViewById(R.id.authorText);
			
			convertView.setTag(vHolder);
			
		}else{
			vHolder=(ViewHolder) convertView.getTag();
		}
		
		
		// A null entry is skipped, so a recycled row keeps the text and image of the entry it last
		// showed.
		if(list.get(position) != null){
			String url=IpUtils.ipOldListImage+list.get(position).getAr_icon();
			vHolder.Old_title.setText(list.get(position).getAr_title());
			vHolder.Old_content.setText(list.get(position).getAr_content());
			// The label comes from the entry's at_title, which is separate from the ar_title shown
			// as the heading.
			vHolder.LabelText.setText(list.get(position).getAt_title());
			vHolder.authorText.setText(list.get(position).getAr_author());
		
			XutilsBitMap bitMap = new XutilsBitMap(context);
		     bitMap.display(vHolder.OldListIamge, url);
		}
		return convertView;
	}

	static class ViewHolder {
		private ImageView OldListIamge;
		private TextView Old_title;
		private TextView Old_content;
		private TextView LabelText;
		private TextView authorText;

	}

}
