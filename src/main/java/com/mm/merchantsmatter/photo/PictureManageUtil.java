package com.mm.merchantsmatter.photo;

import android.graphics.Bitmap;

public class PictureManageUtil {

	public static int getCameraPhotoOrientation(String path) {
		return 0;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		return bitmap;
	}

	public static Bitmap getCompressBm(String path) {
		return null;
	}
}
