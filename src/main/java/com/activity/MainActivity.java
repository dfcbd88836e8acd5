/*
 * Hosts four tab fragments in one container and switches between them with four buttons. onCreate
 * sets up the ImageLoader singleton, wires the buttons, builds the fragments in tab order and
 * shows tab 0. Each click sets current and shows that tab.
 */
package com.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quarevex.ClassroomFragment;
import com.quarevex.DiscoverFragment;
import com.quarevex.MyFragment;
import com.quarevex.SongBookFragment;
import com.fenvalin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：曲库、课堂、发现、我的 四个标签
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private Button tab_SongBook, tab_Classroom, tab_Discovery, tab_My;
	/**
	 * Order is the tab order: index 0 song book, 1 classroom, 2 discover, 3 my; current indexes
	 * this list.
	 */
	private List<Fragment> mlist = new ArrayList<Fragment>();
	/**
	 * Index of the visible tab; starts at 0 so the song book tab shows first.
	 */
	private int current = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// HotFragment, ClassroomFragment and others display images through the ImageLoader singleton
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		findView();
		// Must be filled before showFragment, which indexes mlist with current.
		mlist.add(SongBookFragment.newInstance());
		mlist.add(ClassroomFragment.newInstance());
		mlist.add(DiscoverFragment.newInstance());
		mlist.add(MyFragment.newInstance());
		showFragment();
	}

	public void findView() {
		tab_SongBook = (Button) findViewById(R.id.id_indicator_one);
		tab_Classroom = (Button) findViewById(R.id.id_indicator_two);
		tab_Discovery = (Button) findViewById(R.id.id_indicator_three);
		tab_My = (Button) findViewById(R.id.id_indicator_four);
		tab_SongBook.setOnClickListener(this);
		tab_Classroom.setOnClickListener(this);
		tab_Discovery.setOnClickListener(this);
		tab_My.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_indicator_one:
			current = 0;
			break;
		case R.id.id_indicator_two:
			current = 1;
			break;
		case R.id.id_indicator_three:
			current = 2;
			break;
		case R.id.id_indicator_four:
			current = 3;
			break;
		}
		// Runs even for an unmatched id, which just shows the current tab again.
		showFragment();
	}

	// Shows the current tab and hides the added others; each tab is added once, so its view and
	// its child fragments (added to this activity's manager) are kept. A tab not added yet is
	// left alone: hiding it would attach it to this activity without adding it.
	private void showFragment() {
		FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mlist.size(); i++) {
			Fragment f = mlist.get(i);
			if (i == current) {
				if (!f.isAdded()) {
					// fragmeL is the container in activity_main; each tab is added there on its
					// first showing only.
					tr.add(R.id.fragmeL, f);
				}
				tr.show(f);
			} else if (f.isAdded()) {
				tr.hide(f);
			}
		}
		// commit schedules the transaction on the main thread rather than applying it at once.
		tr.commit();
	}
}
