/*
 * Groups a flat order list by order_sn using SPitemoneAdapter.group and shows each group as a
 * shop_itemtwo row. Each row holds a nested ListView backed by its own SPAdapter. Its button,
 * looked up by the bt_tjfh id, has an empty click handler here. Nested list heights are set to fit
 * all rows. itemHandler writes the nested adapters' lists back into map on message 0 and then
 * rebinds.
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
 * Outer adapter on the shop_itemtwo layout. Each row shows one group of orders in a nested
 * ListView, keyed through rowKeys and map.
 */
public class SPitemtwoAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater mInflater;
	private List<OrderInfo> list = new ArrayList<OrderInfo>();
	/**
	 * Group index to its orders, built once in the constructor and updated per key by itemHandler.
	 */
	private Map<Integer, List<OrderInfo>> map = new HashMap<Integer, List<OrderInfo>>();
	private Handler handler = null;
	/**
	 * Row position to group key; every positional lookup goes through this list.
	 */
	private List<Integer> rowKeys = new ArrayList<Integer>();
	/**
	 * Holds the most recent SPAdapter for each group key, read by itemHandler.
	 */
	private Map<Integer, SPAdapter> adpList = new HashMap<Integer, SPAdapter>();

	public SPitemtwoAdapter(List<OrderInfo> list, Context context, Handler handler) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.handler = handler;
		// One group per order_sn, numbered in list order; row keys are then taken from map.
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
			convertView = View.inflate(context, R.layout.shop_itemtwo, null);
			holder.lv = (ListView) convertView.findViewById(R.id.list_dingdan);
			holder.tv_spspricetwo = (TextView) convertView.findViewById(R.id.tv_spsprice);
			holder.tv_ddnumtwo = (TextView) convertView.findViewById(R.id.tv_ddnumtwo);
			holder.tv_spnumtwo = (TextView) convertView.findViewById(R.id.tv_spnumtwo);
			holder.bt_qrwc = (Button) convertView.findViewById(R.id.bt_tjfh);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Re-set on every bind so a recycled row gets the same behaviour; it keeps the outer list
		// from stealing the nested list's touches.
		holder.lv.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {
				// 通知父控件 不要干扰
				v.getParentForAccessibility().requestDisallowInterceptTouchEvent(true);
				// false lets the nested ListView still process the touch itself.
				return false;
			}
		});
		holder.bt_qrwc.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});
		// The list field ends up holding whichever group was bound last.
		list = map.get(rowKeys.get(position));
		// Each bind builds a new SPAdapter that reports back through itemHandler.
		SPAdapter spAdapter = new SPAdapter(list, context, itemHandler);
		holder.lv.setAdapter(spAdapter);
		// Called after setAdapter because the measurement reads the adapter now attached.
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
	 * Adds every row's measured height plus the dividers between rows. Example: four rows of 40px
	 * and a 1px divider give 160 + 3 = 163px. Every group has at least one order, so the divider
	 * count is never negative here.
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
			// Only what == 0 copies nested lists into map; other values only refresh.
			if (msg.what == 0) {
				for (Iterator<Integer> it = adpList.keySet().iterator(); it.hasNext();) {
					Integer key = it.next();
					map.put(key, adpList.get(key).getList());
				}
			}
			// The refresh rebuilds the visible rows and their nested adapters from map.
			notifyDataSetChanged();
		}

	};
}
