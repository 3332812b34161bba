/*
 * Lists goods that are already recommended in the tjgoods_item layout, showing a name and a
 * picture, and gives each row a delete button. A click calls check with the row's position, which
 * posts a delete request carrying the stored userid and the item's id. The outcome reaches the
 * handler passed to the constructor as DELTJ_OK or DELTJ_FAIL. The adapter itself never removes
 * the row.
 */
package com.mm.merchantsmatter.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.beans.goodsitem;
import com.mm.merchantsmatter.constants.ResultCode;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.threads.getDateThreadNodialog;
import com.mm.merchantsmatter.tools.ImgDealTool;
import com.mm.merchantsmatter.tools.Preference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 已推荐商品列表的适配器类，可删除推荐
 * 
 */
public class TJGoodsInfoAdapter extends BaseAdapter implements View.OnClickListener {

	Context context;
	List<goodsitem> list;
	private LayoutInflater mInflater;
	TextView tv_bttext;

	ImageButton imbtn_deltj;
	ImageView iv_picture1;
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();

	private Handler handler;

	/**
	 * The type argument is accepted but not stored.
	 */
	public TJGoodsInfoAdapter(List<goodsitem> list, Context context,
			Handler handler, int type) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout ll;
		if (convertView == null) {
			// 使用自定义的布局文件作为layout
			ll = (LinearLayout) mInflater.inflate(R.layout.tjgoods_item, null);
		} else {
			ll = (LinearLayout) convertView;
		}
		tv_bttext = (TextView) ll.findViewById(R.id.tv_bttext);
		imbtn_deltj = (ImageButton) ll.findViewById(R.id.imbtn_deltj);
		// A fresh listener is set on every bind so that a recycled row's button captures the
		// position the row now shows. Reusing the old listener would delete the item the row
		// showed before.
		imbtn_deltj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				check(position);
			}
		});
		// 主要的加载图片代码

		iv_picture1 = (ImageView) ll.findViewById(R.id.imagetj);
		// A null or empty pic shows the tjsp drawable. Otherwise the URL is UrlConstants.UPLOAD
		// followed by the stored path.
		if (list.get(position).getPic() != null
				&& !list.get(position).getPic().equals("")) {
			String url1 = UrlConstants.UPLOAD
					+ list.get(position).getPic();
			imageLoader.displayImage(url1, iv_picture1, options);
		} else {
			iv_picture1.setImageResource(R.drawable.tjsp);
		}
		tv_bttext.setText(list.get(position).getProductname());

		return ll;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Sends the delete request on a background thread; the handler later receives DELTJ_OK or DELTJ_FAIL,
	 * and the list is not changed here.
	 */
	public void check(int position) {

		// The endpoint is the server base IP joined with the del path.
		String url = UrlConstants.IP
				+ UrlConstants.del;

		// The position must still index the list when the button is clicked, since list.get throws
		// IndexOutOfBoundsException for an out-of-range index.
		String remid = list.get(position).getId();
		AjaxParams params = new AjaxParams();
		// The uid is read from stored preferences under "userid" at click time, not when the
		// adapter was built.
		params.put("uid", Preference.GetPreference(context, "userid"));
		params.put("id", remid);
		getDateThreadNodialog baseThread = new getDateThreadNodialog(context,
				handler, ResultCode.DELTJ_OK, ResultCode.DELTJ_FAIL);
		baseThread.thread(url, params);

	}
}
