package com.mm.merchantsmatter.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mm.merchantsmatter.R;

import java.util.ArrayList;

/**
 * 添加图片的网格：每张图一格
 */
public class AddImageGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Holds the list passed in; changes made to it show after notifyDataSetChanged.
	 */
	private ArrayList<Bitmap> list;

	public AddImageGridAdapter(Context context, ArrayList<Bitmap> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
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
		if (convertView == null) {
			// Recycled cells are reused as they are, so only the image is set on each call.
			convertView = inflater.inflate(R.layout.image_add_grid_item, parent, false);
		}
		ImageView img_view = (ImageView) convertView.findViewById(R.id.img_view);
		img_view.setImageBitmap(list.get(position));
		return convertView;
	}
}
