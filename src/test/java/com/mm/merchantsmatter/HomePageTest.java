/*
 * Drives the merchant app's home screen, and the screens it starts, under Robolectric against the
 * backend held in server, and checks what the UI shows against what the server stores. Most tests
 * log in, build an activity and click views, then follow each intent the shadow recorded with
 * open. The add-goods and banner tests use Phone to mount storage and to answer the camera or
 * album. They then compare the bytes of the uploaded file with the bytes of the picture written.
 * Tests that stop the server do so inside try/finally, so it is running again for the following
 * steps and tests.
 */
package com.mm.merchantsmatter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mm.merchantsmatter.activity.AddGoodsActivity;
import com.mm.merchantsmatter.activity.DemoApplication;
import com.mm.merchantsmatter.activity.GhdianzhaoActivity;
import com.mm.merchantsmatter.activity.GoodsActivity;
import com.mm.merchantsmatter.activity.HomePageActivity;
import com.mm.merchantsmatter.activity.NewClass;
import com.mm.merchantsmatter.activity.SelectGoodsFL;
import com.mm.merchantsmatter.activity.SplashyDemo;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.fragments.FragmentHomeOne;
import com.mm.merchantsmatter.fragments.FragmentHomeThree;
import com.mm.merchantsmatter.fragments.FragmentHomeTwo;
import com.mm.merchantsmatter.myviews.MyTopListView;
import com.mm.merchantsmatter.photo.ViewPagerDeleteActivity;
import com.mm.merchantsmatter.tools.Preference;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomePageTest extends BackendTestCase {

	/**
	 * Builds and fully sets up type from an intent that an earlier screen started. It first
	 * asserts that the intent names this class, so a wrong navigation target fails as a class-name
	 * mismatch rather than as a setup error.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Pops the next started intent from the activity's shadow queue and fails if there is none.
	 * Each call consumes one entry, so two calls for a single click would read a later start or
	 * fail.
	 */
	private Intent next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	/** The home tab's list, once it shows the backend's categories. */
	private ListView categories(HomePageActivity home) throws Exception {
		ListView lv = home.findViewById(R.id.list_fenglei);
		// The expected count is read once before waiting, so the wait ends only when the adapter
		// holds exactly that many rows, not an earlier or partial list.
		int n = server.categories("1").size();
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
		return lv;
	}

	private static Object tab(HomePageActivity home) {
		// Whatever fragment currently fills the fragmentlinear container; instanceof on it tells
		// which tab is showing.
		return home.getSupportFragmentManager().findFragmentById(R.id.fragmentlinear);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static List<Map<String, Object>> inCategory(List<Map<String, Object>> goods, String catid) {
		// Filters in place: the list passed in is changed and returned, keeping only goods whose
		// catid equals catid. If nothing matches, the list comes back empty.
		goods.removeIf(g -> !catid.equals(g.get("catid")));
		return goods;
	}

	private static int width(Object o) {
		// Accepts a BitmapDrawable or a Bitmap and returns -1 for a missing bitmap, so the until
		// conditions keep waiting instead of throwing. Any other type fails the cast.
		Bitmap b = o instanceof BitmapDrawable ? ((BitmapDrawable) o).getBitmap() : (Bitmap) o;
		return b == null ? -1 : b.getWidth();
	}

	private byte[] uploaded(Object name) throws Exception {
		// Reads the file the server stored under that upload name, for a byte-for-byte comparison
		// with the picture the test wrote.
		return Files.readAllBytes(server.upload((String) name).toPath());
	}

	@Test
	public void homeOpensOnTheHomeTabAndTheButtonsSwitchTabs() throws Exception {
		loggedIn();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// Setup alone must put the first tab in the container. The buttons are then clicked in the
		// order two, three, one, with each swap waited for through until.
		assertTrue(tab(home) instanceof FragmentHomeOne);
		home.findViewById(R.id.jxy_rbtn).performClick();
		until(() -> tab(home) instanceof FragmentHomeTwo);
		// Selecting another tab must uncheck the button of the tab it replaced.
		assertFalse(((RadioButton) home.findViewById(R.id.home_rbtn)).isChecked());
		home.findViewById(R.id.user_rbtn).performClick();
		until(() -> tab(home) instanceof FragmentHomeThree);
		assertFalse(((RadioButton) home.findViewById(R.id.jxy_rbtn)).isChecked());
		home.findViewById(R.id.home_rbtn).performClick();
		until(() -> tab(home) instanceof FragmentHomeOne);
		// The options menu is inflated into a RoboMenu through onCreatePanelMenu. It must report
		// the panel as shown and hold the settings item with that title.
		RoboMenu menu = new RoboMenu(home);
		assertTrue(home.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		assertEquals("设置", menu.findItem(R.id.action_settings).getTitle().toString());
	}

	@Test
	public void homeTabListsTheCategoriesAndTheDkPlaceholderWithoutBanner() throws Exception {
		loggedIn();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		ListView lv = categories(home);
		List<Map<String, Object>> cats = server.categories("1");
		// Rows are checked in server order. Each row is rendered fresh with a null convertView, so
		// no recycled view can hide a wrong bind.
		for (int i = 0; i < cats.size(); i++) {
			assertEquals(cats.get(i).get("catname"), text(lv.getAdapter().getView(i, null, lv), R.id.tv_spfl));
		}
		ImageView banner = home.findViewById(R.id.iv_dianzhao);
		// With no banner stored, the header image falls back to the dk drawable. The wait allows
		// for it being set after the categories arrive.
		until(() -> shadowOf(banner.getDrawable()).getCreatedFromResId() == R.drawable.dk);
	}

	@Test
	public void newCategoryIsListedAndAnEditRenamesIt() throws Exception {
		loggedIn();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		categories(home);
		home.findViewById(R.id.bt_xjfl).performClick();
		NewClass add = open(NewClass.class, next(home));
		((EditText) add.findViewById(R.id.newfl)).setText("凉菜");
		add.findViewById(R.id.bt_newfl).performClick();
		until(() -> "添加分类成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new category is expected at index 2, after the entries the seed already holds.
		assertEquals("凉菜", server.categories("1").get(2).get("catname"));

		// After saving, NewClass starts the home screen again, and the rebuilt list must show the
		// new name in that same row.
		HomePageActivity back = open(HomePageActivity.class, next(add));
		ListView lv = categories(back);
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("凉菜", text(row, R.id.tv_spfl));
		// The row's etid view opens NewClass in edit mode, which must show the edit title and
		// prefill the current name.
		row.findViewById(R.id.etid).performClick();
		NewClass edit = open(NewClass.class, next(back));
		assertEquals("编辑分类", text(edit.getWindow().getDecorView(), R.id.tv_title));
		EditText name = edit.findViewById(R.id.newfl);
		assertEquals("凉菜", name.getText().toString());
		name.setText("冷盘");
		edit.findViewById(R.id.bt_newfl).performClick();
		until(() -> "修改分类成功".equals(ShadowToast.getTextOfLatestToast()));
		// The edit must change the entry at index 2 in place, so that index now carries the new
		// name.
		assertEquals("冷盘", server.categories("1").get(2).get("catname"));
	}

	@Test
	public void categoryRowListsItsGoods() throws Exception {
		loggedIn();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		ListView lv = categories(home);
		// Tapping the first category's rel_spfl area opens GoodsActivity. The expected rows are
		// server.goods("1") filtered to catid "1".
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.rel_spfl).performClick();
		GoodsActivity goods = open(GoodsActivity.class, next(home));
		ListView gl = goods.findViewById(R.id.list_goods);
		List<Map<String, Object>> expected = inCategory(server.goods("1"), "1");
		until(() -> gl.getAdapter() != null);
		// Each row must show the goods' name, price, discount and stock as text, in server order,
		// with the tjsp drawable as its picture.
		assertEquals(expected.size(), gl.getAdapter().getCount());
		for (int i = 0; i < expected.size(); i++) {
			View row = gl.getAdapter().getView(i, null, gl);
			Map<String, Object> g = expected.get(i);
			assertEquals(g.get("productname"), text(row, R.id.tv_tjtitle));
			assertEquals(g.get("price"), text(row, R.id.tv_price));
			assertEquals(g.get("discount"), text(row, R.id.tv_zk));
			assertEquals(g.get("stock"), text(row, R.id.tv_kc));
			assertEquals(R.drawable.tjsp,
					shadowOf(((ImageView) row.findViewById(R.id.iv_image)).getDrawable()).getCreatedFromResId());
		}
	}

	/** NATIVE graphics: the album's thumbnails come through ImageDecoder from the media store's file. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void addGoodsFromTheChosenCategory() throws Exception {
		// auto-login of a remembered account on a second start
		Context c = context();
		// Seeds the stored values this test relies on for SplashyDemo to log in by itself.
		// loggedIn() is never called here, so DemoApplication.user being set comes from the splash
		// screen.
		c.getSharedPreferences("count", Context.MODE_PRIVATE).edit().putInt("count", 1).commit();
		Preference.SetPreference(c, "checked", "1");
		Preference.SetPreference(c, "USER_NAME", "13800000001");
		Preference.SetPreference(c, "PASSWORD", "123456");
		SplashyDemo splash = Robolectric.buildActivity(SplashyDemo.class).setup().get();
		// peek rather than next, so the started intent stays queued for next(splash) below.
		until(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertNotNull(DemoApplication.user);
		HomePageActivity home = open(HomePageActivity.class, next(splash));
		categories(home);

		home.findViewById(R.id.bt_tjsp).performClick();
		SelectGoodsFL select = open(SelectGoodsFL.class, next(home));
		ListView lv = select.findViewById(R.id.list_selectfl);
		until(() -> lv.getAdapter() != null);
		// The picker's rows sit inside a HeaderViewListAdapter. The first wrapped adapter is kept
		// so that the reload can be detected as a new adapter instance.
		ListAdapter first = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		long t = SystemClock.uptimeMillis();
		// The touch events are a down at y 10, a move to y 600 and an up at y 600, all at x 10 and
		// one timestamp, which together make a downward drag.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0)); // pulled down
		}
		until(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() != first);
		ListAdapter fenlei = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(2, fenlei.getCount());
		assertEquals("饮品", text(fenlei.getView(1, null, lv), R.id.tv_name2));
		// performItemClick positions include the header views, so the second category's position
		// is the header count plus 1.
		lv.performItemClick(fenlei.getView(1, null, lv), lv.getHeaderViewsCount() + 1, 1);

		AddGoodsActivity add = open(AddGoodsActivity.class, next(select));
		// The gallery holds one 72 x 54 picture and the camera shot below is 80 x 60, so widths
		// tell the two sources apart in the grids.
		Phone.mount(72, 54);
		GridView main = add.findViewById(R.id.spzt);
		byte[] mainPic = Files.readAllBytes(Phone.camera(add, R.id.spzt, 80, 60).toPath());
		// The main grid's item 0 must become the decoded 80-wide bitmap from the camera file.
		until(() -> width((Bitmap) main.getAdapter().getItem(0)) == 80);
		GridView detail = add.findViewById(R.id.spxjt1);
		Phone.album(add, R.id.spxjt1, 0);
		byte[] detailPic = Files.readAllBytes(Phone.gallery.get(0).toPath());
		// Detail slot 1 takes gallery picture 0, so it must hold one item that is 72 wide.
		until(() -> detail.getAdapter().getCount() == 1 && width((Bitmap) detail.getAdapter().getItem(0)) == 72);
		// Each of the six picture grids, filled or not, must show its first cell whole with
		// nothing to scroll.
		for (int id : new int[] {R.id.spzt, R.id.spxjt1, R.id.spxjt2, R.id.spxjt3, R.id.spxjt4, R.id.spxjt5}) {
			Phone.whole((GridView) add.findViewById(id));
		}
		// Parallel arrays: field i is filled with values[i], and the stored goods must carry that
		// value under keys[i].
		int[] fields = {R.id.et_spmc, R.id.et_spms, R.id.et_spjg, R.id.et_spkc, R.id.et_spzk};
		String[] keys = {"productname", "pdesc", "price", "stock", "discount"};
		String[] values = {"绿豆汤", "清热解暑", "5.00", "30", "10"};
		for (int i = 0; i < fields.length; i++) {
			((EditText) add.findViewById(fields[i])).setText(values[i]);
		}
		add.findViewById(R.id.bt_addgoods).performClick();
		until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful add finishes the screen and starts the home screen.
		assertTrue(add.isFinishing());
		assertEquals(HomePageActivity.class.getName(), next(add).getComponent().getClassName());
		List<Map<String, Object>> drinks = inCategory(server.goods("1"), "2");
		// The new goods is taken as the last entry with catid "2", the category picked in the
		// picker.
		Map<String, Object> g = drinks.get(drinks.size() - 1);
		for (int i = 0; i < keys.length; i++) {
			assertEquals(values[i], g.get(keys[i]));
		}
		// Both uploads must match the written pictures byte for byte, while the unfilled piclist2
		// slot is stored as an empty string.
		assertArrayEquals(mainPic, uploaded(g.get("pic")));
		assertArrayEquals(detailPic, uploaded(g.get("piclist1")));
		assertEquals("", g.get("piclist2"));
	}

	@Test
	public void addGoodsWithoutANameOrAMainPictureShowsTheToastAndSendsNothing() throws Exception {
		loggedIn();
		AddGoodsActivity add = Robolectric.buildActivity(AddGoodsActivity.class,
				new Intent(context(), AddGoodsActivity.class).putExtra("id", "2")).setup().get();
		((EditText) add.findViewById(R.id.et_spmc)).setText("  ");
		((EditText) add.findViewById(R.id.et_spjg)).setText("5.00");
		// A name of only spaces counts as empty, so this click shows the toast and nothing more.
		add.findViewById(R.id.bt_addgoods).performClick();
		assertEquals("请将内容填写完整", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_spmc)).setText("绿豆汤");
		add.findViewById(R.id.bt_addgoods).performClick();
		// With a name but no main picture, the second click must toast again. The sleep and an
		// immediately true until give any request that was started time to arrive. The checks then
		// expect no dialog and still only the three seeded goods.
		Thread.sleep(300);
		until(() -> true);
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(3, server.goods("1").size());
	}

	/** Marks the grid's picture at position for deletion in the preview screen and comes back. */
	private void delete(AddGoodsActivity add, GridView grid, int position) {
		// Opens the preview for the picture at position. btnCheck marks it and btnFinish ends the
		// viewer. Its result is handed to add with receiveResult, because the two activities are
		// built separately.
		grid.performItemClick(null, position, position);
		Intent view = next(add);
		ViewPagerDeleteActivity viewer = Robolectric.buildActivity(ViewPagerDeleteActivity.class, view).setup().get();
		viewer.findViewById(R.id.btnCheck).performClick();
		viewer.findViewById(R.id.btnFinish).performClick();
		shadowOf(add).receiveResult(view, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void deletingPicturesOfASlotLeavesTheRestOrAnEmptySlotThatUploadsNothing() throws Exception {
		loggedIn();
		AddGoodsActivity add = Robolectric.buildActivity(AddGoodsActivity.class,
				new Intent(context(), AddGoodsActivity.class).putExtra("id", "2")).setup().get();
		// Gallery pictures 72 and 36 wide go to the detail slot, and an 80-wide camera shot goes
		// to the main slot.
		Phone.mount(72, 54, 36, 27);
		byte[] mainPic = Files.readAllBytes(Phone.camera(add, R.id.spzt, 80, 60).toPath());
		GridView detail = add.findViewById(R.id.spxjt1);
		// The empty slot's placeholder item is kept to check, by identity, that deleting every
		// picture brings it back.
		Object placeholder = detail.getAdapter().getItem(0);
		Phone.album(add, R.id.spxjt1, 0, 1);
		assertEquals(2, detail.getAdapter().getCount());
		delete(add, detail, 0);
		assertEquals(1, detail.getAdapter().getCount());
		// Deleting position 0 drops the 72-wide picture, so the 36-wide one moves to the front.
		assertEquals(36, width(detail.getAdapter().getItem(0)));
		delete(add, detail, 0);
		assertEquals(1, detail.getAdapter().getCount());
		// Deleting the last picture leaves one item again, the same placeholder object, rather
		// than an empty grid.
		assertSame(placeholder, detail.getAdapter().getItem(0));
		((EditText) add.findViewById(R.id.et_spmc)).setText("绿豆汤");
		add.findViewById(R.id.bt_addgoods).performClick();
		until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> g = server.goods("1").get(3);
		assertArrayEquals(mainPic, uploaded(g.get("pic")));
		// The new goods is the fourth entry. Its emptied detail slot uploads nothing and is stored
		// as an empty string.
		assertEquals("", g.get("piclist1"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCancelledCameraLeavesTheSlotEmptyAndAPhotoTakenWhileTheScreenWasRebuiltFillsIt() throws Exception {
		loggedIn();
		ActivityController<AddGoodsActivity> c = Robolectric.buildActivity(AddGoodsActivity.class,
				new Intent(context(), AddGoodsActivity.class).putExtra("id", "2")).setup();
		Phone.mount();
		Object placeholder = ((GridView) c.get().findViewById(R.id.spzt)).getAdapter().getItem(0);
		Intent capture = Phone.openCamera(c.get(), R.id.spzt);
		// A cancelled capture with null data must leave the slot as it was. idleFor lets delayed
		// main-thread work run before the check.
		shadowOf(c.get()).receiveResult(capture, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ListAdapter main = ((GridView) c.get().findViewById(R.id.spzt)).getAdapter();
		assertEquals(1, main.getCount());
		assertSame(placeholder, main.getItem(0));

		capture = Phone.openCamera(c.get(), R.id.spzt);
		// The activity is recreated while the camera is open. The photo is written afterwards and
		// the result goes to the new instance, which must still know where the output went and
		// show the 80-wide bitmap.
		c.recreate();
		Phone.shoot(capture, 80, 60);
		shadowOf(c.get()).receiveResult(capture, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ListAdapter rebuilt = ((GridView) c.get().findViewById(R.id.spzt)).getAdapter();
		assertEquals(1, rebuilt.getCount());
		assertEquals(80, width(rebuilt.getItem(0)));
	}

	@Test
	public void categoryPickerBearsAFailedLoadAndLoadsTheNextPageAtTheBottom() throws Exception {
		loggedIn();
		server.stop();
		try {
			SelectGoodsFL failed = Robolectric.buildActivity(SelectGoodsFL.class).setup().get();
			Dialog d = ShadowDialog.getLatestDialog();
			// With the server down the first load fails. Once the latest dialog closes, an idle
			// scroll on the empty list must not throw. finally restarts the server even if a step
			// fails.
			until(() -> !d.isShowing());
			MyTopListView lv = failed.findViewById(R.id.list_selectfl);
			lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		} finally {
			server.start();
		}
		// Posts 19 categories straight to the add endpoint for user 1. With the seeded ones that
		// makes 21, so the first page shows 20 and one waits on the next page.
		for (int i = 0; i < 19; i++) {
			HttpURLConnection c = (HttpURLConnection) new URL(UrlConstants.IP + UrlConstants.add).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("userid=1&catname=c" + i).getBytes("UTF-8"));
			assertEquals(200, c.getResponseCode());
			c.disconnect();
		}
		SelectGoodsFL select = Robolectric.buildActivity(SelectGoodsFL.class).setup().get();
		MyTopListView lv = select.findViewById(R.id.list_selectfl);
		until(() -> lv.getAdapter() != null && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 20);
		// Selecting the last row and then reporting an idle scroll state asks for the next page,
		// so the wrapped adapter must grow from 20 to 21.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 21);
	}

	@Test
	public void homeTabListsEachCategoryOnceAfterItsViewIsRebuiltAndBearsALateReply() throws Exception {
		loggedIn();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		categories(home);
		Fragment one = (Fragment) tab(home);
		// Detaching and reattaching the first tab rebuilds its view. categories waits for a count
		// equal to the server's, so a duplicated list would not match.
		home.getSupportFragmentManager().beginTransaction().detach(one).commit();
		shadowOf(Looper.getMainLooper()).idle();
		home.getSupportFragmentManager().beginTransaction().attach(one).commit();
		shadowOf(Looper.getMainLooper()).idle();
		categories(home);

		Dialog d;
		// The tab clicks run while this thread holds the lock on server. The dialog shown on
		// returning to the home tab is kept, and the switch to the second tab happens before the
		// lock is released.
		synchronized (server) {
			home.findViewById(R.id.user_rbtn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			home.findViewById(R.id.home_rbtn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			d = ShadowDialog.getLatestDialog();
			home.findViewById(R.id.jxy_rbtn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Once that dialog closes and a short pause passes, the second tab must still be showing,
		// so the home tab's late reply must not replace it.
		until(() -> !d.isShowing());
		Thread.sleep(300);
		until(() -> tab(home) instanceof FragmentHomeTwo);
	}

	@Test
	public void newBannerFromTheCameraIsUploadedAndShownOnReturn() throws Exception {
		loggedIn();
		ActivityController<HomePageActivity> hc = Robolectric.buildActivity(HomePageActivity.class).setup();
		HomePageActivity home = hc.get();
		categories(home);
		home.findViewById(R.id.bt_ghdz).performClick();
		Intent i = next(home);
		// Home is paused and stopped as if it were behind the banner screen, so restart, start and
		// resume below run its return path.
		hc.pause().stop();
		ActivityController<GhdianzhaoActivity> gc = Robolectric.buildActivity(GhdianzhaoActivity.class, i).setup();
		Phone.mount();
		Intent capture = Phone.openCamera(gc.get(), R.id.tackphoto);
		// rebuilt while the camera is open
		GhdianzhaoActivity gh = gc.recreate().get();
		// The photo is written after the rebuild, and its result is delivered to the new instance
		// gh.
		byte[] photo = Files.readAllBytes(Phone.shoot(capture, 64, 48).toPath());
		shadowOf(gh).receiveResult(capture, Activity.RESULT_OK, null);
		// The new picture is shown at once, and the screen then closes with the success toast.
		assertEquals(64, width(((ImageView) gh.findViewById(R.id.iv_dianzhao)).getDrawable()));
		until(() -> gh.isFinishing());
		assertEquals("更换店招成功", ShadowToast.getTextOfLatestToast());
		// The merchant's banner field names the uploaded file, and that file's bytes must equal
		// the photo's.
		assertArrayEquals(photo, uploaded(server.merchant("1").get("banner")));

		// Bringing home back to the front must load the new banner and show it 64 wide.
		hc.restart().start().resume();
		ImageView iv = home.findViewById(R.id.iv_dianzhao);
		until(() -> width(iv.getDrawable()) == 64);
	}

	@Test
	public void bannerPickedFromTheGalleryIsUploaded() throws Exception {
		loggedIn();
		// A 90 x 40 gallery picture is chosen through the album screen. It must appear in the
		// preview and be uploaded unchanged.
		Phone.mount(90, 40);
		GhdianzhaoActivity gh = Robolectric.buildActivity(GhdianzhaoActivity.class).setup().get();
		Phone.album(gh, R.id.scphoto, 0);
		byte[] photo = Files.readAllBytes(Phone.gallery.get(0).toPath());
		assertEquals(90, width(((ImageView) gh.findViewById(R.id.iv_dianzhao)).getDrawable()));
		until(() -> gh.isFinishing());
		assertEquals("更换店招成功", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(photo, uploaded(server.merchant("1").get("banner")));
	}
}
