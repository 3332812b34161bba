/*
 * Shows the current user's coupons in a pull-to-refresh list that loads further pages when
 * scrolled to the bottom. Three requests share one handler, each with its own pair of message
 * codes: the first load with a loading dialog (400/401), a pull refresh (410/411), and a next-page
 * load (420/421). setDate appends each reply's coupons to list, which the adapter displays. It
 * also shows or hides the "more" footer depending on whether the page came back full. PointState
 * keeps a bottom load from starting while another one is pending.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.adapter.CouponsAdapter;
import com.mm.merchantsmatter.beans.CouponsInfo;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.myviews.MyTopListView;
import com.mm.merchantsmatter.threads.getDateThread;
import com.mm.merchantsmatter.threads.getDateThreadNodialog;
import com.mm.merchantsmatter.tools.JsonDealTool;
import com.mm.merchantsmatter.tools.LoadDialogDao;
import com.mm.merchantsmatter.tools.Preference;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponsActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	Button ib_back;
	Button bt_fbyhj;
	String uid;
	private View moreView;
	private MyTopListView lv;
	private int lastVisibleIndex;
	private List<CouponsInfo> list = new ArrayList<CouponsInfo>();
	CouponsAdapter coupons;
	/**
	 * True when a bottom load may start. It is cleared when the end of the list is reached and set
	 * back by the 420 and 421 replies.
	 */
	boolean PointState=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupons);
		init();
		// The first request runs after init because its reply uses lv and moreView.
		initRequest();
	}

	public void init() {
		ib_back = (Button) findViewById(R.id.ib_back);
		bt_fbyhj = (Button) findViewById(R.id.bt_fbyhj);
		ib_back.setOnClickListener(this);
		bt_fbyhj.setOnClickListener(this);
		// 绑定控件
		lv = (MyTopListView) findViewById(R.id.list_coupons);
		// 绑定监听器
		lv.setOnItemClickListener(this);

		lv.setonRefreshListener(new ReFishTop());
		// 底部加载
		lv.setonaBottomListener(new OnBottomDateListener());
		// The footer starts hidden. setDate and the scroll listener toggle moreView, which refers
		// to the last footer inflated here.
		moreView = View.inflate(getApplicationContext(), R.layout.moredata, null);
		lv.addFooterView(moreView);
		moreView.setVisibility(View.GONE);
		moreView = View.inflate(getApplicationContext(), R.layout.moredata, null);
		lv.addFooterView(moreView);

		moreView.setVisibility(View.GONE);
	}

	public void initRequest(){
		String uid = Preference.GetPreference(getApplicationContext(), "userid");
		String url = UrlConstants.IP+UrlConstants.couponselect;
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		LoadDialogDao dialg = new LoadDialogDao(this, "加载中...");
	    getDateThread baseThread = new getDateThread(this, handler, dialg, 400, 401);
	    baseThread.thread(url, params);
	}
	
	public void initRequestFreah(){
		String uid = Preference.GetPreference(getApplicationContext(), "userid");
		String url = UrlConstants.IP+UrlConstants.couponselect;
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		getDateThreadNodialog baseThread = new getDateThreadNodialog(this, handler,410, 411);
	    baseThread.thread(url, params);
	}
	public void initRequestBottom(String page){
		String uid = Preference.GetPreference(getApplicationContext(), "userid");
		// The page number is appended to the URL path; for example, page "2" gives couponselect +
		// "/page/2".
		String url = UrlConstants.IP + UrlConstants.couponselect+"/page/"+page;
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		getDateThreadNodialog baseThread = new getDateThreadNodialog(this, handler,420, 421);
	    baseThread.thread(url, params);
	}
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 400:
				String info = msg.getData().getString("result");
				try {
					if(JsonDealTool.getOnedata(info, "errorCode").equals("0")){
						setDate(info);
					}else{
						String eMsg = JsonDealTool.getOnedata(info, "eMsg");
						Toast.makeText(getApplicationContext(), eMsg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The adapter is built even when the reply carried an error, so coupons is set and
				// the scroll listener can compare against its count.
				coupons = new CouponsAdapter(list, MyCouponsActivity.this);
				lv.setAdapter(coupons);
				break;
			case 401:
				break;
			case 410:
				// Cleared before parsing, so a refresh replaces the list instead of appending a
				// second copy of the first page.
				list.clear();
				String info1 = msg.getData().getString("result");
				try {
					if(JsonDealTool.getOnedata(info1, "errorCode").equals("0")){
						setDate(info1);
					}else{
						String eMsg = JsonDealTool.getOnedata(info1, "eMsg");
						Toast.makeText(getApplicationContext(), eMsg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				coupons = new CouponsAdapter(list, MyCouponsActivity.this);
				lv.setAdapter(coupons);
				// Both 410 and 411 end the pull-refresh state, so the header is reset after a
				// failure as well.
				lv.onRefreshComplete();
				break;
			case 411:
				lv.onRefreshComplete();
				break;
			case 420:
				String info2 = msg.getData().getString("result");
				try {
					if(JsonDealTool.getOnedata(info2, "errorCode").equals("0")){
						setDate(info2);
					}else{
						String eMsg = JsonDealTool.getOnedata(info2, "eMsg");
						Toast.makeText(getApplicationContext(), eMsg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The existing adapter wraps the same list, so notifying it shows the appended
				// page without rebuilding the adapter.
				coupons.notifyDataSetChanged();
				if(moreView!=null&&moreView.getVisibility()==View.VISIBLE){
					moreView.setVisibility(View.GONE);
				}
				PointState=true;
				break;
			case 421:
				if(moreView!=null&&moreView.getVisibility()==View.VISIBLE){
					moreView.setVisibility(View.GONE);
				}
				PointState=true;
				break;
			default:
				break;
			}
		};
	};
	
	
	/**
	 * Parses each element of the "info" array into a CouponsInfo and appends it to list; a
	 * JSONException stops the parse, but the items already added stay in the list. It then
	 * compares the item count with fpage.listrows: 13 items with listrows 20 hides the footer,
	 * while a full 20 shows it.
	 */
	public void setDate(String info) throws JSONException{
		String info1 = JsonDealTool.getOnedata(info, "info");
		String[] infoArray = JsonDealTool.getArray(info1);
		for(int j = 0;j<infoArray.length;j++){
		
			String infoStr = infoArray[j];
			CouponsInfo ItemInfo = JsonDealTool.json2Bean(infoStr,
					CouponsInfo.class);
			list.add(ItemInfo);
		}
		//处理当前页面与最后一页
		JSONObject jc = new JSONObject(info).getJSONObject("info");
		JSONObject jsonpage= jc.getJSONObject("fpage");
		String totalpage=jsonpage.getString("total");
		String rowspage=jsonpage.getString("listrows");
		String nowpage=jsonpage.getString("page");
		JSONObject jsonwhere=jc.getJSONObject("where");
		if(infoArray.length<Integer.parseInt(rowspage)){
			moreView.setVisibility(View.GONE);
		}else{
			moreView.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.bt_fbyhj:
			Intent intent = new Intent();
			intent.setClass(MyCouponsActivity.this, CouponsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 下拉刷新列表事件
	public class ReFishTop implements MyTopListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			initRequestFreah();
		}
	}
	public class OnBottomDateListener implements MyTopListView.OnAddBottomListener {
		// 滚动出底部时自动加载
		@Override
		public void onaBottomRefresh(int firstVisibleItem,
				int scrollState, int visibleItemCount) {

				// Example: first visible item 5 and 17 visible rows give 20. A load is considered
				// only when this value equals the adapter's item count.
				lastVisibleIndex = firstVisibleItem + visibleItemCount
						- 2;

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& coupons != null && lastVisibleIndex == coupons.getCount()) {
				if(PointState){
					// A count that is a multiple of 20 is taken to mean the last page was full, so
					// the next page is fetched: 20 items gives 20/20+1 = page 2, and 40 items
					// gives page 3. Any other count shows the 无新数据 toast and makes no request.
					if(((lastVisibleIndex) % 20)==0){
						moreView.setVisibility(View.VISIBLE);
						int tempintPage =  (list.size()) / 20;
						tempintPage++;
						String page = String.valueOf(tempintPage);
						initRequestBottom(page); 
					}else{
						Toast.makeText(getApplicationContext(), "无新数据",
								Toast.LENGTH_SHORT).show();
						moreView.setVisibility(View.GONE);
					}
					
				}
				 // Cleared whether or not a request went out, so further idle events at the end of
				 // the list do nothing until a 420 or 421 reply resets it.
				 PointState=false;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
}
