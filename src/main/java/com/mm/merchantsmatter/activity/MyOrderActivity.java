/*
 * Shows a merchant's orders in three tabs, each backed by its own list, adapter and endpoint, all
 * on one shared pull-to-refresh list view. Tab cells built in initNav route taps to DhListener,
 * which slides an indicator image and either reuses that tab's cached list or fetches its first
 * page. Every request runs through getDateThreadNodialog with a pair of result codes, and the
 * single Handler parses the reply into list1, list2 or list3 and rebuilds the matching adapter.
 * The field local records the selected tab and steers the listeners and the Handler, while
 * PointState blocks a second next-page request until the first one answers.
 */
package com.mm.merchantsmatter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.adapter.SPitemoneAdapter;
import com.mm.merchantsmatter.adapter.SPitemthreeAdapter;
import com.mm.merchantsmatter.adapter.SPitemtwoAdapter;
import com.mm.merchantsmatter.beans.OrderInfo;
import com.mm.merchantsmatter.constants.ResultCode;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.myviews.MyTopListView;
import com.mm.merchantsmatter.threads.getDateThreadNodialog;
import com.mm.merchantsmatter.tools.JsonDealTool;
import com.mm.merchantsmatter.tools.Preference;
import com.mm.merchantsmatter.tools.TextChangeColor;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	
	Button ib_back, backbut;

	/**
	 * Index of the selected tab, 0 to 2, taken from the tapped cell's tag; the bottom listener
	 * treats any value other than 1 or 2 as tab 0.
	 */
	int local;
	
	/**
	 * Computed on each bottom-scroll callback as first visible + visible count - 2, then compared
	 * with the adapter's row count.
	 */
	private int lastVisibleIndex;

	/**
	 * Footer row that is shown while another page is expected or loading and hidden once a page
	 * reply arrives.
	 */
	private View moreView;

	private HorizontalScrollView mHorizontalScrollView;

	private LinearLayout mLinearLayout;

	private ImageView mImageView;// 动画图片

	/**
	 * Width in pixels of one tab and of the sliding indicator, a third of the screen width.
	 */
	private int item_width;

	private int mScreenWidth;// 屏幕宽度

	private String[] kinds = { "未完成", "已发货", "已完成" };

	private MyTopListView lv;

	/**
	 * One TextView per tab, in tab order, passed to TextChangeColor together with local to
	 * highlight the selected label.
	 */
	List<TextView> textList = new ArrayList<TextView>();

	/**
	 * Rows for tab 0; setDateOne appends to it, and the refresh handler clears it first.
	 */
	private List<OrderInfo> list1 = new ArrayList<OrderInfo>();
	
	private List<OrderInfo> list2 = new ArrayList<OrderInfo>();
	
	private List<OrderInfo> list3 = new ArrayList<OrderInfo>();
	
    /**
     * True while no next-page request is outstanding; the bottom listener clears it when it fires,
     * and each BOTTOM_OK or BOTTOM_FAIL message sets it back to true.
     */
    boolean PointState = true;

	SPitemoneAdapter adapter1;

	SPitemtwoAdapter adapter2;

	SPitemthreeAdapter adapter3;
	
	String userid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		
	    // Shop id that is sent as shop_id with every request, so it must be read before initOne
	    // runs below.
	    userid= Preference.GetPreference(getApplicationContext(), "userid");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.jiashi_view);
		mLinearLayout = (LinearLayout) findViewById(R.id.jiashi_content);
		mImageView = (ImageView) findViewById(R.id.img1);


		// Rounds to the nearest pixel: 1080 gives 360.5, which becomes 360, and 1082 gives 361.17,
		// which becomes 361.
		item_width = (int) ((mScreenWidth / 3.0) + 0.5);
	
		mImageView.getLayoutParams().width = item_width;
		// init must come before initOne, because the Handler's reply calls lv.setAdapter and
		// setDateOne touches moreView.
		init();
		initNav();
		initOne();
	}

	public void init() {

		ib_back = (Button) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		
		lv = (MyTopListView) findViewById(R.id.listView1);
		lv.setOnItemClickListener(this);
		
		lv.setonRefreshListener(new ReFishTop());
		
    	// The pull-down listener reloads the current tab from its first page, and this bottom
    	// listener asks for the next page.
    	lv.setonaBottomListener(new OnBottomDateListener());

    	// 添加底部“查看更多”
    	moreView = View.inflate(getApplicationContext(), R.layout.moredata, null);
		// The footer is added before any adapter is set, then hidden until a full page has been
		// loaded.
		lv.addFooterView(moreView);

		moreView.setVisibility(View.GONE);
   }

	/**
	 * Attached to each tab cell built in initNav; reads the cell's tag as the new tab index.
	 */
	public class DhListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			local = (Integer) v.getTag();
			// Slides the indicator from its last x offset (start) to the new tab's offset;
			// fillAfter keeps it there once the 100 ms run ends.
			Animation mAnimation = new TranslateAnimation(start, item_width
					* local, 0, 0);
			mAnimation.setFillAfter(true);
			mAnimation.setDuration(100);
			mImageView.startAnimation(mAnimation);
			mHorizontalScrollView.invalidate();
			// Remembered so the next tap animates from here, e.g. going from tab 2 to tab 0 moves
			// from 2*item_width back to 0.
			start = item_width * local;

			TextChangeColor.changeTextColor(textList, local);
			if(local==2){
				// An empty list triggers the first-page request, whose Handler case sets the
				// adapter only if this tab is still selected; otherwise a new adapter is made over
				// the cached rows with no request.
				if (list3.size() == 0) {
					initThree();
					
				}else {
					adapter3 = new SPitemthreeAdapter(list3, getApplicationContext(),handler);
					lv.setAdapter(adapter3);
				}
				
			}else if(local==1){
				if (list2.size() == 0) {
					initTwo();
					
				}else {
					adapter2 = new SPitemtwoAdapter(list2, getApplicationContext(),handler);
					lv.setAdapter(adapter2);
				}
			}else if(local==0){
				if (list1.size() == 0) {
					initOne();
					
				}else {
					adapter1 = new SPitemoneAdapter(list1, getApplicationContext(),handler);
					lv.setAdapter(adapter1);
				}
			}
			
		}
	}

	// 上拉监听类
		public class OnBottomDateListener implements MyTopListView.OnAddBottomListener {

			/**
			 * Only acts when scrolling has stopped and lastVisibleIndex equals the tab's row
			 * count, meaning the last data row is on screen.
			 */
			@Override
			public void onaBottomRefresh(int firstVisibleItem,
					int scrollState, int visibleItemCount) {
				// With firstVisibleItem 3 and visibleItemCount 9, this gives 10, which matches an
				// adapter holding 10 rows.
				lastVisibleIndex = (firstVisibleItem + visibleItemCount) - 2;
				
				if(local==2){
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapter3 != null && (lastVisibleIndex == adapter3.getCount())) {

						// When PointState is false, no request is sent; PointState is set false
						// again, and the code waits for the pending page.
						if (PointState) {

							// A row count that is a multiple of 10 is taken to mean a full last
							// page: 10 rows request page 10/10+1 = 2, while 13 rows show the
							// no-new-data toast.
							if ((lastVisibleIndex % 10) == 0) {// 可以模10整除证明后台还有数据，模10不能整除证明后台没有数据

								moreView.setVisibility(View.VISIBLE);
								String page = String.valueOf(((list3.size()) / 10) + 1);
								initThreeBottom(page);
							} else {
								Toast.makeText(getApplicationContext(), "无新数据", Toast.LENGTH_SHORT)
										.show();
								moreView.setVisibility(View.GONE);
								// Returning here leaves PointState true, so a later scroll repeats
								// the check without a request in flight.
								return;
							}
						}
						PointState = false;
					}
					
				}else if(local==1){
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapter2 != null && (lastVisibleIndex == adapter2.getCount())) {

						if (PointState) {

							if ((lastVisibleIndex % 10) == 0) {// 可以模10整除证明后台还有数据，模10不能整除证明后台没有数据

								moreView.setVisibility(View.VISIBLE);
								String page = String.valueOf(((adapter2.getCount()) / 10) + 1);
								initTwoBottom(page);
							} else {
								Toast.makeText(getApplicationContext(), "无新数据", Toast.LENGTH_SHORT)
										.show();
								moreView.setVisibility(View.GONE);
								return;
							}
						}
						PointState = false;
					}
					
				}else  {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapter1 != null && (lastVisibleIndex == adapter1.getCount())) {

						if (PointState) {

							if ((lastVisibleIndex % 10) == 0) {// 可以模10整除证明后台还有数据，模10不能整除证明后台没有数据

								moreView.setVisibility(View.VISIBLE);
								String page = String.valueOf(((adapter1.getCount()) / 10) + 1);
								initOneBottom(page);
							} else {
								Toast.makeText(getApplicationContext(), "无新数据", Toast.LENGTH_SHORT)
										.show();
								moreView.setVisibility(View.GONE);
								return;
							}
						}
						PointState = false;
					}
					
				}
				
			}
		}

	// 下拉刷新监听类
	public class ReFishTop implements MyTopListView.OnRefreshListener {

		/**
		 * Calls the refresh loader for the selected tab; its OK and FAIL Handler cases both end
		 * the refresh animation.
		 */
		@Override
		public void onRefresh() {

			
			if (local==2) {

				initThreeFresh();
			} else if (local == 1) {
				initTwoFresh();
			}else {

				initOneFresh();
			}

		}
	}

	/**
	 * Built on the main thread, so the fetch threads and the adapters that receive it deliver
	 * results here, where views can be touched.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			String result;
			String errorCode;

			// Each OK case takes the response from the "result" bundle key and parses it only when
			// errorCode is "0"; otherwise it toasts eMsg.
			switch (msg.what) {
			
			case ResultCode.ORDERONE_OK:
				result = msg.getData().getString("result");

				try {

					errorCode = JsonDealTool.getOnedata(result, "errorCode");

					if (errorCode.equals("0")) {
						setDateOne(result);
					} else {

						String message = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					// A JSONException is only logged; the adapter below is still rebuilt from
					// whatever rows were appended before the failure.
					e.printStackTrace();
				}
				adapter1 = new SPitemoneAdapter(list1, MyOrderActivity.this,handler);
				// The user may have switched tabs while this first-page request was running, so
				// the list view is only updated if tab 0 is still shown.
				if (local == 0) {
					lv.setAdapter(adapter1);
				}

				break;
			case ResultCode.ORDERONEFRESH_FAIL:

				lv.onRefreshComplete();

				break;
			case ResultCode.ORDERONEFRESH_OK:
				
				// Refresh replaces the tab's rows, so old ones are dropped before the fresh first
				// page is appended.
				list1.clear();
				result = msg.getData().getString("result");

				try {

					errorCode = JsonDealTool.getOnedata(result, "errorCode");

					if (errorCode.equals("0")) {
						setDateOne(result);
					} else {

						String message = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter1 = new SPitemoneAdapter(list1, MyOrderActivity.this,handler);
				lv.setAdapter(adapter1);
				// Ends the pull-to-refresh state only after the new adapter is in place.
				lv.onRefreshComplete();
				
				break;

			case ResultCode.ORDERONEBOTTOM_OK:

				result = msg.getData().getString("result");

				try {

					errorCode = JsonDealTool.getOnedata(result, "errorCode");

					if (errorCode.equals("0")) {
						setDateOne(result);
					} else {

						String message = JsonDealTool.getOnedata(result,
								"eMsg");
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter1 = new SPitemoneAdapter(list1, MyOrderActivity.this,handler);
				lv.setAdapter(adapter1);

				// Next-page rows are appended to the existing list; the footer is then hidden, and
				// PointState reopens the bottom listener for another page.
				if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
				}
				PointState = true;
				break;

			case ResultCode.ORDERONEBOTTOM_FAIL:

				if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
				}
				PointState = true;
				break;

			case ResultCode.ORDERTHREEBOTTOM_OK:

				result = msg.getData().getString("result");

				try {

					errorCode = JsonDealTool.getOnedata(result, "errorCode");

					if (errorCode.equals("0")) {
						setDateThree(result);
					} else {

						String message = JsonDealTool.getOnedata(result,
								"eMsg");
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter3 = new SPitemthreeAdapter(list3, MyOrderActivity.this,handler);
				lv.setAdapter(adapter3);

				if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
				}
				PointState = true;
				break;

			case ResultCode.ORDERTHREEBOTTOM_FAIL:

				if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
				}
				PointState = true;
				break;

			case ResultCode.ORDERTHREE_OK:

				// This first-page case for tab 2 clears list3 before parsing, unlike the
				// first-page cases for tabs 0 and 1.
				list3.clear();

				result = msg.getData().getString("result");

				try {

					errorCode = JsonDealTool.getOnedata(result, "errorCode");

					if (errorCode.equals("0")) {
						setDateThree(result);
					} else {

						String message = JsonDealTool.getOnedata(result,
								"eMsg");
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter3 = new SPitemthreeAdapter(list3, MyOrderActivity.this,handler);
				if (local == 2) {
					lv.setAdapter(adapter3);
				}

				break;
			case ResultCode.ORDERTHREEFRESH_FAIL:

				lv.onRefreshComplete();

				break;

			case ResultCode.ORDERTHREEFRESH_OK:

				list3.clear();

				result = msg.getData().getString("result");

				try {

					errorCode = JsonDealTool.getOnedata(result, "errorCode");

					if (errorCode.equals("0")) {
						setDateThree(result);
					} else {

						String message = JsonDealTool.getOnedata(result,
								"eMsg");
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter3 = new SPitemthreeAdapter(list3, MyOrderActivity.this,handler);
				lv.setAdapter(adapter3);
				lv.onRefreshComplete();

				break;
			
			case ResultCode.ORDERTWOFRESH_OK:
				list2.clear();

				result = msg.getData().getString("result");

				try {

					errorCode = JsonDealTool.getOnedata(result, "errorCode");

					if (errorCode.equals("0")) {
						setDateTwo(result);
					} else {

						String message = JsonDealTool.getOnedata(result,
								"eMsg");
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter2 = new SPitemtwoAdapter(list2, MyOrderActivity.this,handler);
				lv.setAdapter(adapter2);
				lv.onRefreshComplete();

				break;
			case ResultCode.ORDERTWOFRESH_FAIL:

				lv.onRefreshComplete();

				break;

			case ResultCode.ORDERTWO_OK:
				
				result = msg.getData().getString("result");

				try {

					errorCode = JsonDealTool.getOnedata(result, "errorCode");

					if (errorCode.equals("0")) {
						setDateTwo(result);
					} else {

						String message = JsonDealTool.getOnedata(result,
								"eMsg");
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter2 = new SPitemtwoAdapter(list2, MyOrderActivity.this,handler);
				if (local == 1) {
					lv.setAdapter(adapter2);
				}

				break;
			case ResultCode.ORDERTWOBOTTOM_FAIL:

				if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
				}
				PointState = true;
				break;

			case ResultCode.ORDERTWOBOTTOM_OK:

				result = msg.getData().getString("result");

				try {

					errorCode = JsonDealTool.getOnedata(result, "errorCode");

					if (errorCode.equals("0")) {
						setDateTwo(result);
					} else {

						String message = JsonDealTool.getOnedata(result,
								"eMsg");
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter2 = new SPitemtwoAdapter(list2, MyOrderActivity.this,handler);
				lv.setAdapter(adapter2);

				if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
				}
				PointState = true;
				break;

			case ResultCode.ORDEREND_OK:

				result = msg.getData().getString("result");

				try {

					errorCode = JsonDealTool.getOnedata(result, "errorCode");

					// A successful reply triggers a reload of tab 0 from its first page, so the
					// list shows the new state.
					if (errorCode.equals("0")) {
						Toast.makeText(getApplicationContext(), "发货成功",
								Toast.LENGTH_SHORT).show();
						initOneFresh();
					} else {

						String message = JsonDealTool.getOnedata(result,
								"eMsg");
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case ResultCode.OEDEREND_FAIL:

				Toast.makeText(getApplicationContext(), "发货失败！！！",
						Toast.LENGTH_SHORT).show();

				break;

			default:

				break;
			}
		}
	};

	/**
	 * First page of tab 0; the Fresh and Bottom variants below hit the same endpoint and differ
	 * only in their result codes and, for Bottom, the page suffix.
	 */
	public void initOne() {

		AjaxParams params = new AjaxParams();
		params.put("shop_id", userid);
		String urstr = UrlConstants.IP +UrlConstants.order_list_wwc;

		// 开启子线程去获取数据
		getDateThreadNodialog baseThreadra = new getDateThreadNodialog(this, handler, ResultCode.ORDERONE_OK,ResultCode.ORDERONE_FAIL);

		baseThreadra.thread(urstr, params);
	}

	public void initOneFresh() {

		AjaxParams params = new AjaxParams();
		params.put("shop_id", userid);
		String urstr = UrlConstants.IP +UrlConstants.order_list_wwc;

		// 开启子线程去获取数据
		getDateThreadNodialog baseThreadra = new getDateThreadNodialog(this, handler, ResultCode.ORDERONEFRESH_OK,ResultCode.ORDERONEFRESH_FAIL);

		baseThreadra.thread(urstr, params);
	}

	public void initOneBottom(String page) {

		AjaxParams params = new AjaxParams();
		params.put("shop_id", userid);
		// Page number goes into the path, e.g. page "2" appends "/page/2" to the list URL.
		String urstr = UrlConstants.IP + UrlConstants.order_list_wwc+"/page/"
				+ page;

		getDateThreadNodialog baseThreadra = new getDateThreadNodialog(this, handler, ResultCode.ORDERONEBOTTOM_OK,ResultCode.ORDERONEBOTTOM_FAIL);

		baseThreadra.thread(urstr, params);
	}
	
	public void initTwo() {

		AjaxParams params = new AjaxParams();
		params.put("shop_id", userid);
		String urstr = UrlConstants.IP +UrlConstants.order_list_efh;

		// 开启子线程去获取数据
		getDateThreadNodialog baseThreadra = new getDateThreadNodialog(this, handler, ResultCode.ORDERTWO_OK,ResultCode.ORDERTWO_FAIL);

		baseThreadra.thread(urstr, params);
	}

	public void initTwoFresh() {

		AjaxParams params = new AjaxParams();
		params.put("shop_id", userid);

		String urstr = UrlConstants.IP +UrlConstants.order_list_efh;

		// 开启子线程去获取数据
		getDateThreadNodialog baseThreadra = new getDateThreadNodialog(this, handler, ResultCode.ORDERTWOFRESH_OK,ResultCode.ORDERTWOFRESH_FAIL);

		baseThreadra.thread(urstr, params);
	}

	public void initTwoBottom(String page) {

		AjaxParams params = new AjaxParams();
		params.put("shop_id", userid);
		String urstr = UrlConstants.IP +UrlConstants.order_list_efh + "/page/" + page;

		getDateThreadNodialog baseThreadra = new getDateThreadNodialog(this, handler, ResultCode.ORDERTWOBOTTOM_OK,ResultCode.ORDERTWOBOTTOM_FAIL);

		baseThreadra.thread(urstr, params);
	}

	public void initThree() {

		
		AjaxParams params = new AjaxParams();
		params.put("shop_id", userid);
		String urstr = UrlConstants.IP + UrlConstants.order_list_ywc;

		getDateThreadNodialog baseThreadra = new getDateThreadNodialog(this, handler, ResultCode.ORDERTHREE_OK,ResultCode.ORDERTHREE_FAIL);

		baseThreadra.thread(urstr, params);

	}
	
	public void initThreeFresh() {

		
		AjaxParams params = new AjaxParams();
		params.put("shop_id", userid);
		String urstr = UrlConstants.IP +UrlConstants.order_list_ywc;


		// 开启子线程去获取数据
		getDateThreadNodialog baseThreadra = new getDateThreadNodialog(this, handler, ResultCode.ORDERTHREEFRESH_OK,ResultCode.ORDERTHREEFRESH_FAIL);

		baseThreadra.thread(urstr, params);
	}

	public void initThreeBottom(String page) {

		AjaxParams params = new AjaxParams();
		params.put("shop_id", userid);
		String urstr = UrlConstants.IP + UrlConstants.order_list_ywc+"/page/" + page;

		getDateThreadNodialog baseThreadra = new getDateThreadNodialog(this, handler, ResultCode.ORDERTHREEBOTTOM_OK,ResultCode.ORDERTHREEBOTTOM_FAIL);

		baseThreadra.thread(urstr, params);
	}


	/**
	 * Builds one centered label per entry in kinds; the first label starts in the highlight colour
	 * to match tab 0 being loaded in onCreate.
	 */
	@SuppressLint("ResourceAsColor")
	public void initNav() {

		for (int i = 0; i < 3; i++) {

			RelativeLayout rel = new RelativeLayout(getBaseContext());
			TextView textview = new TextView(getBaseContext());
			textview.setTextColor(getResources().getColor(R.color.gray_dark));
			textview.setText(kinds[i]);
			textview.setTextSize(18.0f);
			if (i == 0) {
				textview.setTextColor(Color.parseColor("#FC8E24"));
			}
			textList.add(textview);
			RelativeLayout.LayoutParams relparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			relparams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rel.addView(textview, relparams);
			// mScreenWidth / 3 is integer division, so the added 0.5f does not round: 1082 px
			// gives a 360 px cell, 70 px high.
			mLinearLayout.addView(rel, (int) ((mScreenWidth / 3) + 0.5f), 70);
			// 注册点击事件
			rel.setOnClickListener(new DhListener());
			// DhListener casts this tag back to Integer to get the tab index.
			rel.setTag(i);

		}

	}

	/**
	 * X offset in pixels at which the indicator's last animation ended; starts at tab 0.
	 */
	int start = 0;



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	

	/**
	 * Flattens the response: each order in info.data yields one OrderInfo per entry in its
	 * goods_list, all carrying the order's order_sn, so list1 can grow by more rows than there are
	 * orders.
	 */
	public void setDateOne(String result) throws JSONException {

		
		JSONObject jc = new JSONObject(result).getJSONObject("info");
		JSONArray jsonArray = jc.getJSONArray("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			String order_sn = jsonObject.getString("order_sn");
			
			JSONArray json = jsonObject.getJSONArray("goods_list");
			for (int j = 0; j < json.length(); j++) {
				
				OrderInfo info = new OrderInfo();
				
				info.setOrder_sn(order_sn);
				
				JSONObject obj = json.getJSONObject(j);
				
				String productname = obj.getString("productname");
				
				String price = obj.getString("price");
				
				String pic = obj.getString("pic");
				
				info.setProductname(productname);
				
				info.setPic(pic);
				
				info.setPrice(price);	
				
				list1.add(info);
			}
		}
		
		JSONObject jsonObject = new JSONObject(result).getJSONObject("info");
		
		JSONObject jsonpage = jsonObject.getJSONObject("fpage");
		
		// The fpage values are discarded, but getString throws JSONException if a key is absent,
		// which ends the parse before the footer update.
		jsonpage.getString("total");
		
		jsonpage.getString("listrows");
		
		jsonpage.getString("page");
		  
		
		// Counts orders in this page rather than goods rows: fewer than 10 hides the footer.
		if(jsonArray.length()<10){
			
			moreView.setVisibility(View.GONE);
			
		}else {
			
			moreView.setVisibility(View.VISIBLE);
		}
	}

	public void setDateTwo(String result) throws JSONException {

		JSONObject jc = new JSONObject(result).getJSONObject("info");
		JSONArray jsonArray = jc.getJSONArray("data");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			String order_sn = jsonObject.getString("order_sn");
			
			JSONArray json = jsonObject.getJSONArray("goods_list");
			for (int j = 0; j < json.length(); j++) {
				
				OrderInfo info = new OrderInfo();
				
				info.setOrder_sn(order_sn);
				
				JSONObject obj = json.getJSONObject(j);
				
				String productname = obj.getString("productname");
				
				String price = obj.getString("price");
				
				String pic = obj.getString("pic");
				
				info.setProductname(productname);
				
				info.setPic(pic);
				
				info.setPrice(price);	
				
				list2.add(info);
			}
		}
		
		JSONObject jsonObject = new JSONObject(result).getJSONObject("info");
		
		JSONObject jsonpage = jsonObject.getJSONObject("fpage");
		
		jsonpage.getString("total");
		
		jsonpage.getString("listrows");
		
		jsonpage.getString("page");
		  
		

		if(jsonArray.length()<10){
			
			moreView.setVisibility(View.GONE);
			
		}else {
			
			moreView.setVisibility(View.VISIBLE);
		}
		
	}

	public void setDateThree(String result) throws JSONException {

		// Unlike setDateOne and setDateTwo, each element of info.data is mapped whole to one
		// OrderInfo through JsonDealTool, so one row is made per order.
		String datainfo = JsonDealTool.getOnedata(result, "info");
		
		String data = JsonDealTool.getOnedata(datainfo, "data");

		
		String[] infoArray = JsonDealTool.getArray(data);

		for (int j = 0; j < infoArray.length; j++) {
			
			
			final String infoStr = infoArray[j];
			
			// 解析一条订单信息的json
			final OrderInfo ItemInfo = JsonDealTool.json2Bean(infoStr, OrderInfo.class);
			// 把解析出来的订单信息存到链表中
			
			this.list3.add(ItemInfo);

		}
		
		
		JSONObject jsonObject = new JSONObject(result).getJSONObject("info");
		
		JSONObject jsonpage = jsonObject.getJSONObject("fpage");
		
		jsonpage.getString("total");
		
		jsonpage.getString("listrows");
		
		jsonpage.getString("page");
		  
		
		
		
		if(infoArray.length<10){
			
			moreView.setVisibility(View.GONE);
			
		}else {
			
			moreView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only the back button is handled; it closes the activity.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		
		case R.id.ib_back:
			
			finish();
			
			break;

		default:
			break;
		}
		
	}
}
