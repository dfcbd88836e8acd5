/*
 * Hosts two child screens, HotFragment and GenreFragment, switched by two tab buttons, and opens
 * SeekActivity from a search button. On each view creation the child list is rebuilt, and
 * showFragment then shows the child at index current and hides the other in one transaction,
 * adding the shown child to songbook_fargment the first time. current is static, so the chosen tab
 * survives view recreation and is shared by every instance. newInstance hands out one static
 * instance.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.SeekActivity;
import com.fenvalin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能是什么？歌谱的Fragment
 * 
 */
public class SongBookFragment extends Fragment implements View.OnClickListener {

	private View view;
	private LinearLayout leftButton, RightButton;
	private ImageView leftImage, RightImage;
	private TextView leftText, RightText;
	private Fragment fragment = null;
	private List<Fragment> mlist = new ArrayList<Fragment>();
	private static SongBookFragment instance;
	/**
	 * 0 selects the left tab and HotFragment, 1 the right tab and GenreFragment, matching mlist's
	 * order.
	 */
	private static int current = 0;
	private TextView Texthead;
	private ImageButton sousuo;
private TextView title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		view = inflater.inflate(R.layout.songbook_fragment,
				container, false);
		findView();
		initFragments();
		showFragment();
		return view;
	}

	public void findView() {
		leftButton = (LinearLayout) view.findViewById(R.id.SongleftButton);
		RightButton = (LinearLayout) view.findViewById(R.id.SongRightButton);
		leftImage = (ImageView) view.findViewById(R.id.SongleftImage);
		RightImage = (ImageView) view.findViewById(R.id.SongRightImage);
		leftText = (TextView) view.findViewById(R.id.SongleftText);
		RightText = (TextView) view.findViewById(R.id.SongRightText);
		Texthead = (TextView) view.findViewById(R.id.Texthead);
		sousuo = (ImageButton) view.findViewById(R.id.soogbooklist_seek);
		Texthead.setText("曲库");
		leftButton.setOnClickListener(this);
		RightButton.setOnClickListener(this);
		sousuo.setOnClickListener(this);
		/* 默认第一张；视图重建时为已选的一张 */
		(current == 0 ? leftImage : RightImage).setVisibility(View.VISIBLE);
	}

	/**
	 * 将第一次的Fragment加入缓存
	 */
	private void initFragments() {
		// onCreateView can run again for the same fragment, so the list is emptied before two new
		// children are added, keeping it at exactly two.
		mlist.clear();
		fragment = new HotFragment();
		mlist.add(fragment);

		fragment = new GenreFragment();
		mlist.add(fragment);
		fragment = mlist.get(0);
		/* 启动第一张；视图重建时为已选的一张 */
		(current == 0 ? leftText : RightText).setTextColor(getResources().getColor(R.color.discover));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.SongleftButton:
			leftImage.setVisibility(View.VISIBLE);
			leftText.setTextColor(getResources().getColor(R.color.discover));
			RightText.setTextColor(getResources()
					.getColor(R.color.discover80));
			RightImage.setVisibility(View.GONE);
			// Set before showFragment below so that the transaction shows the newly chosen child.
			current = 0;
			break;
		case R.id.SongRightButton:
			leftImage.setVisibility(View.GONE);
			RightText.setTextColor(getResources().getColor(R.color.discover));
			leftText.setTextColor(getResources()
					.getColor(R.color.discover80));
			RightImage.setVisibility(View.VISIBLE);
			current = 1;
			break;
		case R.id.soogbooklist_seek:
			Intent intent = new Intent(getActivity(),SeekActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		// Runs after any click, including search, which leaves current unchanged so the same child
		// stays shown.
		showFragment();
	}

	/**
	 * 获取单例
	 */
	public static SongBookFragment newInstance() {
		if (instance == null) {
			instance = new SongBookFragment();
		}
		return instance;
	}

	/**
	 * 界面的交换效果
	 */
	private void showFragment() {
		// Uses the activity's fragment manager, so R.id.songbook_fargment must be present in the
		// activity's view hierarchy when the transaction runs.
		FragmentTransaction tr = getActivity().getSupportFragmentManager()
				.beginTransaction()
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		for (int i = 0; i < mlist.size(); i++) {
			Fragment f = mlist.get(i);
			if (i == current) {
				tr.show(f);
				// A child is added only the first time it is shown; later tab switches just show
				// and hide it, so each child keeps its state.
				if (!f.isAdded()) {
					tr.add(R.id.songbook_fargment, f);
				}
			} else {
				tr.hide(f);
			}
		}
		// A plain commit, which is applied asynchronously on the main thread.
		tr.commit();
	}
}
