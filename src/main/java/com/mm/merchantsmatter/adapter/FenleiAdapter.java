/*
 * Binds goodsflitem entries to rows that show each category name. It inflates a row layout only
 * when no recycled view is given.
 */
package com.mm.merchantsmatter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.beans.goodsflitem;

import java.util.List;

/**
 * 选择商品分类的列表
 */
public class FenleiAdapter extends BaseAdapter {
	/**
	 * Shared across rows: it holds the TextView of whichever row was bound last.
	 */
	TextView tv_name2;
	List<goodsflitem> list;
	Context context;
	private LayoutInflater mInflater;

	public FenleiAdapter(List<goodsflitem> list, Context context) {
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ll;
		if (convertView == null) {
			ll = (LinearLayout) mInflater.inflate(R.layout.selectgoodsfl_item, null);
		} else {
			ll = (LinearLayout) convertView;
		}
		// The name view is looked up on every bind, since the row stores no holder.
		tv_name2 = (TextView) ll.findViewById(R.id.tv_name2);
		tv_name2.setText(list.get(position).getCatname());
		return ll;
	}
}
