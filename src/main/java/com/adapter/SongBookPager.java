/*
 * Backs a ViewPager with one image page per URL string in the list. instantiateItem inflates a
 * page, adds it to the container and starts an XutilsBitMap load of the URL as given, with no
 * prefix. It returns the page view itself as the key. isViewFromObject therefore matches by
 * identity, and destroyItem removes that same view.
 */
package com.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.utils.XutilsBitMap;
import com.fenvalin.R;

import java.util.List;

/**
 * 
 * @Description:七彩母谱表界面的ViewPager的适配器
 */
public class SongBookPager extends PagerAdapter {
	private Context context ;
	private LayoutInflater inflater;
	private List<String> mListViews;
	
	public  SongBookPager (Context context ,List<String>  views){
		this.context =context;
		this.mListViews =views ;
		this.inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		
		 return mListViews != null ? mListViews.size() : 0;   
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == ( arg1);   
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {   
		
		View view =inflater.inflate(R.layout.songbook_pager_item, null);
		((ViewPager) container).addView(view);
		ImageView iamge =(ImageView) view.findViewById(R.id.SongBook_Pager_Images);
		String  url =mListViews.get(position);
		XutilsBitMap bitMap =new XutilsBitMap(context);
		System.out.println("sssssssssssssssssssssss"+ url);
		bitMap.display(iamge, url);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
