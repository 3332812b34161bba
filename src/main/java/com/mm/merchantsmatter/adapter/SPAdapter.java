/*
 * Renders one group of OrderInfo records as dingdan_item rows, each showing product name and
 * price. The outer SPitem*Adapter classes create one of these per group inside a nested ListView
 * and pass their own itemHandler in. They later read the list back through getList when that
 * handler gets message 0.
 */
package com.mm.merchantsmatter.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.beans.OrderInfo;
import com.mm.merchantsmatter.tools.ImgDealTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class SPAdapter extends BaseAdapter implements View.OnClickListener {
	DisplayImageOptions options;
	/**
	 * The empty default is replaced by whatever list the constructor receives.
	 */
	List<OrderInfo> list = new ArrayList<OrderInfo>();
	ImageLoader imageLoader = ImageLoader.getInstance();
	Context context;
	private LayoutInflater mInflater;

	public SPAdapter(List<OrderInfo> list, Context context, Handler handler) {
		this.list = list;
		this.context = context;
		options = ImgDealTool.getInterNetImg();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		mInflater = LayoutInflater.from(context);
		this.handler  = handler;
	}

	private Handler handler;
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
		ViewHolder holder;
		// A ViewHolder is created only for fresh rows and kept in the view's tag, so recycled rows
		// skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.dingdan_item, null);
			holder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname1);
			holder.tv_maneynum = (TextView) convertView.findViewById(R.id.tv_maneynum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are read by position straight from the shared list, so the list must not shrink
		// while the ListView is still showing it.
		holder.tv_shopname.setText(list.get(position).getProductname());
		holder.tv_maneynum.setText(list.get(position).getPrice());
		return convertView;
	}

	public void onClick(View v) {
	}

	class ViewHolder {
		ImageView iv_pic2;
		TextView tv_shopname, tv_maneynum;
	}

	/**
	 * Returns the same list reference the adapter was built with, not a copy; the outer adapters
	 * put it back into their group map.
	 */
	public List<OrderInfo> getList() {
		return list;
	}
}
