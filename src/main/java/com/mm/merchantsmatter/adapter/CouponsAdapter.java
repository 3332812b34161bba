package com.mm.merchantsmatter.adapter;


import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class CouponsAdapter extends BaseAdapter {

	public CouponsAdapter(java.util.List<com.mm.merchantsmatter.beans.CouponsInfo> list, android.content.Context context) {
	}

	public int getCount() {
		return 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
