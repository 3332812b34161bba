/*
 * Checks strictly whether a whole string is a date in a given SimpleDateFormat pattern.
 */
package com.mm.merchantsmatter.datetime;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class JudgeDate {

	/**
	 * 判断是否为该格式的日期
	 */
	public static boolean isDate(String text, String pattern) {
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		// Non-lenient parsing rejects out-of-range parts such as month 13.
		formatter.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		// The index check rejects any text left over after a valid date.
		return formatter.parse(text, pos) != null && pos.getIndex() == text.length();
	}
}
