/*
 * Runs once when the app process starts and stores the most recent known device position in
 * preferences, so other code can read "longitude" and "latitude" without asking the location
 * service itself.
 */
package com.mm.merchantsmatter.activity;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.mm.merchantsmatter.beans.UserInfo;
import com.mm.merchantsmatter.tools.Preference;

public class DemoApplication extends Application {

	/**
	 * Shared through the class itself; nothing in this method sets it.
	 */
	public static UserInfo user;

	@Override
	public void onCreate() {
		super.onCreate();
		// 存入最近一次的位置：经纬度乘以1000000取整，没有位置时存"0"
		String longitude = "0";
		String latitude = "0";
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			// Only enabled providers are asked, and the fix with the latest timestamp wins; a
			// missing permission leaves both values at "0".
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (location == null || l.getTime() > location.getTime())) {
					location = l;
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限
			e.printStackTrace();
		}
		if (location != null) {
			// Example: a longitude of 12.3456789 becomes 12345679 after scaling by 1000000 and
			// rounding.
			longitude = String.valueOf(Math.round(location.getLongitude() * 1000000));
			latitude = String.valueOf(Math.round(location.getLatitude() * 1000000));
		}
		Preference.SetPreference(getApplicationContext(), "longitude", longitude);
		Preference.SetPreference(getApplicationContext(), "latitude", latitude);
	}
}
