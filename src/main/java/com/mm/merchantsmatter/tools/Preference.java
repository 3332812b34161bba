/*
 * Reads, writes and removes string values in the app's default SharedPreferences. Each call looks
 * the preferences up again from the given context.
 */
package com.mm.merchantsmatter.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preference {

	/**
	 * 获取保存的数据
	 * 
	 * @param context
	 * @param Key
	 * @return
	 */
	public static String GetPreference(Context context, String Key) {
		String myPreference = PreferenceManager.getDefaultSharedPreferences(
				context).getString(Key, "");
		return myPreference;
	}

	/**
	 * 存入数据
	 * 
	 * @param context
	 * @param Key键
	 * @param Values数据
	 */
	public static void SetPreference(Context context, String Key, String Values) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// commit writes synchronously on the calling thread before it returns.
		preferences.edit().putString(Key, Values).commit();
	}

	/**
	 * 删除数据
	 * 
	 * @param context
	 * @param Key键
	 */
	public static void RemovePreference(Context context, String Key) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		preferences.edit().remove(Key).commit();
	}
}
