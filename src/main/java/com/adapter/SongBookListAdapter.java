/*
 * Lists song book entries as rows with a rounded icon, name, author and praise count. getView
 * reuses recycled rows through a ViewHolder in the view tag and binds each entry. It loads the
 * icon from IpUtils.MusicListImage plus the entry's m_icon path through XutilsBitMap. A null entry
 * binds nothing and instead shows a long Toast saying the data could not be fetched.
 */
package com.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenririo.SongBookListBean;
import com.ip.utilse.IpUtils;
import com.utils.RoundImageView;
import com.utils.XutilsBitMap;
import com.fenvalin.R;

import java.util.List;

/** 
 * 
 * @Description:七彩母谱表界面的ListView的适配器
 */
public class SongBookListAdapter extends BaseAdapter{
	
	private Context context;
	private List<SongBookListBean.Data>  list;  
	private LayoutInflater inflater;
	private static final ColorDrawable TRANSPARENT_DRAWABLE ;
	static{
		
	    TRANSPARENT_DRAWABLE = new ColorDrawable(android.R.color.transparent);
	}
	
	
    /**
     * The list is kept by reference, so changes made to it show after notifyDataSetChanged.
     */
    public SongBookListAdapter(Context context,List<SongBookListBean.Data>  list){
    	this.context=context;
    	this.list=list;
    	this.inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		return list !=null ? list.size() : 0;
	}

	/**
	 * Returns null when no list was supplied.
	 */
	@Override
	public SongBookListBean.Data getItem(int position) {
		SongBookListBean.Data ben =null;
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
		if(convertView == null ){
			vHolder=new ViewHolder();
			convertView = inflater.inflate(R.layout.songbook_listitem, null);
			// The view with id songbooklist_image in songbook_listitem must be a RoundImageView,
			// or this cast throws ClassCastException.
			vHolder.SoongBooklist_image=(RoundImageView) convertView.findViewById(R.id.songbooklist_image);
			vHolder.SoongBook_title=(TextView) convertView.findViewById(R.id.songbook_title);
			vHolder.songbook_Singer =(TextView) convertView.findViewById(R.id.songbook_Singer);
			vHolder.Songbook_textNum =(TextView) convertView.findViewById(R.id.songbook_textNum);
			convertView.setTag(vHolder);
			
		} else{
			vHolder=(ViewHolder) convertView.getTag();
		}
		
		if(list.get(position) != null){
			String url = IpUtils.MusicListImage + list.get(position).getM_icon();
			vHolder.SoongBook_title.setText(list.get(position).getM_name());
			vHolder.songbook_Singer.setText(list.get(position).getM_author());
			vHolder.Songbook_textNum.setText(list.get(position).getM_praise());
			XutilsBitMap bitMap =new XutilsBitMap(context);
			bitMap.display(vHolder.SoongBooklist_image, url);
		
		}else{
			// The Toast fires on every bind of a null entry, so scrolling back over it shows the
			// Toast again, and the recycled row keeps its old contents.
			Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
		}
		
		
		return convertView;
	}
	
	
	static class ViewHolder{
		private RoundImageView SoongBooklist_image;
		private TextView SoongBook_title;
		private TextView songbook_Singer;
		private TextView Songbook_textNum;
		
	}

}
