/*
 * Drives coupon publishing and the merchant's coupon list against the loopback backend. The form's
 * date fields are set through an AlertDialog of year, month and day WheelViews, turned either
 * directly or by synthetic touch drags; the tests then read the backend's stored coupon fields and
 * the list rows the screen renders. Wheel items are zero-based: month index 0 is January and day
 * index 0 is the 1st. The list is read by rendering each adapter row and joining its amount, time
 * and rule texts.
 */
package com.mm.merchantsmatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.merchantsmatter.activity.CouponsActivity;
import com.mm.merchantsmatter.activity.MyCouponsActivity;
import com.mm.merchantsmatter.datetime.WheelView;
import com.mm.merchantsmatter.myviews.MyTopListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CouponsTest extends BackendTestCase {

	@Test
	public void couponPublishedWithWheelDatesReachesBackendAndShowsInRefreshedList() throws Exception {
		loggedIn();
		// The seeded merchant starts with one coupon, shown as one row.
		MyCouponsActivity list = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
		until(() -> rows(list).size() == 1);
		assertEquals("10|2026-07-20|每天领取一张", rows(list).get(0));

		// The list's publish button starts the form activity.
		list.findViewById(R.id.bt_fbyhj).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		CouponsActivity form = Robolectric.buildActivity(CouponsActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.et_yhjme)).setText("20");
		// Ticking the second rule disables the amount-threshold field; ticking the third enables
		// it and the count field.
		form.findViewById(R.id.cp_cb2).performClick();
		EditText man = (EditText) form.findViewById(R.id.et_maney);
		assertFalse(man.isEnabled());
		form.findViewById(R.id.cp_cb3).performClick();
		assertTrue(man.isEnabled() && form.findViewById(R.id.et_num).isEnabled());
		man.setText("80");
		((EditText) form.findViewById(R.id.et_num)).setText("30");

		// the wheels start at the field's date; a drag up by one item turns January 31 into February,
		// whose day wheel (28 days in 2026) pulls the day back to 28
		((EditText) form.findViewById(R.id.et_lqkssj)).setText("2026-01-31");
		// Month 0 and day 30 mean January 31.
		AlertDialog dialog = open(form, R.id.rel_lqkssj);
		WheelView month = (WheelView) dialog.findViewById(R.id.month);
		WheelView day = (WheelView) dialog.findViewById(R.id.day);
		assertEquals(0, month.getCurrentItem());
		assertEquals(30, day.getCurrentItem());
		// One item up moves the month to February, and the day wheel shrinks to 28 items, so the
		// day is clamped to the 28th.
		drag(month, 1);
		assertEquals(1, month.getCurrentItem());
		assertEquals(28, day.getAdapter().getItemsCount());
		confirm(dialog);
		assertEquals("2026-02-28", text(form, R.id.et_lqkssj));

		// a drag down moves back one day
		((EditText) form.findViewById(R.id.et_lqjssj)).setText("2026-03-02");
		dialog = open(form, R.id.rel_lqjssj);
		// One item down moves March 2 to March 1.
		drag((WheelView) dialog.findViewById(R.id.day), -1);
		confirm(dialog);
		assertEquals("2026-03-01", text(form, R.id.et_lqjssj));

		// an empty field starts at today; February of a leap year has 29 days
		dialog = open(form, R.id.rel_sykssj);
		Calendar today = Calendar.getInstance();
		// An empty field opens the year wheel on the current year and the month wheel on
		// Calendar.MONTH, which is also zero-based.
		assertEquals(today.get(Calendar.YEAR), Integer.parseInt(((WheelView) dialog.findViewById(R.id.year)).getAdapter()
				.getItem(((WheelView) dialog.findViewById(R.id.year)).getCurrentItem())));
		assertEquals(today.get(Calendar.MONTH), ((WheelView) dialog.findViewById(R.id.month)).getCurrentItem());
		// Month index 1 is February, and in 2028 the day wheel has a 29th to turn to.
		turn(dialog, 2028, 1, 29);
		confirm(dialog);
		assertEquals("2028-02-29", text(form, R.id.et_sykssj));

		// a text that is no date in the pattern (February 30) starts at today too
		((EditText) form.findViewById(R.id.et_gqsj)).setText("2027-02-30");
		dialog = open(form, R.id.rel_gqsj);
		// An unparsable date opens the day wheel on today, at index day of month minus one.
		assertEquals(today.get(Calendar.DAY_OF_MONTH) - 1, ((WheelView) dialog.findViewById(R.id.day)).getCurrentItem());
		// Month index 11 is December.
		turn(dialog, 2028, 11, 31);
		confirm(dialog);
		assertEquals("2028-12-31", text(form, R.id.et_gqsj));

		form.findViewById(R.id.bt_fabu).performClick();
		until(() -> "添加优惠劵成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new coupon is appended after the seeded one, so it is entry 1.
		List<Map<String, Object>> coupons = server.coupons("1");
		assertEquals(2, coupons.size());
		Map<String, Object> c = coupons.get(1);
		assertEquals("20|1|2|2026-02-28|2026-03-01|2028-02-29|2028-12-31|80|30",
				c.get("c_price") + "|" + c.get("coupontype") + "|" + c.get("guize") + "|" + c.get("coupon_bof") + "|"
						+ c.get("coupon_eof") + "|" + c.get("shiyong_bof") + "|" + c.get("guoqi_eof") + "|" + c.get("man")
						+ "|" + c.get("coupon_num"));

		// back on the list, pulling it down reloads it
		ListView lv = (ListView) list.findViewById(R.id.list_coupons);
		// A drag down the list from y 10 to y 400 is the pull that triggers its reload.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
		until(() -> rows(list).size() == 2);
		// The new row shows the backend's creation time, not any date chosen on the form.
		assertEquals("20|" + c.get("c_ctime") + "|本活动领取一张", rows(list).get(1));
	}

	@Test
	public void emptyAmountShowsTheBackendsRefusal() throws Exception {
		loggedIn();
		CouponsActivity form = Robolectric.buildActivity(CouponsActivity.class).setup().get();
		// Submitting with every field empty leaves the refusal to the backend, whose message is
		// shown as a toast and which stores nothing.
		form.findViewById(R.id.bt_fabu).performClick();
		until(() -> "请输入优惠券面额".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.coupons("1").size());
	}

	@Test
	public void uncheckingTheFirstRuleKeepsTheSecondCheckedRule() throws Exception {
		loggedIn();
		CouponsActivity form = Robolectric.buildActivity(CouponsActivity.class).setup().get();
		((EditText) form.findViewById(R.id.et_yhjme)).setText("5");
		form.findViewById(R.id.cp_cb2).performClick();
		// Clicking the first rule on and off again must not clear the second rule ticked before
		// it.
		form.findViewById(R.id.cp_cb1).performClick();
		form.findViewById(R.id.cp_cb1).performClick();
		form.findViewById(R.id.bt_fabu).performClick();
		until(() -> "添加优惠劵成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", server.coupons("1").get(1).get("guize"));
	}

	@Test
	public void aListWhoseFirstLoadFailedCanBeScrolled() throws Exception {
		loggedIn();
		// The backend is shared by all tests, so it is restarted in finally even when the wait
		// fails.
		server.stop();
		MyCouponsActivity list;
		try {
			list = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
			// The load failing is observed as the loading dialog closing.
			until(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server.start();
		}
		MyTopListView lv = (MyTopListView) list.findViewById(R.id.list_coupons);
		// An idle scroll on a list whose load failed must not throw, and the list stays empty.
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(rows(list).isEmpty());
	}

	private static AlertDialog open(CouponsActivity form, int rel) {
		form.findViewById(rel).performClick();
		// The dialog is shown through the main looper, so it is idled before the latest alert
		// dialog is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void confirm(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void turn(AlertDialog dialog, int year, int month, int day) {
		WheelView y = (WheelView) dialog.findViewById(R.id.year);
		// The year wheel's index counts from its first item; if that were 2026, 2028 would be
		// index 2.
		y.setCurrentItem(year - Integer.parseInt(y.getAdapter().getItem(0)));
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(month);
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(day - 1);
	}

	/** A vertical drag by some items' height (the wheel shows five), as a finger does it; up for next. */
	private static void drag(WheelView wheel, int items) {
		// An unlaid-out wheel has height 0, which would make every drag a no-op.
		assertTrue(wheel.getHeight() > 0);
		// One fifth of the height is one item; with a 250-pixel wheel and items 1, dy is -50, a
		// move up to the next item.
		int dy = -items * wheel.getHeight() / 5;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
		// The midway move makes the gesture a drag rather than a jump from down to up.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 100 + dy / 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 100 + dy, 0));
	}

	private static String text(CouponsActivity form, int id) {
		return ((EditText) form.findViewById(id)).getText().toString();
	}

	/** The list's coupon rows as "amount|time|rule". */
	private static List<String> rows(MyCouponsActivity list) {
		ListView lv = (ListView) list.findViewById(R.id.list_coupons);
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = lv.getAdapter();
		// A missing adapter yields no rows, and each row is rendered anew from a null convert
		// view.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, lv);
			// Views without an amount text, such as a list header or footer, are not counted as
			// rows.
			if (row.findViewById(R.id.tv_fbje) != null) {
				rows.add(((TextView) row.findViewById(R.id.tv_fbje)).getText() + "|"
						+ ((TextView) row.findViewById(R.id.tv_fbtime)).getText() + "|"
						+ ((TextView) row.findViewById(R.id.tv_gz)).getText());
			}
		}
		return rows;
	}
}
