package com.mm.merchantsmatter.datetime;

public class JudgeDate {

	public static boolean isDate(String text, String pattern) {
		return false;
	}
}
