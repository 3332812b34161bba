/*
 * Drives the merchant identity-verification screen (ID number, front and back ID pictures and a
 * licence picture) against the loopback backend that BackendTestCase resets before each test.
 * Pictures enter the three grid slots through the camera and gallery helpers, and leave through
 * the photo viewer, whose result is handed back to the screen by hand. Submission is checked
 * through what the backend then holds for merchant "1", byte for byte for each upload. The screen
 * loads its data asynchronously, so each test waits through until() until the ID field shows CARD
 * before touching it.
 */
package com.mm.merchantsmatter;

import static com.mm.merchantsmatter.Phone.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mm.merchantsmatter.activity.DemoApplication;
import com.mm.merchantsmatter.activity.InformationActivity;
import com.mm.merchantsmatter.activity.ShenHeActivity;
import com.mm.merchantsmatter.activity.ShenHeSBActivity;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.photo.Item;
import com.mm.merchantsmatter.photo.ViewPagerDeleteActivity;
import com.mm.merchantsmatter.threads.getDateThreadNodialog;
import com.mm.merchantsmatter.tools.Preference;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** NATIVE graphics: the gallery's thumbnails come through ImageDecoder from the media provider's file. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthenticationTest extends BackendTestCase {

	/**
	 * The ID number the screen shows once its load for merchant "1" has landed; open() and the
	 * recreation test wait on it.
	 */
	static final String CARD = "110101198001011234";

	/**
	 * The later asserts rely on the gallery this yields: picture 0 is 64 pixels wide and picture 1
	 * is 40 by 30.
	 */
	@Before
	public void device() throws Exception {
		mount(64, 48, 40, 30);
	}

	/**
	 * setup() only starts the load, so the activity is returned only once the ID field shows CARD.
	 */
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

	/**
	 * A slot counts as showing a picture only when its grid has exactly one cell and that cell is
	 * a Bitmap of exactly w by h.
	 */
	static boolean shows(Activity a, int grid, int w, int h) {
		ListAdapter l = ((GridView) a.findViewById(grid)).getAdapter();
		return l.getCount() == 1 && l.getItem(0) instanceof Bitmap
				&& ((Bitmap) l.getItem(0)).getWidth() == w && ((Bitmap) l.getItem(0)).getHeight() == h;
	}

	@Test
	public void resubmittingShowsTheIdNumberAndPicturesTheBackendHolds() throws Exception {
		loggedIn();
		// Posts an earlier submission directly through the app's request thread, so the backend
		// holds CARD and gallery picture 1 as all three pictures.
		AjaxParams p = new AjaxParams();
		p.put("userid", "1");
		p.put("cardcode", CARD);
		for (String key : new String[] {"cardpic", "cardpic1", "licensepic"}) p.put(key, gallery.get(1));
		String[] reply = new String[1];
		new getDateThreadNodialog(context(), new Handler(Looper.getMainLooper()) {
			// String.valueOf turns a missing result into "null", so the wait below ends even when
			// the reply carries no result.
			public void handleMessage(android.os.Message m) { reply[0] = String.valueOf(m.getData().getString("result")); }
		}, 1, 2).thread(UrlConstants.IP + UrlConstants.authentication, p);
		until(() -> reply[0] != null);
		// The file name the backend stored for the front picture; the viewer is later expected to
		// load it from UPLOAD plus this name.
		String held = (String) server.merchant("1").get("cardpic");

		// The refused-review screen's resubmit button must lead back to the verification screen.
		ShenHeSBActivity refused = Robolectric.buildActivity(ShenHeSBActivity.class).setup().get();
		refused.findViewById(R.id.bt_cxtj).performClick();
		Intent again = shadowOf(refused).getNextStartedActivity();
		assertEquals(InformationActivity.class.getName(), again.getComponent().getClassName());
		InformationActivity a = open(again);
		// Each slot must end up with the backend's 40 by 30 picture, downloaded rather than taken
		// locally.
		until(() -> shows(a, R.id.zmidcard, 40, 30) && shows(a, R.id.bmidcard, 40, 30) && shows(a, R.id.jnrenzheng, 40, 30));
		for (int grid : new int[] {R.id.zmidcard, R.id.bmidcard, R.id.jnrenzheng}) {
			whole((GridView) a.findViewById(grid));
			// After the grid is laid out, its first child must draw the very Bitmap instance the
			// adapter holds.
			ImageView drawn = (ImageView) ((GridView) a.findViewById(grid)).getChildAt(0).findViewById(R.id.img_view);
			assertSame(cell(a, grid, 0), ((BitmapDrawable) drawn.getDrawable()).getBitmap());
		}

		// the held front picture is replaced: only that one is uploaded again
		((GridView) a.findViewById(R.id.zmidcard)).performItemClick(null, 0, 0);
		// The viewer is started with the held front picture as its first file, addressed by its
		// upload URL.
		Intent view = shadowOf(a).getNextStartedActivity();
		ArrayList<Item> files = view.getParcelableArrayListExtra("files");
		assertEquals(UrlConstants.UPLOAD + held, files.get(0).getPhotoPath());
		// Ticking the shown picture and finishing removes it from the slot, as the next test
		// shows; the viewer's result is passed back by hand.
		ViewPagerDeleteActivity viewer = Robolectric.buildActivity(ViewPagerDeleteActivity.class, view).setup().get();
		viewer.findViewById(R.id.btnCheck).performClick();
		viewer.findViewById(R.id.btnFinish).performClick();
		shadowOf(a).receiveResult(view, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		// A new 30 by 20 shot fills the emptied front slot.
		File front = camera(a, R.id.zmidcard, 30, 20);
		((CheckBox) a.findViewById(R.id.cb_mywz)).setChecked(true);
		// Captured before submitting, so it can be shown afterwards that the back and licence
		// entries were left as they were.
		Object back = server.merchant("1").get("cardpic1"), licence = server.merchant("1").get("licensepic");
		a.findViewById(R.id.bt_grqueren).performClick();
		until(() -> a.isFinishing());
		Map<String, Object> m = server.merchant("1");
		// Only the front entry may change, and its upload must hold exactly the new shot's bytes.
		assertArrayEquals(Files.readAllBytes(front.toPath()), Files.readAllBytes(server.upload((String) m.get("cardpic")).toPath()));
		assertEquals(back, m.get("cardpic1"));
		assertEquals(licence, m.get("licensepic"));
	}

	@Test
	public void slotsFillFromCameraAndGalleryAndEmptyAgainWhenTheirPictureIsDeleted() throws Exception {
		loggedIn();
		InformationActivity a = open(new Intent());
		// The placeholder object an empty slot holds; deleting the slot's picture must bring back
		// this same instance.
		Object add = cell(a, R.id.zmidcard, 0);
		File shot = camera(a, R.id.zmidcard, 80, 60);
		assertTrue(shows(a, R.id.zmidcard, 80, 60));
		// Gallery pictures 0 and 1 fill the back slot with two cells, in that order.
		album(a, R.id.bmidcard, 0, 1);
		GridView back = (GridView) a.findViewById(R.id.bmidcard);
		assertEquals(2, back.getAdapter().getCount());
		assertEquals(64, ((Bitmap) back.getAdapter().getItem(0)).getWidth());
		assertEquals(30, ((Bitmap) back.getAdapter().getItem(1)).getHeight());

		((GridView) a.findViewById(R.id.zmidcard)).performItemClick(null, 0, 0);
		Intent view = shadowOf(a).getNextStartedActivity();
		ArrayList<Item> files = view.getParcelableArrayListExtra("files");
		// A camera picture reaches the viewer by its local file path.
		assertEquals(shot.getPath(), files.get(0).getPhotoPath());
		ViewPagerDeleteActivity viewer = Robolectric.buildActivity(ViewPagerDeleteActivity.class, view).setup().get();
		// The viewer's counter reads position over total, here the one front picture.
		assertEquals("1/1", text(viewer, R.id.photo_album_chooseNum));
		viewer.findViewById(R.id.btnCheck).performClick();
		viewer.findViewById(R.id.btnFinish).performClick();
		shadowOf(a).receiveResult(view, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		// Deleting the only picture leaves a single cell, the original placeholder.
		assertEquals(1, ((GridView) a.findViewById(R.id.zmidcard)).getAdapter().getCount());
		assertSame(add, cell(a, R.id.zmidcard, 0));
		camera(a, R.id.zmidcard, 30, 20);
		assertTrue(shows(a, R.id.zmidcard, 30, 20));

		// the back key without a mark deletes nothing
		back.performItemClick(null, 1, 1);
		// Clicking the second cell opens the viewer on it, so the counter reads "2/2".
		view = shadowOf(a).getNextStartedActivity();
		viewer = Robolectric.buildActivity(ViewPagerDeleteActivity.class, view).setup().get();
		assertEquals("2/2", text(viewer, R.id.photo_album_chooseNum));
		// Leaving with back, with nothing ticked, must keep both pictures.
		viewer.onBackPressed();
		shadowOf(a).receiveResult(view, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		assertEquals(2, back.getAdapter().getCount());
	}

	@Test
	public void aCancelledShotLeavesItsSlotEmptyAndAShotOutlivesTheScreenBeingRecreated() throws Exception {
		loggedIn();
		// A controller is kept rather than using open(), so the same screen can be recreated
		// later.
		ActivityController<InformationActivity> c = Robolectric.buildActivity(InformationActivity.class).setup();
		InformationActivity a = c.get();
		until(() -> CARD.equals(text(a, R.id.et_idcard)));
		Object add = cell(a, R.id.zmidcard, 0);
		// A cancelled capture comes back with no data.
		shadowOf(a).receiveResult(openCamera(a, R.id.zmidcard), Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(add, cell(a, R.id.zmidcard, 0));

		// The capture is opened on the first instance, which is then recreated before the shot
		// arrives.
		Intent capture = openCamera(a, R.id.bmidcard);
		InformationActivity b = c.recreate().get();
		shoot(capture, 80, 60);
		// The result goes to the recreated instance, which must still know the back slot and
		// capture target the old instance set.
		shadowOf(b).receiveResult(capture, Activity.RESULT_OK, null);
		until(() -> shows(b, R.id.bmidcard, 80, 60));
	}

	@Test
	public void submissionUploadsThePicturesIdNumberAndPositionThenShowsTheReviewScreen() throws Exception {
		loggedIn();
		// A fixed GPS fix is made the provider's last known location, so the app has a position to
		// store.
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
		// Each slot gets a picture of a different size or source, so each uploaded file can be
		// matched to its slot.
		File front = camera(a, R.id.zmidcard, 64, 48);
		album(a, R.id.bmidcard, 1);
		File licence = camera(a, R.id.jnrenzheng, 50, 70);
		((CheckBox) a.findViewById(R.id.cb_mywz)).setChecked(true);
		a.findViewById(R.id.bt_grqueren).performClick();
		// Submission is accepted once the backend marks the merchant "2"; the loggedIn() setup
		// starts it at "1".
		until(() -> "2".equals(server.merchant("1").get("usercertified")));
		until(() -> a.isFinishing());

		Map<String, Object> m = server.merchant("1");
		assertEquals("320102199002023456", m.get("cardcode"));
		assertArrayEquals(Files.readAllBytes(front.toPath()), Files.readAllBytes(server.upload((String) m.get("cardpic")).toPath()));
		assertArrayEquals(Files.readAllBytes(gallery.get(1).toPath()), Files.readAllBytes(server.upload((String) m.get("cardpic1")).toPath()));
		assertArrayEquals(Files.readAllBytes(licence.toPath()), Files.readAllBytes(server.upload((String) m.get("licensepic")).toPath()));
		// The coordinates reach the backend as strings matching the values set on the fix above.
		assertEquals("121.473701", m.get("scoordx"));
		assertEquals("31.230416", m.get("scoordy"));
		// After a successful submission the screen starts the review screen, whose title is
		// checked.
		Intent review = shadowOf(a).getNextStartedActivity();
		assertEquals(ShenHeActivity.class.getName(), review.getComponent().getClassName());
		Activity shenhe = Robolectric.buildActivity(ShenHeActivity.class, review).setup().get();
		assertEquals("审核中", text(shenhe, R.id.tv_title));
	}

	@Test
	public void anEmptyFieldIsRefusedWithTheToastAndNothingIsSent() throws Exception {
		loggedIn();
		// Pins the precondition that the stored longitude reads "0" in this test.
		assertEquals("0", Preference.GetPreference(context(), "longitude"));
		InformationActivity a = open(new Intent());
		CheckBox box = (CheckBox) a.findViewById(R.id.cb_mywz);
		EditText id = (EditText) a.findViewById(R.id.et_idcard);
		// Only the front and back slots are filled; the licence slot stays empty for the last
		// refusal.
		camera(a, R.id.zmidcard, 64, 48);
		camera(a, R.id.bmidcard, 64, 48);
		// box unticked; then blank number; then the licence slot empty
		a.findViewById(R.id.bt_grqueren).performClick();
		assertEquals("请将内容填写完整", ShadowToast.getTextOfLatestToast());
		box.setChecked(true);
		// A number of only spaces must count as empty.
		id.setText("  ");
		// Clearing the toast record makes each assert see the toast of its own click, not an
		// earlier one.
		ShadowToast.reset();
		a.findViewById(R.id.bt_grqueren).performClick();
		assertEquals("请将内容填写完整", ShadowToast.getTextOfLatestToast());
		id.setText(CARD);
		ShadowToast.reset();
		a.findViewById(R.id.bt_grqueren).performClick();
		assertEquals("请将内容填写完整", ShadowToast.getTextOfLatestToast());
		// Gives any request thread time to reach the backend before checking that nothing was
		// sent.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", server.merchant("1").get("usercertified"));
		// The seeded merchant's front picture entry is the empty string, so it shows that no
		// upload arrived.
		assertEquals("", server.merchant("1").get("cardpic"));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
