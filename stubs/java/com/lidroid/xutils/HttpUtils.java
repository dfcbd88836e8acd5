/*
 * Stands in for xUtils 2's com.lidroid.xutils.HttpUtils (the library is not served): sends a
 * request or downloads a file with HttpURLConnection on a background thread and calls the
 * RequestCallBack on the main looper.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;
	private static final Pattern FILE_NAME = Pattern
			.compile("filename=\"?([^\";]+)\"?");

	/**
	 * No reply is cached (every request reaches the server), so there is nothing for the expiry
	 * to apply to.
	 */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		return this;
	}

	public HttpHandler<String> send(HttpRequest.HttpMethod method, String url,
			RequestCallBack<String> callBack) {
		return send(method, url, null, callBack);
	}

	/**
	 * POST sends params as a form body (UTF-8). A 2xx
	 * reply's body (read as UTF-8) goes to onSuccess, anything else to onFailure.
	 */
	public HttpHandler<String> send(final HttpRequest.HttpMethod method,
			final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final HttpHandler<String> handler = new HttpHandler<String>();
		// Each request gets a new thread of its own, while xUtils 2 queues its requests on a
		// shared thread pool of three threads by default.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection conn = null;
				// Unlike xUtils, which calls onStart for every request before it connects, send
				// never calls onStart.
				try {
					String form = params != null ? params.formEncoded() : "";
					conn = open(url);
					if (method == HttpRequest.HttpMethod.POST) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(form.getBytes("UTF-8"));
						out.close();
					}
					checkStatus(conn);
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						body.write(buffer, 0, n);
					}
					in.close();
					postSuccess(handler, callBack, body.toString("UTF-8"));
				} catch (HttpException e) {
					postFailure(handler, callBack, e);
				} catch (IOException e) {
					postFailure(handler, callBack, new HttpException(e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
		return handler;
	}

	/**
	 * GETs url into the file target (its folder is made). With autoResume and a file already
	 * there, asks only for the bytes after it (Range) and appends them when the server answers
	 * 206; a 416 then means the file is already whole. With autoRename, a finished file takes the
	 * name the server gives in Content-Disposition (in the same folder, if no file has it yet).
	 * onLoading reports bytes of the whole file; onSuccess gets the file.
	 */
	public HttpHandler<File> download(final String url, final String target,
			final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						callBack.onStart();
					}
				});
				File file = new File(target);
				long range = autoResume && file.exists() ? file.length() : 0;
				HttpURLConnection conn = null;
				OutputStream out = null;
				try {
					conn = open(url);
					if (range > 0) {
						conn.setRequestProperty("Range", "bytes=" + range + "-");
					}
					if (range > 0 && conn.getResponseCode() == 416) {
						postSuccess(handler, callBack, file);
						return;
					}
					checkStatus(conn);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						range = 0;
					}
					long length = conn.getContentLength();
					long total = length < 0 ? -1 : range + length;
					File folder = file.getAbsoluteFile().getParentFile();
					if (folder != null) {
						folder.mkdirs();
					}
					InputStream in = conn.getInputStream();
					byte[] buffer = new byte[8192];
					long current = range;
					// onLoading is called at the start, after each hundredth of the file (each
					// 64 KB while its length is unknown) and at the end.
					long step = total > 0 ? Math.max(total / 100, buffer.length) : 65536;
					long lastLoading = current;
					postLoading(handler, callBack, total, current);
					int n;
					while ((n = in.read(buffer)) != -1) {
						if (handler.isCancelled()) {
							in.close();
							return;
						}
						// The file is opened at the first bytes, so it does not stand empty while the
						// caller may not know the length yet.
						if (out == null) {
							out = new FileOutputStream(file, range > 0);
						}
						out.write(buffer, 0, n);
						current += n;
						// xUtils paces onLoading by time instead, at most once per the callback's
						// rate, which is 1000 ms by default.
						if (current - lastLoading >= step) {
							lastLoading = current;
							postLoading(handler, callBack, total, current);
						}
					}
					in.close();
					if (out == null) {
						out = new FileOutputStream(file, range > 0);
					}
					out.close();
					out = null;
					postLoading(handler, callBack, current, current);
					if (autoRename) {
						file = rename(file, conn.getHeaderField("Content-Disposition"));
					}
					postSuccess(handler, callBack, file);
				} catch (HttpException e) {
					postFailure(handler, callBack, e);
				} catch (IOException e) {
					postFailure(handler, callBack, new HttpException(e));
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
		return handler;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static void checkStatus(HttpURLConnection conn) throws IOException,
			HttpException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new HttpException(code, conn.getResponseMessage());
		}
	}

	private static File rename(File file, String disposition) {
		if (disposition == null) {
			return file;
		}
		Matcher matcher = FILE_NAME.matcher(disposition);
		if (!matcher.find()) {
			return file;
		}
		// Only the last path part of the given name is taken, so it stays in the same folder.
		File renamed = new File(file.getAbsoluteFile().getParentFile(),
				new File(matcher.group(1)).getName());
		if (!renamed.exists() && file.renameTo(renamed)) {
			return renamed;
		}
		return file;
	}

	private static <T> void postSuccess(HttpHandler<T> handler,
			final RequestCallBack<T> callBack, final T result) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private static <T> void postFailure(HttpHandler<T> handler,
			final RequestCallBack<T> callBack, final HttpException error) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}

	private static <T> void postLoading(HttpHandler<T> handler,
			final RequestCallBack<T> callBack, final long total, final long current) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}
}
