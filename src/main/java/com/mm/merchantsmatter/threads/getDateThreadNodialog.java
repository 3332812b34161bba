package com.mm.merchantsmatter.threads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 后台线程发送请求：成功（HTTP 200）以 okWhat 把返回内容放在 "result" 中交给 handler，否则发 failWhat
 */
public class getDateThreadNodialog {

	Context context;
	Handler handler;
	int okWhat;
	int failWhat;

	public getDateThreadNodialog(Context context, Handler handler, int okWhat, int failWhat) {
		this.context = context;
		this.handler = handler;
		this.okWhat = okWhat;
		this.failWhat = failWhat;
	}

	public void thread(final String url, final AjaxParams params) {
		new Thread() {
			public void run() {
				send(handler, okWhat, failWhat, url, params);
			}
		}.start();
	}

	static void send(Handler handler, int okWhat, int failWhat, String url, AjaxParams params) {
		// Starts as failWhat, so a non-200 reply or an IOException sends failWhat with no data.
		Message msg = handler.obtainMessage(failWhat);
		try {
			String result = post(url, params);
			if (result != null) {
				Bundle data = new Bundle();
				data.putString("result", result);
				msg = handler.obtainMessage(okWhat);
				msg.setData(data);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Exactly one message goes to the handler on each return from the try.
		handler.sendMessage(msg);
	}

	// POST：有文件时用 multipart/form-data，否则 url 编码；非 200 返回 null
	static String post(String url, AjaxParams params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Waits up to 15 s to connect and 30 s for each read.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		try {
			if (params.getFileParams().isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(sb.toString().getBytes("UTF-8"));
				out.close();
			} else {
				// Time-based, so the boundary text is unlikely to occur inside the content.
				String boundary = "----merchants" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = conn.getOutputStream();
				// Text fields are written before file parts.
				for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
				}
				for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + e.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(e.getValue());
					copy(in, out);
					in.close();
					out.write("\r\n".getBytes("UTF-8"));
				}
				// The closing boundary ends with "--" after the last part.
				out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, body);
			in.close();
			// The reply is read as UTF-8 regardless of its declared charset.
			return body.toString("UTF-8");
		} finally {
			// Runs on every path, including the non-200 return and exceptions.
			conn.disconnect();
		}
	}

	/**
	 * Copies in 8 KB blocks and leaves both streams open; the caller closes them.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
