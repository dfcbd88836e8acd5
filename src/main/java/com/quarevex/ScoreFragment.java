/*
 * Fragment that shows the score page for one song book ID in a WebView. The page URL is
 * IpUtils.SongBookDtatils with the ID appended.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ip.utilse.IpUtils;
import com.fenvalin.R;

/**
 * 歌谱详情中的曲谱页面
 */
public class ScoreFragment extends Fragment {

	private View view;
	private WebView ScoreWebView;
	// 歌谱ID
	private String id;

	public ScoreFragment(String id) {
		this.id = id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.score_fragment, container, false);
		ScoreWebView = (WebView) view.findViewById(R.id.ScoreWebView);
		// JavaScript is turned on before loadUrl, so the page's scripts run from the first load.
		ScoreWebView.getSettings().setJavaScriptEnabled(true);
		ScoreWebView.loadUrl(IpUtils.SongBookDtatils + id);
		return view;
	}
}
