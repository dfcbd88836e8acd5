/*
 * Round image view for a user avatar. setImageUrl shows an image through the shared ImageLoader,
 * or clears the view for null. ShowView takes a bitmap from a crop result and uploads it as a
 * multipart POST on a background thread. Back on the UI thread, it then either shows the bitmap on
 * the given view or a failure toast. upload counts as success only an HTTP 200 reply whose JSON
 * code field is the string "0".
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用户头像（圆形）：按地址显示头像；把剪切后的图片上传为新头像
 */
public class My_View extends RoundImageView {

	public My_View(Context context) {
		super(context);
	}

	public My_View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示头像地址的图片，null清空
	 */
	public void setImageUrl(String url) {
		if (url == null) {
			// Cancelling the pending load keeps an earlier request from filling the view after it
			// has been cleared.
			ImageLoader.getInstance().cancelDisplayTask(this);
			setImageDrawable(null);
		} else {
			ImageLoader.getInstance().displayImage(url, this);
		}
	}

	/**
	 * 取剪切结果（"data"里的Bitmap或data的Uri），在后台线程以multipart/form-data上传
	 * （字段uKey和文件file），上传成功后显示在view上
	 */
	public void ShowView(Intent data, final My_View view, final Activity activity,
			int type, final String postUrl, final String userKey) {
		// The inline "data" bitmap is used first. The content Uri is decoded only when that bitmap
		// is absent, and a decode error leaves photo null.
		Bitmap photo = data.getParcelableExtra("data");
		if (photo == null && data.getData() != null) {
			try {
				InputStream in = activity.getContentResolver().openInputStream(
						data.getData());
				photo = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// With no usable bitmap, nothing is uploaded and no message is shown.
		if (photo == null) {
			return;
		}
		final Bitmap bitmap = photo;
		new Thread() {
			public void run() {
				final boolean ok = upload(bitmap, postUrl, userKey);
				// The view update and the toast must run on the UI thread, so the result is handed
				// back through runOnUiThread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (ok) {
							view.setImageBitmap(bitmap);
						} else {
							Toast.makeText(activity, "头像上传失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	private static boolean upload(Bitmap bitmap, String postUrl, String userKey) {
		// The boundary includes the current time, which makes it unlikely to occur inside the
		// image bytes.
		String boundary = "----avatar" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(postUrl)
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"uKey\"\r\n\r\n"
					+ userKey + "\r\n"
					+ "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"avatar.png\"\r\n"
					+ "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
			// The PNG bytes go straight into the request body, between the file part header and
			// the closing boundary.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line);
			}
			reader.close();
			JsonObject json = new Gson().fromJson(body.toString(), JsonObject.class);
			// Any exception, including a reply without a code field, reaches the catch and counts
			// as failure.
			return "0".equals(json.get("code").getAsString());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
