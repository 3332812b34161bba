package com.mm.merchantsmatter.datetime;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The metrics are read once in the constructor, so the height is the one at creation time.
 */
public class ScreenInfo {
	private DisplayMetrics dm = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	/**
	 * 屏幕高度（像素）
	 */
	public int getHeight() {
		return dm.heightPixels;
	}
}
