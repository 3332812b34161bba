package com.mm.merchantsmatter.threads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mm.merchantsmatter.tools.LoadDialogDao;

import net.tsz.afinal.http.AjaxParams;

/**
 * 带加载框的请求线程：请求期间显示 LoadDialogDao，结束后在主线程关闭
 */
public class getDateThread {

	Context context;
	Handler handler;
	LoadDialogDao dialog;
	int okWhat;
	int failWhat;

	public getDateThread(Context context, Handler handler, LoadDialogDao dialog, int okWhat, int failWhat) {
		this.context = context;
		this.handler = handler;
		this.dialog = dialog;
		this.okWhat = okWhat;
		this.failWhat = failWhat;
	}

	public void thread(final String url, final AjaxParams params) {
		// Shown on the caller's thread, so thread must be called from the main thread.
		dialog.show();
		new Thread() {
			public void run() {
				getDateThreadNodialog.send(handler, okWhat, failWhat, url, params);
				// Posted after send has queued the result, so a main-thread handler gets the
				// message before the dialog closes.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
				});
			}
		}.start();
	}
}
