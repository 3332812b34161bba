/*
 * Checks MyOrderActivity's order tabs and paging, and shipping an order, against the seeded
 * backend through the screen's adapter and views. rows reads each adapter item as the OrderInfo
 * lines of one order, and shown reads the goods lines actually laid out. tab switches lists by
 * clicking a child of the tab bar. Tests that stop the server restart it in finally.
 */
package com.mm.merchantsmatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.merchantsmatter.activity.MyOrderActivity;
import com.mm.merchantsmatter.beans.OrderInfo;
import com.mm.merchantsmatter.myviews.MyTopListView;
import com.mm.merchantsmatter.tools.Preference;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The three order lists (seed: 12 waiting orders, one shipped, one done) and shipping an order. */
public class OrdersTest extends BackendTestCase {

	private MyOrderActivity orders() throws InterruptedException {
		loggedIn();
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// Waits until the first list has rows, so every test starts from a loaded first page.
		until(() -> rows(a).size() > 0);
		return a;
	}

	private static ListView list(MyOrderActivity a) {
		return (ListView) a.findViewById(R.id.listView1);
	}

	/** The order_sn of each row the list's adapter holds. */
	private static List<String> rows(MyOrderActivity a) {
		// Each adapter item is a list of OrderInfo, one per goods line. Its distinct order_sn
		// values are joined with commas, so a row holding one order gives one number. An absent
		// adapter gives an empty list.
		List<String> sns = new ArrayList<String>();
		HeaderViewListAdapter h = (HeaderViewListAdapter) list(a).getAdapter();
		BaseAdapter rows = h == null ? null : (BaseAdapter) h.getWrappedAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			sns.add(((List<?>) rows.getItem(i)).stream().map(o -> ((OrderInfo) o).getOrder_sn()).distinct()
					.reduce((x, y) -> x + "," + y).get());
		}
		return sns;
	}

	/** The goods lines ("name price") that the first shown rows display in their inner lists. */
	private static List<List<String>> shown(MyOrderActivity a) {
		// Lets layout run first, so only rows currently laid out are read, and children without an
		// inner list are skipped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		List<List<String>> shown = new ArrayList<List<String>>();
		ListView lv = list(a);
		for (int i = 0; i < lv.getChildCount(); i++) {
			ListView inner = (ListView) lv.getChildAt(i).findViewById(R.id.list_dingdan);
			if (inner == null) {
				continue;
			}
			List<String> lines = new ArrayList<String>();
			for (int j = 0; j < inner.getChildCount(); j++) {
				View line = inner.getChildAt(j);
				lines.add(((TextView) line.findViewById(R.id.tv_shopname1)).getText() + " "
						+ ((TextView) line.findViewById(R.id.tv_maneynum)).getText());
			}
			shown.add(lines);
		}
		return shown;
	}

	private static void tab(MyOrderActivity a, int i) {
		((ViewGroup) a.findViewById(R.id.jiashi_content)).getChildAt(i).performClick();
	}

	private static boolean holds(List<Map<String, Object>> list, String sn) {
		return list.stream().anyMatch(o -> sn.equals(o.get("order_sn")));
	}

	@Test
	public void eachTabShowsItsOrdersARowPerOrderWithItsGoods() throws Exception {
		MyOrderActivity a = orders();
		// The first page holds 10 of the 12 waiting orders, in server order.
		assertEquals(Arrays.asList("2026080110001", "2026080110002"), rows(a).subList(0, 2));
		assertEquals(10, rows(a).size());
		assertEquals(Arrays.asList(Arrays.asList("宫保鸡丁 28.00", "酸梅汤 6.00"), Arrays.asList("鱼香肉丝 26.00")),
				shown(a).subList(0, 2));

		tab(a, 1);
		until(() -> rows(a).equals(Arrays.asList("2026080110003")));
		assertEquals(Arrays.asList(Arrays.asList("酸梅汤 6.00")), shown(a));

		tab(a, 2);
		until(() -> rows(a).equals(Arrays.asList("2026073110001")));
		assertEquals(Arrays.asList(Arrays.asList("宫保鸡丁 28.00", "鱼香肉丝 26.00")), shown(a));
	}

	@Test
	public void scrollingToTheBottomOfAFullPageShowsTheNextPage() throws Exception {
		MyOrderActivity a = orders();
		MyTopListView lv = (MyTopListView) list(a);
		// Selecting the last row and then an idle scroll state asks for the next page, which
		// brings the remaining two.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(() -> rows(a).size() == 12);
		assertEquals(Arrays.asList("2026080210009", "2026080210010"), rows(a).subList(10, 12));
	}

	@Test
	public void aListWhoseFirstLoadFailedCanBeScrolledAndLoadedAgain() throws Exception {
		loggedIn();
		server.stop();
		MyOrderActivity a;
		try {
			a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
			MyTopListView lv = (MyTopListView) list(a);
			// With the first load failed, an idle scroll must not throw. After the restart,
			// clicking the first tab loads the full page of 10.
			lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		} finally {
			server.start();
		}
		tab(a, 0);
		until(() -> rows(a).size() == 10);
	}

	@Test
	public void shippingAWaitingOrderMovesItToTheDeliveredList() throws Exception {
		MyOrderActivity a = orders();
		shown(a);
		// Child 1 holds the first order, which the checks below expect to leave the list.
		list(a).getChildAt(1).findViewById(R.id.bt_tjfh).performClick();
		until(() -> "发货成功".equals(ShadowToast.getTextOfLatestToast()) && !rows(a).contains("2026080110001"));
		assertEquals("2026080110002", rows(a).get(0));
		// On the server, the order must move from the wwc list to the ywc list.
		assertFalse(holds(server.orders("wwc"), "2026080110001"));
		assertTrue(holds(server.orders("ywc"), "2026080110001"));

		tab(a, 2);
		until(() -> rows(a).equals(Arrays.asList("2026073110001", "2026080110001")));
	}

	@Test
	public void aRefusedOrFailedShippingSaysWhyAndKeepsTheOrder() throws Exception {
		MyOrderActivity a = orders();
		shown(a);
		View ship = list(a).getChildAt(1).findViewById(R.id.bt_tjfh);
		// An unknown userid makes the server refuse, and its reply text is shown as the toast.
		Preference.SetPreference(context(), "userid", "9");
		ship.performClick();
		until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));

		loggedIn();
		// With the login restored but the server stopped, the request fails outright. In both
		// cases the order stays first in the list and in wwc.
		server.stop();
		try {
			ship.performClick();
			until(() -> "发货失败！！！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.start();
		}
		assertEquals("2026080110001", rows(a).get(0));
		assertTrue(holds(server.orders("wwc"), "2026080110001"));
	}
}
