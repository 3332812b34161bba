package com.mm.merchantsmatter.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片的方向、旋转与压缩
 */
public class PictureManageUtil {

	/** 网格小图的最长边 */
	private static final int GRID_SIZE = 200;

	/**
	 * 照片的 EXIF 方向：0、90、180 或 270
	 */
	public static int getCameraPhotoOrientation(String path) {
		// Normal, unknown and flipped orientations, and unreadable files, all give 0.
		int rotate = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotate;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		// A null bitmap (file not decodable) is passed through unchanged.
		if (degrees == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * 按网格大小缩小解码
	 */
	public static Bitmap getCompressBm(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, without decoding pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int size = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Halves until another halving would drop the longest side below GRID_SIZE. For example,
		// 4000 px gives a sample of 16 and about 250 px. An unreadable file reports -1, so sample
		// stays 1 and decodeFile returns null.
		while (size / (sample * 2) >= GRID_SIZE) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
