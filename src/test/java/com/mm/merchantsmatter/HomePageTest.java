package com.mm.merchantsmatter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
import com.mm.merchantsmatter.fragments.FragmentHomeOne;
import com.mm.merchantsmatter.fragments.FragmentHomeTwo;
import com.mm.merchantsmatter.tools.Preference;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomePageTest extends BackendTestCase {

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private Intent next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	/** Waits until the home tab lists the backend's categories; returns the list. */
	private ListView categories(HomePageActivity home) throws Exception {
		ListView lv = home.findViewById(R.id.list_fenglei);
		int n = server.categories("1").size();
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
		return lv;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static List<Map<String, Object>> inCategory(List<Map<String, Object>> goods, String catid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : goods) {
			if (catid.equals(g.get("catid"))) {
				l.add(g);
			}
		}
		return l;
	}

	private static int width(Drawable d) {
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	/** The phone's side: mounted storage and a media provider that scans the camera's output file. */
	public static class Media extends ContentProvider {
		static final List<File> images = new ArrayList<File>();

		public boolean onCreate() {
			images.clear();
			return true;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			images.add(new File(arg));
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.size()));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void phone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(Media.class).create(info);
	}

	/** What a camera does with the EXTRA_OUTPUT file it is given: writes a w x h JPEG there. */
	private byte[] shoot(Intent camera, int w, int h) throws Exception {
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(Media.images.get((int) ContentUris.parseId(out) - 1).toPath(), jpeg.toByteArray());
		return jpeg.toByteArray();
	}

	@Test
	public void homeOpensOnTheHomeTabAndTheButtonsSwitchTabs() throws Exception {
		loggedIn();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentlinear) instanceof FragmentHomeOne);
		home.findViewById(R.id.jxy_rbtn).performClick();
		until(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragmentlinear) instanceof FragmentHomeTwo);
		assertFalse(((RadioButton) home.findViewById(R.id.home_rbtn)).isChecked());
		home.findViewById(R.id.home_rbtn).performClick();
		until(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragmentlinear) instanceof FragmentHomeOne);
		assertFalse(((RadioButton) home.findViewById(R.id.jxy_rbtn)).isChecked());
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
		for (int i = 0; i < cats.size(); i++) {
			assertEquals(cats.get(i).get("catname"), text(lv.getAdapter().getView(i, null, lv), R.id.tv_spfl));
		}
		assertEquals("", server.merchant("1").get("banner"));
		ImageView banner = home.findViewById(R.id.iv_dianzhao);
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
		assertEquals("凉菜", server.categories("1").get(2).get("catname"));

		HomePageActivity back = open(HomePageActivity.class, next(add));
		ListView lv = categories(back);
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("凉菜", text(row, R.id.tv_spfl));
		row.findViewById(R.id.etid).performClick();
		NewClass edit = open(NewClass.class, next(back));
		assertEquals("编辑分类", text(edit.getWindow().getDecorView(), R.id.tv_title));
		EditText name = edit.findViewById(R.id.newfl);
		assertEquals("凉菜", name.getText().toString());
		name.setText("冷盘");
		edit.findViewById(R.id.bt_newfl).performClick();
		until(() -> "修改分类成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("冷盘", server.categories("1").get(2).get("catname"));
		assertEquals(3, server.categories("1").size());
	}

	@Test
	public void categoryRowListsItsGoods() throws Exception {
		loggedIn();
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		ListView lv = categories(home);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.rel_spfl).performClick();
		GoodsActivity goods = open(GoodsActivity.class, next(home));
		ListView gl = goods.findViewById(R.id.list_goods);
		List<Map<String, Object>> expected = inCategory(server.goods("1"), "1");
		until(() -> gl.getAdapter() != null);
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

	@Test
	public void addGoodsFromTheChosenCategory() throws Exception {
		// the app's auto-login: a remembered account on a second start
		Context c = context();
		c.getSharedPreferences("count", Context.MODE_PRIVATE).edit().putInt("count", 1).commit();
		Preference.SetPreference(c, "checked", "1");
		Preference.SetPreference(c, "USER_NAME", "13800000001");
		Preference.SetPreference(c, "PASSWORD", "123456");
		SplashyDemo splash = Robolectric.buildActivity(SplashyDemo.class).setup().get();
		until(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertNotNull(DemoApplication.user);
		HomePageActivity home = open(HomePageActivity.class, next(splash));
		categories(home);

		home.findViewById(R.id.bt_tjsp).performClick();
		SelectGoodsFL select = open(SelectGoodsFL.class, next(home));
		ListView lv = select.findViewById(R.id.list_selectfl);
		until(() -> lv.getAdapter() != null);
		ListAdapter first = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(2, first.getCount());
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
		until(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() != first);
		ListAdapter fenlei = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(2, fenlei.getCount());
		assertEquals("饮品", text(fenlei.getView(1, null, lv), R.id.tv_name2));
		lv.performItemClick(fenlei.getView(1, null, lv), lv.getHeaderViewsCount() + 1, 1);

		AddGoodsActivity add = open(AddGoodsActivity.class, next(select));
		((EditText) add.findViewById(R.id.et_spmc)).setText("绿豆汤");
		((EditText) add.findViewById(R.id.et_spms)).setText("清热解暑");
		((EditText) add.findViewById(R.id.et_spjg)).setText("5.00");
		((EditText) add.findViewById(R.id.et_spkc)).setText("30");
		((EditText) add.findViewById(R.id.et_spzk)).setText("10");
		add.findViewById(R.id.bt_addgoods).performClick();
		until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(add.isFinishing());
		assertEquals(HomePageActivity.class.getName(), next(add).getComponent().getClassName());
		List<Map<String, Object>> drinks = inCategory(server.goods("1"), "2");
		Map<String, Object> g = drinks.get(drinks.size() - 1);
		assertEquals("绿豆汤", g.get("productname"));
		assertEquals("清热解暑", g.get("pdesc"));
		assertEquals("5.00", g.get("price"));
		assertEquals("30", g.get("stock"));
		assertEquals("10", g.get("discount"));
	}

	@Test
	public void addGoodsWithoutANameShowsTheToastAndSendsNothing() throws Exception {
		loggedIn();
		AddGoodsActivity add = Robolectric.buildActivity(AddGoodsActivity.class,
				new Intent(context(), AddGoodsActivity.class).putExtra("id", "2")).setup().get();
		((EditText) add.findViewById(R.id.et_spmc)).setText("  ");
		((EditText) add.findViewById(R.id.et_spjg)).setText("5.00");
		add.findViewById(R.id.bt_addgoods).performClick();
		assertEquals("请将内容填写完整", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		until(() -> true);
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(3, server.goods("1").size());
	}

	@Test
	public void newBannerFromTheCameraIsUploadedAndShownOnReturn() throws Exception {
		loggedIn();
		ActivityController<HomePageActivity> hc = Robolectric.buildActivity(HomePageActivity.class).setup();
		HomePageActivity home = hc.get();
		categories(home);
		home.findViewById(R.id.bt_ghdz).performClick();
		Intent i = next(home);
		hc.pause().stop();
		GhdianzhaoActivity gh = open(GhdianzhaoActivity.class, i);
		phone();
		gh.findViewById(R.id.tackphoto).performClick();
		Intent camera = next(gh);
		byte[] photo = shoot(camera, 64, 48);
		shadowOf(gh).receiveResult(camera, Activity.RESULT_OK, null);
		until(() -> gh.isFinishing());
		assertEquals("更换店招成功", ShadowToast.getTextOfLatestToast());
		String banner = (String) server.merchant("1").get("banner");
		assertArrayEquals(photo, Files.readAllBytes(server.upload(banner).toPath()));

		hc.restart().start().resume();
		ImageView iv = home.findViewById(R.id.iv_dianzhao);
		until(() -> width(iv.getDrawable()) == 64);
	}
}
