package com.mm.merchantsmatter.datetime;

import android.view.View;

public class WheelMain1 {

	public int screenheight;

	public WheelMain1(View view, boolean hasTime) {
	}

	public void initDateTimePicker(int year, int month, int day) {
	}

	public String getTime() {
		return "";
	}
}
