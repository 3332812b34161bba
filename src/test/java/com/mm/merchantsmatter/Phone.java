package com.mm.merchantsmatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.mm.merchantsmatter.photo.PhotoAlbumActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The phone around the app: mounted storage, its media store, the camera and the steps to the app's album. */
class Phone {

	/** The gallery's pictures; media: every media store row (id = index + 1), the gallery and then the camera's files. */
	static List<File> gallery, media;

	/** The media store: MediaStore.Images rows (_id, _data) of the gallery, their files, and the scan of a camera file. */
	public static class Store extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Ignores the uri and the query, and always lists the whole gallery in order; id i + 1 is
		 * gallery index i, as in media.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
			for (int i = 0; i < gallery.size(); i++) c.addRow(new Object[] {i + 1, gallery.get(i).getPath()});
			return c;
		}
		public String getType(Uri u) { return "image/jpeg"; }
		public ParcelFileDescriptor openFile(Uri u, String mode) throws java.io.FileNotFoundException {
			// Id n opens media entry n - 1 read-only; an unknown id throws
			// IndexOutOfBoundsException.
			return ParcelFileDescriptor.open(media.get((int) ContentUris.parseId(u) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
		}
		public Bundle call(String method, String arg, Bundle extras) {
			// Adds arg's path as a new row whatever the method. Its id is the new size: with 2
			// gallery pictures, the first camera file gets id 3.
			media.add(new File(arg));
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media.size()));
			return out;
		}
		/**
		 * Writes are not stored.
		 */
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Mounts the storage and its media store, with a gallery of JPEGs of the given sizes (w, h, w, h, ...). */
	static void mount(int... sizes) throws Exception {
		// Sizes come in pairs; an odd count throws ArrayIndexOutOfBoundsException, and none gives
		// an empty gallery.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		gallery = new ArrayList<File>();
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		// Files are named by the pair's first index: 0.jpg, 2.jpg, and so on.
		for (int i = 0; i < sizes.length; i += 2) gallery.add(jpeg(new File(dir, i + ".jpg"), sizes[i], sizes[i + 1]));
		// A copy, so camera files join media without growing the gallery.
		media = new ArrayList<File>(gallery);
		Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
	}

	/** Writes a w x h JPEG. */
	static File jpeg(File f, int w, int h) throws Exception {
		// Overwrites f if it exists.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** A picture grid's first cell and its picture lie whole inside the grid, which has nothing to scroll. */
	static void whole(GridView g) {
		// 100 ms lets the grid lay out before its children are measured.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View cell = g.getChildAt(0), img = cell.findViewById(R.id.img_view);
		assertTrue(cell.getRight() <= g.getWidth() - g.getListPaddingRight() && cell.getBottom() <= g.getHeight() - g.getListPaddingBottom());
		assertTrue(img.getRight() <= cell.getWidth() - cell.getPaddingRight() && img.getBottom() <= cell.getHeight() - cell.getPaddingBottom());
		assertFalse(g.canScrollVertically(1));
	}

	/** Taps a picture slot and then a button of the popup that opens; any other view is just clicked. */
	static void popup(Activity a, int id, int button) {
		View v = a.findViewById(id);
		if (!(v instanceof GridView)) {
			v.performClick();
			return;
		}
		((GridView) v).performItemClick(null, 0, 0);
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		p.getContentView().findViewById(button).performClick();
		assertFalse(p.isShowing());
	}

	/** Taps id for the camera, which writes a w x h picture where EXTRA_OUTPUT points and answers RESULT_OK. */
	static File camera(Activity a, int id, int w, int h) throws Exception {
		Intent capture = openCamera(a, id);
		File f = shoot(capture, w, h);
		// Delivered with no data, so the app must read the picture from EXTRA_OUTPUT; idling then
		// runs the work that loads it.
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		return f;
	}

	/** Taps id for the camera and gives the camera's intent, still unanswered. */
	static Intent openCamera(Activity a, int id) {
		popup(a, id, R.id.btn_take_photo);
		Intent capture = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		return capture;
	}

	/** The camera writes a w x h picture where the intent's EXTRA_OUTPUT points. */
	static File shoot(Intent capture, int w, int h) throws Exception {
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// EXTRA_OUTPUT must be a media store uri whose id names a media entry, as Store.call
		// returns; the picture overwrites that file.
		return jpeg(media.get((int) ContentUris.parseId(out) - 1), w, h);
	}

	/** Taps id for the gallery and picks the given gallery pictures in the app's album screen. */
	static void album(Activity a, int id, int... picks) {
		popup(a, id, R.id.btn_pick_photo);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoAlbumActivity.class.getName(), pick.getComponent().getClassName());
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, pick).setup().get();
		GridView photos = album.findViewById(R.id.photo_gridview);
		// The album must show every gallery picture; picks are gallery indices.
		assertEquals(gallery.size(), photos.getAdapter().getCount());
		for (int i : picks) photos.performItemClick(null, i, i);
		album.findViewById(R.id.finishBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(album).getResultIntent());
	}
}
