/*
 * Picks the app's home folder and creates it: under external storage when that is mounted, stored
 * in SDHomePath, and otherwise under the device data directory, stored in HomePath. Both getters
 * return null until CreatePath has run, and each call sets only one of the two paths.
 */
package com.mm.merchantsmatter.tools;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class SdCardTool {
	// 在SD上的路径
	private static String SDHomePath = null;
	// 在手机上的路径
	private static String HomePath = null;

	public static void CreatePath() {
		String status = Environment.getExternalStorageState();
		try {
			// Any state other than MEDIA_MOUNTED, such as read-only, takes the internal branch.
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				Log.v("--SdCardTool--", "SD\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				File sdFile = Environment.getExternalStorageDirectory();
				SdCardTool.setSDHomePath(sdFile + File.separator + "familyapp");
				File sdDir = new File(SdCardTool.getSDHomePath());
				if (!sdDir.exists()) {
					sdDir.mkdirs();
				}
			} else {	
				Log.v("--SdCardTool--", "SD\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				File DataDir = new File(Environment.getDataDirectory()
						+ File.separator + "data" + File.separator
						+ "familyapp");
				// The fallback directory is created when missing; HomePath stays null only if that fails.
				if (DataDir.exists() || DataDir.mkdirs()) {
					SdCardTool.setHomePath(DataDir + "");
					File HomeDir = new File(SdCardTool.getHomePath());
					if (!HomeDir.exists()) {
						HomeDir.mkdirs();
					}
				}
			}
		} catch (Exception e) {
			// Failures are logged and swallowed, so the chosen path may stay null.
			Log.e("SdCardTool CreatePath Exception", e.getMessage());
			e.printStackTrace();
		}
	}

	public static String getSDHomePath() {
		return SDHomePath;
	}

	public static void setSDHomePath(String sDHomePath) {
		SDHomePath = sDHomePath;
	}

	public static String getHomePath() {
		return HomePath;
	}

	public static void setHomePath(String homePath) {
		HomePath = homePath;
	}


}
