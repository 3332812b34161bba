/*
 * Groups a flat order list by order_sn using SPitemoneAdapter.group and shows each group as a
 * shop_itemthree row. Each row holds a nested ListView backed by its own SPAdapter. The row's
 * button, found under the bt_tjfh id, has an empty click handler here. Nested lists are sized to
 * their full content height. itemHandler copies the nested adapters' lists back into map on
 * message 0 and then rebinds.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Outer adapter like the other item adapters, but built on the shop_itemthree layout. Each row
 * shows one group of orders in a nested ListView, keyed through rowKeys and map.
 */
public class SPitemthreeAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater mInflater;
	private List<OrderInfo> list = new ArrayList<OrderInfo>();
	/**
	 * Group index to the orders in that group; keys run 0, 1, 2 in order of each order_sn's first
	 * appearance.
	 */
	private Map<Integer, List<OrderInfo>> map = new HashMap<Integer, List<OrderInfo>>();
	private Handler handler = null;
	/**
	 * Row position to group key; an empty input list gives no keys and a count of 0.
	 */
	private List<Integer> rowKeys = new ArrayList<Integer>();
	/**
	 * Last SPAdapter built per group key; each bind overwrites the entry for its group.
	 */
	private Map<Integer, SPAdapter> adpList = new HashMap<Integer, SPAdapter>();

	public SPitemthreeAdapter(List<OrderInfo> list, Context context, Handler handler) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.handler = handler;
		// One group per order_sn, numbered in list order; rowKeys is then filled once from map's keys.
		SPitemoneAdapter.group(list, map);
		for (Iterator<Integer> it = map.keySet().iterator(); it.hasNext();) {
			rowKeys.add(it.next());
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
			convertView = View.inflate(context, R.layout.shop_itemthree, null);
			holder.lv = (ListView) convertView.findViewById(R.id.list_dingdan);
			holder.tv_spspricetwo = (TextView) convertView.findViewById(R.id.tv_spsprice);
			holder.tv_ddnumtwo = (TextView) convertView.findViewById(R.id.tv_ddnumtwo);
			holder.tv_spnumtwo = (TextView) convertView.findViewById(R.id.tv_spnumtwo);
			holder.bt_qrwc = (Button) convertView.findViewById(R.id.bt_tjfh);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind; the listener asks the ancestor not to intercept, so the nested list
		// keeps its own scroll gestures.
		holder.lv.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {
				// 通知父控件 不要干扰
				v.getParentForAccessibility().requestDisallowInterceptTouchEvent(true);
				// Returning false leaves normal handling of the event to the nested ListView.
				return false;
			}
		});
		holder.bt_qrwc.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});
		// Overwrites the list field with the group being bound, so it tracks the last bound row,
		// not the constructor's list.
		list = map.get(rowKeys.get(position));
		// A new SPAdapter is created for each bind and reports back through itemHandler.
		SPAdapter spAdapter = new SPAdapter(list, context, itemHandler);
		holder.lv.setAdapter(spAdapter);
		// Must run after setAdapter, since it measures rows from the adapter just set.
		setListViewHeight(holder.lv);
		adpList.put(rowKeys.get(position), spAdapter);
		return convertView;
	}

	class ViewHolder {
		TextView tv_ddnumtwo, tv_spnumtwo, tv_spspricetwo;
		Button bt_qrwc;
		ListView lv;
	}

	/**
	 * Total height is the sum of every row's unspecified-size measured height plus one divider per
	 * gap. Example: two rows of 50px with a 2px divider give 100 + 2 = 102px; a group always has
	 * at least one row.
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
			// Only what == 0 copies the lists back; any message still causes a rebind.
			if (msg.what == 0) {
				for (Iterator<Integer> it = adpList.keySet().iterator(); it.hasNext();) {
					Integer key = it.next();
					map.put(key, adpList.get(key).getList());
				}
			}
			// Rebinding recreates the nested adapters from the updated map.
			notifyDataSetChanged();
		}

	};
}
