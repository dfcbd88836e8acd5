/*
 * Shows a list of course entries, each row with an icon, title, subtitle, play count and a
 * RatingBar that tracks finished lessons. getView reuses recycled rows through a ViewHolder kept
 * in the view tag, then fills them from the PrimaryData at that position. The CustomProgressDialog
 * passed in is dismissed from getView whenever a non-null row is bound, so the dialog closes once
 * the list starts drawing rows.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenririo.PrimaryBen;
import com.ip.utilse.IpUtils;
import com.utils.XutilsBitMap;
import com.widget.CustomProgressDialog;
import com.fenvalin.R;

import java.util.List;

/**
 * 
 * @Description:小学-我的课程列表
 */
public class MyCoursAdapter extends BaseAdapter {

	private List<PrimaryBen.PrimaryData> list;
	private LayoutInflater inflater;
	private Context context;
	private CustomProgressDialog dialog;

	public MyCoursAdapter(Context context, List<PrimaryBen.PrimaryData> list,
			CustomProgressDialog custPress) {
		this.list = list;
		this.context = context;
		this.dialog = custPress;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public PrimaryBen.PrimaryData getItem(int position) {
		PrimaryBen.PrimaryData ben = null;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mycour_listitem, null);

			vHolder = new ViewHolder();

			vHolder.MyCour_Statustext = (TextView) convertView
					.findViewById(R.id.MyCour_StatusText);
			vHolder.MyCourlist_image = (ImageView) convertView
					.findViewById(R.id.MyCourlist_image);
			vHolder.MyCour_title = (TextView) convertView
					.findViewById(R.id.MyCour_title);
			vHolder.Retbar = (RatingBar) convertView.findViewById(R.id.Retbar);
			// This looks up the same MyCour_StatusText view as MyCour_Statustext, so the subtitle
			// text set below is what that view shows.
			vHolder.lt_sub_title = (TextView) convertView
					.findViewById(R.id.MyCour_StatusText);// 已完成节数
			vHolder.numberPepole = (TextView) convertView
					.findViewById(R.id.numberPepole);// 播放次数、
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		// A null entry skips all binding, leaving a recycled row with whatever it showed before.
		if (list.get(position) != null) {
			String url = IpUtils.CourseipImage
					+ list.get(position).getLt_icon();
			vHolder.MyCour_title
					.setText(list.get(position).getLt_title());
			vHolder.lt_sub_title.setText(list.get(position)
					.getLt_sub_title());
			vHolder.numberPepole.setText(list.get(position)
					.getLt_play_count());
			// Integer.valueOf throws NumberFormatException if the class count or the finished
			// count is not a decimal integer string.
			int RetbarAll = Integer.valueOf(list.get(position)
					.getLt_class_count());// 获取总星数
			int Retbar = Integer.valueOf(list.get(position)
					.getLt_finished());// 获取已经完成的星数
			// The stars mirror lesson progress: a class count of "10" with "4" finished gives 10
			// stars with 4 filled.
			vHolder.Retbar.setNumStars(RetbarAll);//总星数
			vHolder.Retbar.setRating(Retbar);//代表已完成的星数
			XutilsBitMap bitMap =new XutilsBitMap(context);
			bitMap.display(vHolder.MyCourlist_image ,url);
			// This runs on each non-null bind, not just the first one.
			dialog.dismiss();

		}

		return convertView;
	}

	static class ViewHolder {
		private TextView MyCour_Statustext;
		private ImageView MyCourlist_image;
		private TextView MyCour_title;
		private RatingBar Retbar;
		private TextView numberPepole;
		private TextView lt_sub_title;
	}

}
