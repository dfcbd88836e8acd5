package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 网络图片加载（交给Universal Image Loader，单例由MainActivity初始化）。
 * 传入Handler时，图片加载完成后发送what=0的消息，之后getBitmap()可取得图片。
 */
public class XutilsBitMap {

	private Handler handler;
	private Bitmap bitmap;

	public XutilsBitMap(Context context) {
	}

	public XutilsBitMap(Context context, Handler handler) {
		this.handler = handler;
	}

	public void display(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						bitmap = loadedImage;
						if (handler != null) {
							handler.sendEmptyMessage(0);
						}
					}
				});
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
