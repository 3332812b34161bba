/*
 * Groups a flat order list by order_sn and shows each group as one row holding a nested ListView
 * backed by an SPAdapter. The row's button posts shop_id and the group's order_sn to
 * UrlConstants.IP + fahuo through getDateThreadNodialog. Results go to the handler given by the
 * caller as ORDEREND_OK or OEDEREND_FAIL. Each nested list is sized to its full content height so
 * the outer row shows every order. The nested adapters report back through itemHandler, which
 * copies their lists into map and rebinds the outer list.
 */
package com.mm.merchantsmatter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.beans.OrderInfo;
import com.mm.merchantsmatter.constants.ResultCode;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.threads.getDateThreadNodialog;
import com.mm.merchantsmatter.tools.Preference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * Outer adapter. Each row shows one group of orders in a nested ListView, and groups are looked up
 * through rowKeys (positions) and map (key to orders).
 */
public class SPitemoneAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater mInflater;
	private List<OrderInfo> list = new ArrayList<OrderInfo>();
	/**
	 * Group index to the orders in that group; filled by group() and replaced per key by
	 * itemHandler.
	 */
	private Map<Integer, List<OrderInfo>> map = new HashMap<Integer, List<OrderInfo>>();
	private Handler handler = null;
	/**
	 * Row position to group key; getCount, getItem and getView all go through this list before
	 * touching map.
	 */
	private List<Integer> rowKeys = new ArrayList<Integer>();
	/**
	 * Last SPAdapter built for each group key; a later bind of the same group replaces the entry.
	 */
	private Map<Integer, SPAdapter> adpList = new HashMap<Integer, SPAdapter>();

	public SPitemoneAdapter(List<OrderInfo> list, Context context, Handler handler) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.handler = handler;
		// One group per order_sn, numbered in list order; rowKeys is then built once from map's keys.
		group(list, map);
		for (Iterator<Integer> it = map.keySet().iterator(); it.hasNext();) {
			rowKeys.add(it.next());
		}
	}

	/** 按 order_sn 分组：每个订单一组，按列表顺序编号 */
	static void group(List<OrderInfo> list, Map<Integer, List<OrderInfo>> map) {
		// order_sn to group number, local to one call. Example: sns A, B, A give A→0 with orders 1
		// and 3, and B→1 with order 2. Empty input leaves map empty, so getCount is 0.
		Map<String, Integer> keys = new HashMap<String, Integer>();
		for (OrderInfo info : list) {
			Integer key = keys.get(info.getOrder_sn());
			if (key == null) {
				// Taking the current size before the put numbers groups 0, 1, 2 in order of first
				// appearance.
				key = keys.size();
				keys.put(info.getOrder_sn(), key);
				map.put(key, new ArrayList<OrderInfo>());
			}
			// Repeat order_sn values append to the existing group, so every group holds at least
			// one order.
			map.get(key).add(info);
		}
	}

	public int getCount() {
		return rowKeys.size();
	}

	public Object getItem(int position) {
		return map.get(rowKeys.get(position));
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.shop_itemone, null);
			holder.lv = (ListView) convertView.findViewById(R.id.list_dingdan);
			holder.tv_spsprice = (TextView) convertView.findViewById(R.id.tv_spsprice);
			holder.bt_tjfh = (Button) convertView.findViewById(R.id.bt_tjfh);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is set again on every bind, since a recycled row still has the listener
		// from its earlier bind.
		holder.lv.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {
				// 通知父控件 不要干扰
				v.getParentForAccessibility().requestDisallowInterceptTouchEvent(true);
				// Returning false lets the nested ListView still handle the event itself.
				return false;
			}
		});
		// Grouping makes every order in a group share one order_sn, so the first entry stands for
		// the whole group; it is final so the click listener can capture it.
		final String order_sn = map.get(rowKeys.get(position)).get(0).getOrder_sn();
		holder.bt_tjfh.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AjaxParams params = new AjaxParams();
				// The shop id sent is the value stored in preferences under "userid".
				params.put("shop_id", Preference.GetPreference(context, "userid"));
				params.put("order_sn", order_sn);
				getDateThreadNodialog baseThreadra = new getDateThreadNodialog(context, handler,
						ResultCode.ORDEREND_OK, ResultCode.OEDEREND_FAIL);
				baseThreadra.thread(UrlConstants.IP + UrlConstants.fahuo, params);
			}
		});
		// The list field is overwritten with the bound group, so after any bind it no longer holds
		// the constructor's list.
		list = map.get(rowKeys.get(position));
		// A fresh SPAdapter is made on every bind, wired to itemHandler so it can report back to
		// this adapter.
		SPAdapter spAdapter = new SPAdapter(list, context, itemHandler);
		holder.lv.setAdapter(spAdapter);
		// This must follow setAdapter, because the height is measured from the adapter just set.
		setListViewHeight(holder.lv);
		adpList.put(rowKeys.get(position), spAdapter);
		return convertView;
	}

	class ViewHolder {
		TextView tv_ddnum, tv_spnum, tv_spsprice;
		Button bt_tjfh;
		ListView lv;
	}

	/**
	 * Measures every child with unspecified size and adds one divider between each pair. Example:
	 * 3 rows of 60px with a 1px divider give 180 + 2 = 182px. Groups never are empty here, so the
	 * count is at least 1.
	 */
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

	@SuppressWarnings("unchecked")
	private Handler itemHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 0 copies the nested adapters' lists back into map; any other message
			// just triggers a rebind.
			if (msg.what == 0) {
				for (Iterator<Integer> it = adpList.keySet().iterator(); it.hasNext();) {
					Integer key = it.next();
					map.put(key, adpList.get(key).getList());
				}
			}
			// Rebinding runs getView again for the visible rows, which builds new SPAdapters from
			// the updated map.
			notifyDataSetChanged();
		}
	};
}
