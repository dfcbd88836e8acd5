/*
 * Shows recommended articles from a list of OldListBean.oldlist, the same entry type
 * OldListAdapter uses, with a cover image plus title, content and author. getView reuses rows
 * through a ViewHolder held in the view tag and binds each non-null entry. It builds the cover URL
 * from IpUtils.ipRecommenImage and the entry's ar_cover_image path.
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
 * @Description:中考 推荐
 */
public class RecommendAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private List<OldListBean.oldlist> list;
	
	
	public RecommendAdapter(Context context,List<OldListBean.oldlist> list){
		this.list=list;
		this.context=context;
		this.inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}
	/**
	 * Returns null instead of an entry when the list is absent.
	 */
	@Override
	public OldListBean.oldlist getItem(int position) {
		OldListBean.oldlist ben=null;
		if(list != null){
			ben=list.get(position);
		}
		return ben;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup cv) {
		ViewHolder vHolder =null;
		if(convertView==null){
			vHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.recomm_listitem, null);
			// The holder's ar_cover_image field holds the rec_image view from recomm_listitem.
			vHolder.ar_cover_image=(ImageView) convertView.findViewById(R.id.rec_image);
			vHolder.rec_texthead=(TextView) convertView.findViewById(R.id.rec_texthead);
			vHolder.rec_text=(TextView) convertView.findViewById(R.id.rec_text);
			vHolder.rec_author=(TextView) convertView.findViewById(R.id.rec_author);
			convertView.setTag(vHolder);
		}else{
			vHolder=(ViewHolder) convertView.getTag();
		}
		// A null entry is skipped, leaving a recycled row showing its previous article.
		if(list.get(position) != null){
			String url = IpUtils.ipRecommenImage+list.get(position).getAr_cover_image();
			// Every bind writes the full cover URL to standard output, so scrolling prints one
			// line per row shown.
			System.out.println("你是什么链接！！！！------"+ url);
			vHolder.rec_texthead.setText(list.get(position).getAr_title());
			vHolder.rec_text.setText(list.get(position).getAr_content());
			vHolder.rec_author.setText(list.get(position).getAr_author());
		     XutilsBitMap bitMap =new XutilsBitMap(context);
		     bitMap.display(vHolder.ar_cover_image, url);
		}
		return convertView;
	}
	
	static class ViewHolder{
		private ImageView ar_cover_image;
		private TextView  rec_texthead;
		private TextView rec_text;
		private TextView rec_author;
	}
	
	

}
