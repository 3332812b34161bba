/*
 * Drives the recommended-goods screens under Robolectric and checks what the list shows against
 * what the backend holds for merchant 1. Each test logs in first, builds each activity itself from
 * the intent the previous screen started, and waits with until for the asynchronous loads to reach
 * the views. The helpers row and names read only the ListView's laid-out children. recommend posts
 * to the backend directly, so the app can learn of that change only by reloading.
 */
package com.mm.merchantsmatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.merchantsmatter.activity.SelectGoodsActivity;
import com.mm.merchantsmatter.activity.ShezhiActivity;
import com.mm.merchantsmatter.activity.TJGoodsActivity;
import com.mm.merchantsmatter.constants.UrlConstants;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RecommendedTest extends BackendTestCase {

	@Test
	public void settingsRowListsTheRecommendedGoodsAndPullingReloads() throws Exception {
		loggedIn();
		ShezhiActivity settings = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
		settings.findViewById(R.id.rel_tjgoods).performClick();
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(TJGoodsActivity.class.getName(), started.getComponent().getClassName());
		TJGoodsActivity tj = Robolectric.buildActivity(TJGoodsActivity.class, started).setup().get();
		ListView lv = tj.findViewById(R.id.list_tjgoods);
		// Merchant 1 starts with one recommended good, id 2 (see
		// addingWithNothingTickedIsRefused), so one row is expected before anything changes.
		until(() -> names(lv, R.id.tv_bttext).equals(Arrays.asList("鱼香肉丝")));
		ImageView pic = row(lv, 0).findViewById(R.id.imagetj);
		// At this point the row's picture must come from the local tjsp drawable;
		// getCreatedFromResId tells which resource the drawable was built from.
		assertEquals(R.drawable.tjsp, shadowOf(pic.getDrawable()).getCreatedFromResId());

		// The change is made outside the app, so the list is expected to show it only after the
		// pull gesture below triggers a reload.
		recommend("3");
		pull(lv, 600);
		until(() -> names(lv, R.id.tv_bttext).equals(Arrays.asList("鱼香肉丝", "酸梅汤")));
	}

	@Test
	public void tickedGoodsBecomeRecommendedAndShowOnReturn() throws Exception {
		loggedIn();
		ActivityController<TJGoodsActivity> c = Robolectric.buildActivity(TJGoodsActivity.class).setup();
		ListView lv = c.get().findViewById(R.id.list_tjgoods);
		// Waiting for the first load here means the row seen after the restart below comes from a
		// reload, not from the first load.
		until(() -> names(lv, R.id.tv_bttext).size() == 1);
		c.get().findViewById(R.id.imbut_addtj).performClick();
		Intent started = shadowOf(c.get()).getNextStartedActivity();
		SelectGoodsActivity select = Robolectric.buildActivity(SelectGoodsActivity.class, started).setup().get();
		ListView goods = select.findViewById(R.id.list_selectgoods);
		until(() -> names(goods, R.id.tv_tjtitle).equals(Arrays.asList("宫保鸡丁", "鱼香肉丝", "酸梅汤")));
		// 勾上第一、二件，取消第一件，再勾第三件
		for (int position : new int[] {0, 1, 0, 2}) {
			row(goods, position).findViewById(R.id.cb_tjsp).performClick();
		}
		select.findViewById(R.id.bt_add).performClick();
		assertTrue(select.isFinishing());
		until(() -> "添加推荐商品成功".equals(ShadowToast.getTextOfLatestToast()));
		// Id 2 was already recommended and the backend skips ids it already holds, so the list is
		// 2, 3 with no duplicate.
		assertEquals(Arrays.asList("2", "3"), recommendedIds());

		// Takes the list screen through stop and restart, as when the finished selection screen
		// returns to it; the new row must appear without any pull.
		c.pause().stop().restart().start().resume();
		until(() -> names(lv, R.id.tv_bttext).equals(Arrays.asList("鱼香肉丝", "酸梅汤")));
	}

	@Test
	public void addingWithNothingTickedIsRefused() throws Exception {
		loggedIn();
		SelectGoodsActivity select = Robolectric.buildActivity(SelectGoodsActivity.class).setup().get();
		ListView goods = select.findViewById(R.id.list_selectgoods);
		until(() -> names(goods, R.id.tv_tjtitle).size() == 3);
		select.findViewById(R.id.bt_add).performClick();
		until(() -> "请选择商品".equals(ShadowToast.getTextOfLatestToast()));
		// Nothing was ticked, so the backend's list must still be the seeded id 2.
		assertEquals(Arrays.asList("2"), recommendedIds());
	}

	@Test
	public void deleteButtonRemovesExactlyThatRowsGoods() throws Exception {
		loggedIn();
		// Appends 3 and then 1 after the seeded 2, giving the rows 鱼香肉丝, 酸梅汤, 宫保鸡丁 in that order.
		recommend("3,1");
		TJGoodsActivity tj = Robolectric.buildActivity(TJGoodsActivity.class).setup().get();
		ListView lv = tj.findViewById(R.id.list_tjgoods);
		until(() -> names(lv, R.id.tv_bttext).equals(Arrays.asList("鱼香肉丝", "酸梅汤", "宫保鸡丁")));
		// Row 1 is 酸梅汤, id 3; only its removal leaves ids 2 and 1 in this order.
		row(lv, 1).findViewById(R.id.imbtn_deltj).performClick();
		until(() -> "删除推荐成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("2", "1"), recommendedIds());
	}

	private List<String> recommendedIds() {
		List<String> ids = new ArrayList<>();
		// Reads merchant 1's recommended goods straight from the backend, in the backend's order,
		// keeping only each good's id.
		for (Map<String, Object> g : server.recommended("1")) {
			ids.add((String) g.get("id"));
		}
		return ids;
	}

	/** Recommends goods as another client of the backend would. */
	private static void recommend(String ids) throws Exception {
		// setDoOutput makes this a POST with the form body below; %5B%5D is the encoded [] of the
		// name recommendid[], and the value may hold several comma-separated ids.
		HttpURLConnection c = (HttpURLConnection) new URL(UrlConstants.IP + UrlConstants.addtjgoods).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("uid=1&recommendid%5B%5D=" + ids).getBytes("UTF-8"));
		// Status 200 only shows that the request was served, because the backend also sends its
		// refusals with status 200 and puts them in the JSON body.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	private static View row(ListView lv, int position) {
		// Child views begin at the first visible position and include the header views. With one
		// header and nothing scrolled, position 0 is child 1; a row that is not laid out gives
		// null.
		return lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	private static List<String> names(ListView lv, int textId) {
		List<String> names = new ArrayList<>();
		// Only laid-out children are visited, and any child without the given text view, such as a
		// header, is skipped, so the result is the names of the visible rows in order.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = lv.getChildAt(i).findViewById(textId);
			if (t != null) {
				names.add(t.getText().toString());
			}
		}
		return names;
	}

	/** Drags the list down by dy pixels from its top and lets go. */
	private static void pull(ListView lv, int dy) {
		// Sends four events that share one down time and are 20 ms apart: a DOWN, two MOVEs and an
		// UP, all at x 50. For dy 600 the y values are 10, 310, 610 and 610.
		long t = SystemClock.uptimeMillis();
		int[] ys = {10, 10 + dy / 2, 10 + dy};
		for (int i = 0; i <= ys.length; i++) {
			// The extra pass where i equals ys.length sends the UP, and Math.min gives it the last
			// y.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, 50, ys[Math.min(i, ys.length - 1)], 0);
			lv.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}
