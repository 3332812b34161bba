/*
 * Checks the settings, shop-info, notice, about, mine-tab, wallet and QR-code screens under
 * Robolectric, with each test logging in first and building its activities itself. Navigation is
 * checked through the intent a click starts, and the next screen is not opened from it. Data
 * screens are checked both in their views and in what the backend holds for merchant 1 afterwards.
 * Loads and saves finish asynchronously, so the tests wait with until instead of asserting right
 * after a click.
 */
package com.mm.merchantsmatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mm.merchantsmatter.activity.AboutActivity;
import com.mm.merchantsmatter.activity.DPNoticeActivity;
import com.mm.merchantsmatter.activity.HomePageActivity;
import com.mm.merchantsmatter.activity.InformationActivity;
import com.mm.merchantsmatter.activity.MerchantsinfoActivity;
import com.mm.merchantsmatter.activity.MyCouponsActivity;
import com.mm.merchantsmatter.activity.MyOrderActivity;
import com.mm.merchantsmatter.activity.MyWalletActivity;
import com.mm.merchantsmatter.activity.MyewmActivity;
import com.mm.merchantsmatter.activity.ShezhiActivity;
import com.mm.merchantsmatter.activity.TJGoodsActivity;
import com.mm.merchantsmatter.activity.TixianActivity;
import com.mm.merchantsmatter.activity.TixianRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends BackendTestCase {

	private static String text(Activity a, int id) {
		// Works for EditText fields as well, since they are TextViews; an id with no view here
		// ends in a NullPointerException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and returns the class name of the activity it started. */
	private static String opens(Activity a, int id) {
		a.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so each call sees only the intent
		// from its own click; a click that starts nothing fails here with a NullPointerException.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsRowsOpenTheirScreensAndBackCloses() throws Exception {
		loggedIn();
		// The home page's ib_dh button leads into settings; the settings screen is then built
		// directly and not from that intent.
		onHomePage(false, home -> assertEquals(ShezhiActivity.class.getName(), opens(home, R.id.ib_dh)));
		ShezhiActivity settings = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
		assertEquals(MerchantsinfoActivity.class.getName(), opens(settings, R.id.rel_sjinfo));
		assertEquals(TJGoodsActivity.class.getName(), opens(settings, R.id.rel_tjgoods));
		assertEquals(DPNoticeActivity.class.getName(), opens(settings, R.id.rel_dpgg));
		assertEquals(AboutActivity.class.getName(), opens(settings, R.id.rel_gywm));
		settings.findViewById(R.id.ib_back).performClick();
		// The back button must finish the screen at once, so isFinishing is true right after the
		// click.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void shopSettingsLoadAndSave() throws Exception {
		loggedIn();
		MerchantsinfoActivity info = Robolectric.buildActivity(MerchantsinfoActivity.class).setup().get();
		// Waits for the backend's shop name to arrive; by then the opening and closing times are
		// expected to be filled as well.
		until(() -> "张记小馆".equals(text(info, R.id.et_dpname)));
		assertEquals("08:00", text(info, R.id.et_kstime));
		assertEquals("22:00", text(info, R.id.et_jstime));
		((EditText) info.findViewById(R.id.et_dpname)).setText("张记面馆");
		((EditText) info.findViewById(R.id.et_kstime)).setText("09:30");
		((EditText) info.findViewById(R.id.et_jstime)).setText("21:00");
		info.findViewById(R.id.bt_submit).performClick();
		// A successful save is expected to close the screen, with the 修改成功 toast, and to leave all
		// three new values stored for merchant 1.
		until(info::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("张记面馆", server.merchant("1").get("shopname"));
		assertEquals("09:30", server.merchant("1").get("shoptimebof"));
		assertEquals("21:00", server.merchant("1").get("shoptimeeof"));
	}

	@Test
	public void anEmptyShopNameIsRefusedOnTheScreenAndNothingIsSent() throws Exception {
		loggedIn();
		MerchantsinfoActivity info = Robolectric.buildActivity(MerchantsinfoActivity.class).setup().get();
		until(() -> "张记小馆".equals(text(info, R.id.et_dpname)));
		((EditText) info.findViewById(R.id.et_dpname)).setText("  ");
		((EditText) info.findViewById(R.id.et_kstime)).setText("10:00");
		// The name is only spaces, so it must count as empty. The start time was changed to 10:00
		// so that the test can show it was not saved either.
		info.findViewById(R.id.bt_submit).performClick();
		// The refusal toast is checked straight after the click, with no wait, so it has to come
		// from the screen's own check.
		assertEquals("请将内容填写完整", ShadowToast.getTextOfLatestToast());
		// The sleep and main-looper run give a sent request time to be answered. One toast in all,
		// an open screen and a start time still at 08:00 then show that no request went out.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(info.isFinishing());
		assertEquals("08:00", server.merchant("1").get("shoptimebof"));
	}

	@Test
	public void theNoticeIsLoadedSavedAndShownAgainOnReopening() throws Exception {
		loggedIn();
		// The expected text is read from the backend, so the test follows whatever notice the seed
		// holds.
		String seeded = server.notice("1");
		DPNoticeActivity notice = Robolectric.buildActivity(DPNoticeActivity.class).setup().get();
		until(() -> seeded.equals(text(notice, R.id.et_dpgg)));
		((EditText) notice.findViewById(R.id.et_dpgg)).setText("国庆七天乐，每桌送果盘");
		notice.findViewById(R.id.bt_add).performClick();
		until(notice::isFinishing);
		// The screen may finish before the backend holds the new text, so the stored value is
		// awaited separately.
		until(() -> "国庆七天乐，每桌送果盘".equals(server.notice("1")));
		// A fresh instance must show the saved text, which it can only get by loading it from the
		// backend.
		DPNoticeActivity again = Robolectric.buildActivity(DPNoticeActivity.class).setup().get();
		until(() -> "国庆七天乐，每桌送果盘".equals(text(again, R.id.et_dpgg)));
	}

	@Test
	public void aboutShowsTheBackendsText() throws Exception {
		loggedIn();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// Only the start of the about text is compared.
		until(() -> text(about, R.id.tv_about).startsWith("商家版是本地生活服务平台"));
	}

	@Test
	public void theMineTabShowsThePhoneAndItsRowsOpenTheirScreens() throws Exception {
		loggedIn();
		onHomePage(true, home -> {
			assertEquals("13800000001", text(home, R.id.tv_tel4));
			assertEquals(MyWalletActivity.class.getName(), opens(home, R.id.rel_wdqb));
			assertEquals(MyOrderActivity.class.getName(), opens(home, R.id.rel_wddd));
			assertEquals(MyCouponsActivity.class.getName(), opens(home, R.id.rel_wdjsb));
			assertEquals(MyewmActivity.class.getName(), opens(home, R.id.rel_wdewm));
			home.findViewById(R.id.rel_infor).performClick();
			Intent infor = shadowOf(home).getNextStartedActivity();
			assertEquals(InformationActivity.class.getName(), infor.getComponent().getClassName());
			// The information screen must be started with the extra flag set to 2.
			assertEquals("2", infor.getStringExtra("flag"));
		});
	}

	@Test
	public void theWalletOpensWithdrawalAndItsRecordWhichBackCloses() {
		loggedIn();
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		// Both rows are checked only by the intents they start. The two screens are then built
		// directly, and each must show its title and close on back.
		assertEquals(TixianActivity.class.getName(), opens(wallet, R.id.rel_txsq));
		assertEquals(TixianRecordActivity.class.getName(), opens(wallet, R.id.rel_txjl));
		Activity tixian = Robolectric.buildActivity(TixianActivity.class).setup().get();
		assertEquals("提现申请", text(tixian, R.id.tv_title));
		tixian.findViewById(R.id.ib_back).performClick();
		assertTrue(tixian.isFinishing());
		Activity record = Robolectric.buildActivity(TixianRecordActivity.class).setup().get();
		assertEquals("提现记录", text(record, R.id.tv_title));
		record.findViewById(R.id.ib_back).performClick();
		assertTrue(record.isFinishing());
	}

	@Test
	public void theQrCodeHoldsTheUserid() throws Exception {
		loggedIn();
		MyewmActivity ewm = Robolectric.buildActivity(MyewmActivity.class).setup().get();
		// The QR image is expected as a BitmapDrawable. Its pixels are copied row by row, with a
		// stride equal to the width, into ARGB ints for ZXing.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) ewm.findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// HybridBinarizer turns the luminance into black and white, and then QRCodeReader decodes
		// it; decode throws if it finds no code. The text must be 1, the userid whose data the
		// other tests read with server.merchant("1").
		assertEquals("1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}
}
