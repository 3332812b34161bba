/*
 * String, money-format and remote-image helpers. The formatters parse text as a double and print
 * it with two decimals, returning the empty string for blank or unparseable input. Images load
 * along two paths: a raw thread decodes a URL and posts a swap of a shared list plus an adapter
 * refresh to the main looper; an AsyncTask decodes in the background and sets the result on an
 * ImageView. Both fall back to a given or bundled bitmap.
 */
package com.mm.merchantsmatter.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mm.merchantsmatter.R;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 字符串相关的工具类
 * 
 * 
 */
public class StringUtil {

	/**
	 * 检查字符串，是否为空字符串
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isBlank(String str) {
		// Whitespace-only strings count as not blank.
		return str == null || "".equals(str);
	}

	/**
	 * 字符串，非空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 将内容以|分隔
	 * 
	 * @param str 需要拆分的内容
	 * @return
	 */
	public static String[] splitDownLine(String str) {
		// The pipe is escaped because split takes a regex, and trailing empty fields are dropped;
		// for example, "a||b|" gives [a, , b].
		return str.split("\\|");
	}

	/**
	 * 获取两位的数字字符串
	 * 
	 * @param str
	 * @return
	 */
	public static String getNiceString(int num) {
		String result = "00" + num;
		// Keeps the last two characters, so 7 gives "07" and 123 gives "23".
		return result.substring(result.length() - 2, result.length());
	}

	/***
	 * 转换成正真的带逗号，小数点的货币
	 * 
	 * @return
	 */
	public static String formatMoney(String value) {

		String result = "";
		try {

			if (isNotBlank(value)) {
				Double numberCommissionMoney = Double.parseDouble(value);
				// BigDecimal(double) keeps the double's exact binary value, and DecimalFormat
				// rounds it half-even to two places; for example, "1234567.891" gives
				// "1,234,567.89". Input such as "NaN" throws NumberFormatException and leaves the
				// result empty.
				BigDecimal b = new BigDecimal(numberCommissionMoney);
				DecimalFormat df = new DecimalFormat("###,##0.00");
				result = df.format(b);
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return result;

	}

	/***
	 * 转换成两位小数的数字，为请求时用
	 * 
	 * @return
	 */
	public static String formatMoneyForRequest(String value) {

		String result = "";
		try {

			if (isNotBlank(value)) {
				Double numberCommissionMoney = Double.parseDouble(value);
				BigDecimal b = new BigDecimal(numberCommissionMoney);
				// Same rounding without grouping, so "1234.5" gives "1234.50"; the decimal
				// separator follows the default locale.
				DecimalFormat df = new DecimalFormat("##0.00");
				result = df.format(b);
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return result;

	}

	/***
	 * 在后台线程下载服务器图片，结果放入list并通知adapter
	 */
	public static void returnBitMap(final String url,
			final ArrayList<Bitmap> list, final Bitmap bit, final BaseAdapter adapter) {

		Log.i("returnBitMap", "url=" + url);

		Runnable run = new Runnable() {

			@Override
			public void run() {

				URL myFileUrl = null;
				Bitmap bitmap = null;

				try {
					// A malformed URL gets the fallback bitmap.
					myFileUrl = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					show(list, bit, adapter);
					return;
				}

				try {
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					// decodeStream returns null for data it cannot decode.
					bitmap = BitmapFactory.decodeStream(is);
					if (bitmap == null) {
						bitmap = bit;
					}
					// Exactly one bitmap replaces the list's content, the downloaded one or the fallback.
					show(list, bitmap, adapter);

					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					// If only close failed, bitmap is already set, and the same bitmap is posted a
					// second time.
					if (bitmap == null) {
						bitmap = bit;
					}
					show(list, bitmap, adapter);

				}

			}
		};

		new Thread(run).start();
	}

	// 在主线程替换列表内容并刷新格子
	private static void show(final ArrayList<Bitmap> list, final Bitmap bitmap,
			final BaseAdapter adapter) {
		// Posting to the main looper runs the list swap and notifyDataSetChanged on the UI thread
		// rather than on the download thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				list.clear();
				list.add(bitmap);
				adapter.notifyDataSetChanged();
			}
		});
	}

	// 异步加载图片
	public static void returnBitMap(final String url, final ImageView view,
			final Context ctx) {

		Log.i("returnBitMap", "url=" + url);

		// The execute argument is ignored; doInBackground reads the URL captured in the
		// constructor.
		new LongTimeTask(view, ctx, url).execute("");
	}

	// 异步加载图片
	public static void returnBitMap1(final String url, final ImageView view,
			final Context ctx) {

		Log.i("returnBitMap", "url=" + url);

		new LongTimeTask(view, ctx, url).execute("");
	}

	/**
	 * 异步加载图片
	 * 
	 */
	private static class LongTimeTask extends AsyncTask {
		ImageView view;
		Context ctx;
		String url;

		/**
		 * Written in doInBackground and read in onPostExecute instead of the result parameter;
		 * AsyncTask orders these two calls.
		 */
		Bitmap bit;

		public LongTimeTask(ImageView view, Context ctx, String url) {
			this.view = view;
			this.ctx = ctx;
			this.url = url;
		}

		@Override
		protected Object doInBackground(Object... params) {
			URL myFileUrl = null;
			try {
				myFileUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// R.drawable.add is the fallback for bad URLs, I/O errors and undecodable data.
				bit = BitmapFactory.decodeResource(ctx.getResources(),
						R.drawable.add);
				return bit;
			}

			try {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				bit = BitmapFactory.decodeStream(is);

				if (bit == null) {
					bit = BitmapFactory.decodeResource(ctx.getResources(),
							R.drawable.add);
				}
				is.close();
			} catch (IOException e) {
				e.printStackTrace();

				if (bit == null) {
					bit = BitmapFactory.decodeResource(ctx.getResources(),
							R.drawable.add);
				}
			}

			return bit;

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			view.setImageBitmap(bit);

		}
	}

}
