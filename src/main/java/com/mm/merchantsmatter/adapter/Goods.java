/*
 * Binds a list of goodsitem objects to rows inflated from goods_item, showing each item's picture,
 * name, price, discount and stock. Each picture is loaded through the shared ImageLoader from
 * UrlConstants.UPLOAD plus the item's pic path; a null or empty path shows the tjsp drawable
 * instead. Row views are looked up again on every getView call and stored in instance fields, so
 * those fields only ever point at the most recently bound row.
 */
package com.mm.merchantsmatter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.beans.goodsitem;
import com.mm.merchantsmatter.tools.ImgDealTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class Goods extends BaseAdapter implements View.OnClickListener {
	DisplayImageOptions options;
	ImageView iv;
	TextView tv_tjtitle, tv_price, tv_zk, tv_kc;
	/**
	 * ImageLoader.getInstance() returns one process-wide instance, so every adapter here that
	 * calls init acts on the same loader.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	List<goodsitem> list;
	Context context;
	private LayoutInflater mInflater;

	public Goods(List<goodsitem> list, Context context) {
		this.list = list;
		this.context = context;
		options = ImgDealTool.getInterNetImg();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
			// A new row is built only when the ListView offers no recycled view; otherwise the
			// recycled LinearLayout is rebound below.
			ll = (LinearLayout) mInflater.inflate(R.layout.goods_item, null);
		} else {
			ll = (LinearLayout) convertView;
		}
		iv = (ImageView) ll.findViewById(R.id.iv_image);
		// Example: pic "a.jpg" loads UrlConstants.UPLOAD + "a.jpg", while null or "" falls back to
		// the local tjsp image.
		if (list.get(position).getPic() != null && !list.get(position).getPic().equals("")) {
			String url = UrlConstants.UPLOAD + list.get(position).getPic();
			imageLoader.displayImage(url, iv, options);
		} else {
			iv.setImageResource(R.drawable.tjsp);
		}
		// These lookups run on every bind, recycled or not, because no holder is cached on the
		// row.
		tv_tjtitle = (TextView) ll.findViewById(R.id.tv_tjtitle);
		tv_price = (TextView) ll.findViewById(R.id.tv_price);
		tv_zk = (TextView) ll.findViewById(R.id.tv_zk);
		tv_kc = (TextView) ll.findViewById(R.id.tv_kc);
		tv_tjtitle.setText(list.get(position).getProductname());
		tv_price.setText(list.get(position).getPrice());
		tv_zk.setText(list.get(position).getDiscount());
		tv_kc.setText(list.get(position).getStock());
		return ll;
	}

	public void onClick(View v) {
	}
}
