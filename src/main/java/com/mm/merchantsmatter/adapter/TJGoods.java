/*
 * Binds a list of goodsitem rows to the selectgoods_item layout for picking goods, and keeps the
 * ids the user has ticked in the checked list. getView fills title, price, discount and stock, and
 * loads the picture through the shared ImageLoader. It then restores each row's checkbox from
 * checked rather than from the recycled view, so a tick follows the item and not the row. Callers
 * read the selection through getChecked.
 */
package com.mm.merchantsmatter.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐商品选择列表的适配器类
 *
 */
public class TJGoods extends BaseAdapter implements View.OnClickListener {

	Context context;
	List<goodsitem> list;
	private LayoutInflater mInflater;
	TextView tv_tjtitle;
	TextView tv_price;
	TextView tv_zk;
	TextView tv_kc;
	CheckBox cb_tjsp;
	ImageView iv_picture1;
	DisplayImageOptions options;
	/**
	 * Library-wide singleton. The constructor calls init on it with a default configuration built
	 * from the given context before any row is bound.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();

	private  Handler handler;
	/**
	 * Starts as the constructor's type argument. getView then overwrites it with 10 or 0 from the
	 * checkbox state read before that box is rebound, so it reflects the recycled row's previous
	 * state.
	 */
	int cbtype=0;
	/** 已勾选商品的id */
	List<String> checked = new ArrayList<String>();

	public TJGoods(List<goodsitem> list, Context context,Handler handler,int type) {
		this.cbtype=type;
		this.list = list;
		this.context = context;
		options = ImgDealTool.getInterNetImg();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		mInflater = LayoutInflater.from(context);
		this.handler = handler;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout ll;
		if (convertView == null) {
			// 使用自定义的布局文件作为layout
			ll = (LinearLayout) mInflater
					.inflate(R.layout.selectgoods_item, null);
		} else {
			ll = (LinearLayout) convertView;
		}
		// These view fields are shared by every call and hold only the views of the row bound
		// last.
		tv_tjtitle = (TextView) ll.findViewById(R.id.tv_tjtitle);
		tv_price = (TextView) ll.findViewById(R.id.tv_price);
		tv_zk = (TextView) ll.findViewById(R.id.tv_zk);
		tv_kc = (TextView) ll.findViewById(R.id.tv_kc);
		cb_tjsp= (CheckBox)ll.findViewById(R.id.cb_tjsp);
		// 主要的加载图片代码
		iv_picture1 = (ImageView) ll.findViewById(R.id.image1);
		// A null or empty pic falls back to the tjsp drawable. Otherwise the path is appended to
		// UrlConstants.UPLOAD, so pic "a.jpg" becomes UPLOAD + "a.jpg".
		if (list.get(position).getPic()!= null
				&& !list.get(position).getPic().equals("")) {
			String url1 = UrlConstants.UPLOAD+list.get(position).getPic();
			imageLoader.displayImage(url1, iv_picture1, options);
		} else {
			iv_picture1.setImageResource(R.drawable.tjsp);
		}
		tv_tjtitle.setText(list.get(position).getProductname());
		tv_price.setText(list.get(position).getPrice());
		tv_zk.setText(list.get(position).getDiscount());
		tv_kc.setText(list.get(position).getStock());
		if(cb_tjsp.isChecked()){
			cbtype=10;
		}else{
			cbtype=0;
		}
		final String id = list.get(position).getId();
		// The listener is cleared first because a recycled box still carries the previous item's
		// listener. setChecked would fire that listener and add or remove the other item's id.
		cb_tjsp.setOnCheckedChangeListener(null);
		cb_tjsp.setChecked(checked.contains(id));
		cb_tjsp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Removing before adding keeps at most one copy of the id. A second check still
				// leaves one entry, and an uncheck leaves none.
				checked.remove(id);
				if (isChecked) {
					checked.add(id);
				}
			}
		});
		return ll;
	}

	/**
	 * Returns the adapter's own list, not a copy. Later ticks show up in it, and changes made by
	 * the caller alter what getView restores.
	 */
	public List<String> getChecked() {
		return checked;
	}

	@Override
	public void onClick(View v) {

	}
}
