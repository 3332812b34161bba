package com.mm.merchantsmatter.photo;


import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class AddImageGridAdapter extends BaseAdapter {

	public AddImageGridAdapter(android.content.Context context, java.util.ArrayList<android.graphics.Bitmap> list) {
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
