/*
 * Plays a local video file whose path arrives in the "voidurl" extra, starting playback as soon as
 * the screen is created.
 */
package com.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.fenvalin.R;

/**
 * 播放已下载的课程
 */
public class VideoPlayActivity extends FragmentActivity {

	private VideoView surface_view;
	// 本地文件路径
	private String voidurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview);
		voidurl = getIntent().getStringExtra("voidurl");
		surface_view = (VideoView) findViewById(R.id.surface_view);
		// Gives the user play, pause and seek controls over the video view.
		surface_view.setMediaController(new MediaController(this));
		surface_view.setVideoPath(voidurl);
		surface_view.start();
	}
}
