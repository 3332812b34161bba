/*
 * Lists goodsflitem categories as goodsfl_item rows with the category name and two buttons. One
 * click handler, this adapter itself, serves the row area and both buttons. The position stored in
 * each view's tag tells the handler which category was touched. Tapping the row area opens
 * GoodsActivity with the category id; the etid button opens NewClass with the category's name, id
 * and userid.
 */
package com.mm.merchantsmatter.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.activity.GoodsActivity;
import com.mm.merchantsmatter.activity.NewClass;
import com.mm.merchantsmatter.beans.goodsflitem;

import java.util.List;

public class SYFenLei extends BaseAdapter implements View.OnClickListener {
	RelativeLayout rel_spfl;
	TextView tv_spfl, tv_num;
	List<goodsflitem> list;
	Context context;
	Button del, etid;
	private LayoutInflater mInflater;

	public SYFenLei(List<goodsflitem> list, Context context) {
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
			ll = (LinearLayout) mInflater.inflate(R.layout.goodsfl_item, null);
		} else {
			ll = (LinearLayout) convertView;
		}
		// The row's views are looked up again on every bind and kept in fields, which therefore
		// refer only to the last bound row.
		tv_spfl = (TextView) ll.findViewById(R.id.tv_spfl);
		tv_num = (TextView) ll.findViewById(R.id.tv_num);
		del = (Button) ll.findViewById(R.id.del);
		// The position goes into the tag on every bind, so a recycled row's buttons point at the
		// row now shown, not the earlier one.
		del.setTag(position);
		del.setOnClickListener(this);
		etid = (Button) ll.findViewById(R.id.etid);
		etid.setTag(position);
		etid.setOnClickListener(this);
		tv_spfl.setText(list.get(position).getCatname());
		rel_spfl = (RelativeLayout) ll.findViewById(R.id.rel_spfl);
		rel_spfl.setOnClickListener(this);
		rel_spfl.setTag(position);
		return ll;
	}

	/**
	 * The view id picks the branch, and the tag set in getView gives the list position it was
	 * bound to.
	 */
	public void onClick(View v) {
		int posit = 0;
		switch (v.getId()) {
		case R.id.rel_spfl:
			// The tag holds an Integer set in getView; the cast unboxes it to index the list.
			posit = (Integer) v.getTag();
			String id = list.get(posit).getId();
			Intent intent1 = new Intent();
			intent1.putExtra("id", id);
			intent1.setClass(context, GoodsActivity.class);
			context.startActivity(intent1);
			break;
		case R.id.etid:
			posit = (Integer) v.getTag();
			String catname = list.get(posit).getCatname();
			String id2 = list.get(posit).getId();
			Intent intent = new Intent();
			// The "fl" tag extra goes to NewClass together with the category's name, id and owner
			// userid.
			intent.putExtra("tag", "fl");
			intent.putExtra("catname", catname);
			intent.putExtra("id", id2);
			intent.putExtra("userid", list.get(posit).getUserid());
			intent.setClass(context, NewClass.class);
			context.startActivity(intent);
			break;
		}
	}
}
