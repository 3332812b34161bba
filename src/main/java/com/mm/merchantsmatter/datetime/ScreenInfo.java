package com.mm.merchantsmatter.datetime;

import android.app.Activity;

public class ScreenInfo {

	public ScreenInfo(Activity activity) {
	}

	public int getHeight() {
		return 0;
	}
}
