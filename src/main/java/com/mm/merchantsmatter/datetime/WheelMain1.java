package com.mm.merchantsmatter.datetime;

import android.view.View;

import com.mm.merchantsmatter.R;

import java.util.Calendar;

/**
 * 年月日三个滚轮
 */
public class WheelMain1 {
	private static final int START_YEAR = 1990, END_YEAR = 2100;
	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	/**
	 * Must be set before initDateTimePicker, because the text size is derived from it; left at 0
	 * the text size is 0.
	 */
	public int screenheight;

	public WheelMain1(View view, boolean hasTime) {
		this.view = view;
	}

	/**
	 * 月份从0开始，与 Calendar 相同
	 */
	public void initDateTimePicker(int year, int month, int day) {
		// Months are 1..12 on screen, so the wheel index equals the zero-based Calendar month.
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		// The year wheel covers 1990..2100 (111 items); a year outside that is clamped to the
		// nearest end.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCurrentItem(month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		// The day adapter has to exist before setCurrentItem, which does nothing while the adapter
		// is null.
		setDays();
		wv_day.setCurrentItem(day - 1);

		// Added after the initial positions are set, so only later year or month changes rebuild
		// the day wheel.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);

		// 根据屏幕高度设置字体大小
		int textSize = (screenheight / 100) * 4;
		wv_year.setTextSize(textSize);
		wv_month.setTextSize(textSize);
		wv_day.setTextSize(textSize);
	}

	// 日的个数随所选年月变化
	private void setDays() {
		Calendar calendar = Calendar.getInstance();
		// Clearing all fields keeps only the chosen year, month and day 1, so getActualMaximum
		// measures that month, e.g. February 2000 gives 29.
		calendar.clear();
		calendar.set(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1);
		// Replacing the adapter keeps the day index but clamps it, so day 31 becomes the last day
		// of a shorter month.
		wv_day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	public String getTime() {
		// Month and day are stored as indexes, so both are shifted by one, e.g. index 0, 0 gives
		// "-01-01".
		return String.format("%04d-%02d-%02d", wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}
}
