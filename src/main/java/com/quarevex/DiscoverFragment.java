/*
 * Switches between two child fragments under a 发现 header: RecommendFragment at index 0 and
 * OldSplendidFragment at index 1. onCreateView builds both, then showFragment shows the one at the
 * static index current and hides the other. The two header buttons update that index, the
 * indicator images and the text colors, then call showFragment again.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @explain DiscoverFragment 发现的Fragment页面
 *
 */

public class DiscoverFragment extends Fragment implements View.OnClickListener{


	private static DiscoverFragment instance;

	private TextView Texthead;//  setText.
	private RelativeLayout leftButton,RightButton;
	private ImageView leftImage,RightImage;
	private TextView leftText,RightText,title;

	private View view;
	/**
	 * Static, so the chosen tab survives new views and new instances. findView and initFragments
	 * read it to mark the matching side.
	 */
	private static int current = 0;
	private Fragment fragment = null;
	private List<Fragment> mlist = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// 初始化 FragmentView
		view = inflater.inflate(R.layout.discover_fragment, container, false);

		findView();
		initFragments();//初始化Fragment

		showFragment();

		return view;

	}

	public void findView(){
		leftButton = (RelativeLayout) view.findViewById(R.id.leftButton);
		RightButton = (RelativeLayout) view.findViewById(R.id.RightButton);
		leftImage =(ImageView) view.findViewById(R.id.leftImage);
		RightImage =(ImageView) view.findViewById(R.id.RightImage);
		leftText = (TextView) view.findViewById(R.id.leftText);
		RightText = (TextView) view.findViewById(R.id.RightText);

		Texthead = (TextView) view.findViewById(R.id.Texthead);
		Texthead.setText("发现");

		leftButton.setOnClickListener(this);
		RightButton.setOnClickListener(this);

		(current == 0 ? leftImage : RightImage).setVisibility(View.VISIBLE);

	}



	public static DiscoverFragment newInstance(){

		if (instance == null) {

			instance = new DiscoverFragment();
		}

		return instance;
	}

	// 给fragment进行初始化
	private void initFragments() {
		// Clears first because mlist is a field and onCreateView may run again; each time, new
		// fragments replace the old ones.
		mlist.clear();
		//推荐Fragment
		fragment = new RecommendFragment();
		mlist.add(fragment);

		//精彩Fragment
		fragment = new OldSplendidFragment();
		mlist.add(fragment);


		fragment = mlist.get(0);

		(current == 0 ? leftText : RightText).setTextColor(getResources().getColor(R.color.discover));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.leftButton:
				System.out.println("-----------------我是推荐- -！----------------");
				leftImage.setVisibility(View.VISIBLE);

				leftText.setTextColor(getResources().getColor(R.color.discover));
				RightText.setTextColor(getResources().getColor(R.color.discover80));

				RightImage.setVisibility(View.GONE);

				current = 0;

				break;

			case R.id.RightButton:
				System.out.println("-----------------我是精彩+ +！---------------");

				leftImage.setVisibility(View.GONE);

				RightText.setTextColor(getResources().getColor(R.color.discover));
				leftText.setTextColor(getResources().getColor(R.color.discover80));

				RightImage.setVisibility(View.VISIBLE);

				current = 1;

				break;
			default:
				break;
		}
		// Runs for every click, including ids that fall to default, which rebuild the same state.
		showFragment();

	}

	// 选择加载哪个fragment
	private void showFragment() {

		// Uses the activity's support fragment manager, so the children are attached to the
		// activity, with fade transitions, rather than nested under this fragment.
		FragmentTransaction tr = getActivity().getSupportFragmentManager().beginTransaction().
				setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		for (int i = 0; i < mlist.size(); i++) {

			Fragment f = mlist.get(i);
			// Example: when current is 1, i=0 hides RecommendFragment and i=1 shows
			// OldSplendidFragment, adding it to disco_fargment first if it is absent.
			if (i == current) {
				tr.show(f);

				// Each child is added only once; later switches just toggle visibility, so a
				// hidden child keeps its state.
				if (!f.isAdded()) {
					tr.add(R.id.disco_fargment, f);
				}

			} else {
				tr.hide(f);
			}

		}

		// commit schedules the transaction rather than applying it immediately.
		tr.commit();
	}



}
