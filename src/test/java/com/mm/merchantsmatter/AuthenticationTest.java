package com.mm.merchantsmatter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.merchantsmatter.activity.DemoApplication;
import com.mm.merchantsmatter.activity.InformationActivity;
import com.mm.merchantsmatter.activity.ShenHeActivity;
import com.mm.merchantsmatter.activity.ShenHeSBActivity;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.photo.Item;
import com.mm.merchantsmatter.photo.PhotoAlbumActivity;
import com.mm.merchantsmatter.photo.ViewPagerDeleteActivity;
import com.mm.merchantsmatter.threads.getDateThreadNodialog;
import com.mm.merchantsmatter.tools.Preference;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** NATIVE graphics: the gallery's thumbnails come through ImageDecoder from the media provider's file. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthenticationTest extends BackendTestCase {

	static final String CARD = "110101198001011234";
	static File[] gallery;
	static List<File> media = new ArrayList<File>();

	/** The device's media store: MediaStore.Images rows (_id, _data), their files, and the scan of a camera file. */
	public static class GalleryProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
			for (int i = 0; i < gallery.length; i++) c.addRow(new Object[] {i + 1, gallery[i].getPath()});
			return c;
		}
		public String getType(Uri u) { return "image/jpeg"; }
		public ParcelFileDescriptor openFile(Uri u, String mode) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(media.get(Integer.parseInt(u.getLastPathSegment()) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
		}
		public Bundle call(String method, String arg, Bundle extras) {
			media.add(new File(arg));
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + media.size()));
			return out;
		}
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void device() throws Exception {
		File dir = Files.createTempDirectory("gallery").toFile();
		gallery = new File[] {jpeg(new File(dir, "a.jpg"), 64, 48), jpeg(new File(dir, "b.jpg"), 40, 30)};
		media = new ArrayList<File>(Arrays.asList(gallery));
		Robolectric.setupContentProvider(GalleryProvider.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static File jpeg(File f, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	InformationActivity open(Intent intent) throws Exception {
		InformationActivity a = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
		until(() -> CARD.equals(text(a, R.id.et_idcard)));
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Object cell(Activity a, int grid, int i) {
		return ((GridView) a.findViewById(grid)).getAdapter().getItem(i);
	}

	static boolean shows(Activity a, int grid, int w, int h) {
		ListAdapter l = ((GridView) a.findViewById(grid)).getAdapter();
		return l.getCount() == 1 && l.getItem(0) instanceof Bitmap
				&& ((Bitmap) l.getItem(0)).getWidth() == w && ((Bitmap) l.getItem(0)).getHeight() == h;
	}

	/** Taps a slot and then a button of the popup that opens. */
	static void popup(Activity a, int grid, int button) {
		((GridView) a.findViewById(grid)).performItemClick(null, 0, 0);
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		p.getContentView().findViewById(button).performClick();
		assertFalse(p.isShowing());
	}

	/** The camera writes a picture where EXTRA_OUTPUT points: the media store's entry for the screen's file. */
	File camera(Activity a, int grid, int w, int h) throws Exception {
		popup(a, grid, R.id.btn_take_photo);
		Intent capture = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File f = jpeg(media.get(Integer.parseInt(out.getLastPathSegment()) - 1), w, h);
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		return f;
	}

	/** Picks the given gallery pictures in the album screen. */
	void album(Activity a, int grid, int... picks) throws Exception {
		popup(a, grid, R.id.btn_pick_photo);
		Intent pick = shadowOf(a).getNextStartedActivity();
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, pick).setup().get();
		GridView photos = (GridView) album.findViewById(R.id.photo_gridview);
		assertEquals(2, photos.getAdapter().getCount());
		for (int i : picks) photos.performItemClick(null, i, i);
		album.findViewById(R.id.finishBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(album).getResultIntent());
	}

	@Test
	public void resubmittingShowsTheIdNumberAndPicturesTheBackendHolds() throws Exception {
		loggedIn();
		AjaxParams p = new AjaxParams();
		p.put("userid", "1");
		p.put("cardcode", CARD);
		for (String key : new String[] {"cardpic", "cardpic1", "licensepic"}) p.put(key, gallery[1]);
		String[] reply = new String[1];
		new getDateThreadNodialog(context(), new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message m) { reply[0] = String.valueOf(m.getData().getString("result")); }
		}, 1, 2).thread(UrlConstants.IP + UrlConstants.authentication, p);
		until(() -> reply[0] != null);
		String held = (String) server.merchant("1").get("cardpic");

		ShenHeSBActivity refused = Robolectric.buildActivity(ShenHeSBActivity.class).setup().get();
		refused.findViewById(R.id.bt_cxtj).performClick();
		Intent again = shadowOf(refused).getNextStartedActivity();
		assertEquals(InformationActivity.class.getName(), again.getComponent().getClassName());
		InformationActivity a = open(again);
		until(() -> shows(a, R.id.zmidcard, 40, 30) && shows(a, R.id.bmidcard, 40, 30) && shows(a, R.id.jnrenzheng, 40, 30));

		((GridView) a.findViewById(R.id.zmidcard)).performItemClick(null, 0, 0);
		ArrayList<Item> files = shadowOf(a).getNextStartedActivity().getParcelableArrayListExtra("files");
		assertEquals(UrlConstants.UPLOAD + held, files.get(0).getPhotoPath());
	}

	@Test
	public void slotsFillFromCameraAndGalleryAndEmptyAgainWhenTheirPictureIsDeleted() throws Exception {
		loggedIn();
		InformationActivity a = open(new Intent());
		Object add = cell(a, R.id.zmidcard, 0);
		File shot = camera(a, R.id.zmidcard, 80, 60);
		assertTrue(shows(a, R.id.zmidcard, 80, 60));
		album(a, R.id.bmidcard, 0, 1);
		GridView back = (GridView) a.findViewById(R.id.bmidcard);
		assertEquals(2, back.getAdapter().getCount());
		assertEquals(64, ((Bitmap) back.getAdapter().getItem(0)).getWidth());
		assertEquals(30, ((Bitmap) back.getAdapter().getItem(1)).getHeight());

		((GridView) a.findViewById(R.id.zmidcard)).performItemClick(null, 0, 0);
		Intent view = shadowOf(a).getNextStartedActivity();
		ArrayList<Item> files = view.getParcelableArrayListExtra("files");
		assertEquals(shot.getPath(), files.get(0).getPhotoPath());
		ViewPagerDeleteActivity viewer = Robolectric.buildActivity(ViewPagerDeleteActivity.class, view).setup().get();
		assertEquals("1/1", text(viewer, R.id.photo_album_chooseNum));
		viewer.findViewById(R.id.btnCheck).performClick();
		viewer.findViewById(R.id.btnFinish).performClick();
		shadowOf(a).receiveResult(view, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		assertEquals(1, ((GridView) a.findViewById(R.id.zmidcard)).getAdapter().getCount());
		assertSame(add, cell(a, R.id.zmidcard, 0));
		camera(a, R.id.zmidcard, 30, 20);
		assertTrue(shows(a, R.id.zmidcard, 30, 20));

		// the back key without a mark deletes nothing
		back.performItemClick(null, 1, 1);
		view = shadowOf(a).getNextStartedActivity();
		viewer = Robolectric.buildActivity(ViewPagerDeleteActivity.class, view).setup().get();
		assertEquals("2/2", text(viewer, R.id.photo_album_chooseNum));
		viewer.onBackPressed();
		shadowOf(a).receiveResult(view, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		assertEquals(2, back.getAdapter().getCount());
	}

	@Test
	public void submissionUploadsThePicturesIdNumberAndPositionThenShowsTheReviewScreen() throws Exception {
		loggedIn();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(121.473701);
		here.setLatitude(31.230416);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) context().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// what the app stores when it starts
		((DemoApplication) context()).onCreate();

		InformationActivity a = open(new Intent());
		((EditText) a.findViewById(R.id.et_idcard)).setText("320102199002023456");
		File front = camera(a, R.id.zmidcard, 64, 48);
		album(a, R.id.bmidcard, 1);
		File licence = camera(a, R.id.jnrenzheng, 50, 70);
		((CheckBox) a.findViewById(R.id.cb_mywz)).setChecked(true);
		a.findViewById(R.id.bt_grqueren).performClick();
		until(() -> "2".equals(server.merchant("1").get("usercertified")));
		until(() -> a.isFinishing());

		Map<String, Object> m = server.merchant("1");
		assertEquals("320102199002023456", m.get("cardcode"));
		assertArrayEquals(Files.readAllBytes(front.toPath()), Files.readAllBytes(server.upload((String) m.get("cardpic")).toPath()));
		assertArrayEquals(Files.readAllBytes(gallery[1].toPath()), Files.readAllBytes(server.upload((String) m.get("cardpic1")).toPath()));
		assertArrayEquals(Files.readAllBytes(licence.toPath()), Files.readAllBytes(server.upload((String) m.get("licensepic")).toPath()));
		assertEquals("121.473701", m.get("scoordx"));
		assertEquals("31.230416", m.get("scoordy"));
		Intent review = shadowOf(a).getNextStartedActivity();
		assertEquals(ShenHeActivity.class.getName(), review.getComponent().getClassName());
		Activity shenhe = Robolectric.buildActivity(ShenHeActivity.class, review).setup().get();
		assertEquals("审核中", text(shenhe, R.id.tv_title));
	}

	@Test
	public void anEmptyFieldIsRefusedWithTheToastAndNothingIsSent() throws Exception {
		loggedIn();
		assertEquals("0", Preference.GetPreference(context(), "longitude"));
		InformationActivity a = open(new Intent());
		CheckBox box = (CheckBox) a.findViewById(R.id.cb_mywz);
		EditText id = (EditText) a.findViewById(R.id.et_idcard);
		camera(a, R.id.zmidcard, 64, 48);
		camera(a, R.id.bmidcard, 64, 48);
		// box unticked; then blank number; then the licence slot empty
		a.findViewById(R.id.bt_grqueren).performClick();
		assertEquals("请将内容填写完整", ShadowToast.getTextOfLatestToast());
		box.setChecked(true);
		id.setText("  ");
		ShadowToast.reset();
		a.findViewById(R.id.bt_grqueren).performClick();
		assertEquals("请将内容填写完整", ShadowToast.getTextOfLatestToast());
		id.setText(CARD);
		ShadowToast.reset();
		a.findViewById(R.id.bt_grqueren).performClick();
		assertEquals("请将内容填写完整", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", server.merchant("1").get("usercertified"));
		assertEquals("", server.merchant("1").get("cardpic"));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
