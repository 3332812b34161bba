/*
 * Binds a list of CouponsInfo to rows that show getC_price, getC_ctime and a rule text looked up
 * from getGuize. It reuses row views through a ViewHolder kept in each row's tag.
 */
package com.mm.merchantsmatter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.beans.CouponsInfo;
import com.mm.merchantsmatter.constants.ResultCode;

import java.util.ArrayList;
import java.util.List;

public class CouponsAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the one passed in, holding it by reference.
	 */
	List<CouponsInfo> list = new ArrayList<CouponsInfo>();
	Context context;

	public CouponsAdapter(List<CouponsInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list order changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The three TextViews are looked up only for a new row; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.mycoupons_item, null);
			holder.tv_fbje = (TextView) convertView.findViewById(R.id.tv_fbje);
			holder.tv_fbtime = (TextView) convertView.findViewById(R.id.tv_fbtime);
			holder.tv_gz = (TextView) convertView.findViewById(R.id.tv_gz);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CouponsInfo info = list.get(position);
		holder.tv_fbje.setText(info.getC_price());
		holder.tv_fbtime.setText(info.getC_ctime());
		// The rule value is used as a key into ResultCode.state, and the text it maps to is shown.
		holder.tv_gz.setText(ResultCode.state.get(info.getGuize()));
		return convertView;
	}

	class ViewHolder {
		TextView tv_fbje, tv_fbtime, tv_gz;
	}
}
