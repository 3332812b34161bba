/*
 * Screen listing the merchant's recommended goods in a pull-to-refresh list with paging. Three
 * request paths load the same recselect endpoint for the stored userid. initRequest runs with a
 * loading dialog on each onResume (codes 400/401), initRequestFreah on a pull-down refresh
 * (410/411), and initRequestBottom loads a later page when the list is scrolled to its end
 * (420/421). Every reply comes back to handler, which parses it through setDate into the shared
 * list and then either builds a new TJGoodsInfoAdapter or notifies the existing one. PointState
 * blocks a second page request until the previous one answers, and moreView shows whether more
 * pages are expected.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.adapter.TJGoodsInfoAdapter;
import com.mm.merchantsmatter.beans.goodsitem;
import com.mm.merchantsmatter.constants.ResultCode;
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

public class TJGoodsActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	/**
	 * Shared backing list for the adapter. It is cleared on resume and on refresh, and appended to
	 * for each later page.
	 */
	private List<goodsitem> list = new ArrayList<goodsitem>();
	TJGoodsInfoAdapter tjgoodsinfo;
	Button ib_back,backbut;
	ImageButton imbut_addtj;
	private MyTopListView lv;
	String uid;
	String url;
	int type;
	private View moreView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_tjgoods);
		init();
	}
	
	public void init(){
		lv = (MyTopListView)findViewById(R.id.list_tjgoods);
		lv.setOnItemClickListener(this);
		//刷新重取数据
		lv.setonRefreshListener(new ReFishTop());
		//滑动到底部载入更多数据
		lv.setonaBottomListener(new OnBottomDateListener());
		//底部加载更多布局
        moreView = View.inflate(getApplicationContext(), R.layout.moredata, null);
        // Added in init, before handler sets the first adapter. The footer starts hidden and
        // setDate shows it only after a full page.
        lv.addFooterView(moreView);
        moreView.setVisibility(View.GONE);
        ib_back = (Button) findViewById(R.id.ib_tjback);
        ib_back.setOnClickListener(this);
        imbut_addtj=(ImageButton)findViewById(R.id.imbut_addtj);
        imbut_addtj.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the list and notifying the old adapter before the reload empties the screen, so
		// rows from the previous load are not duplicated. Goods added in SelectGoodsActivity also
		// appear on return.
		list.clear();
		if (tjgoodsinfo != null) {
			tjgoodsinfo.notifyDataSetChanged();
		}
		initRequest();
	}
	
	public void initRequest() {
		String uid = Preference.GetPreference(getApplicationContext(),"userid");
		String url = UrlConstants.IP + UrlConstants.recselect;
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		// 提示框
		LoadDialogDao dialg = new LoadDialogDao(TJGoodsActivity.this,
				"加载中...");
		// 开启线程
		getDateThread baseThread = new getDateThread(TJGoodsActivity.this,
				handler, dialg, 400, 401);
		// Code 400 is the message the handler reads for this first load.
		baseThread.thread(url, params);
	}
	
	public void initRequestFreah() {
		String uid = Preference.GetPreference(getApplicationContext(),"userid");
		String url = UrlConstants.IP + UrlConstants.recselect;
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		// 开启线程
		getDateThreadNodialog baseThread = new getDateThreadNodialog(
				TJGoodsActivity.this, handler,410, 411);
		baseThread.thread(url, params);
	}

	public void initRequestBottom(String page) {
		String uid = Preference.GetPreference(getApplicationContext(),"userid");
		// The page number goes into the URL as a "/page/" path segment; for example, page "2"
		// requests recselect/page/2.
		String url = UrlConstants.IP + UrlConstants.recselect + "/page/" + page;
		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		// 开启线程
		getDateThreadNodialog baseThread = new getDateThreadNodialog(
				TJGoodsActivity.this, handler,420, 421);
		baseThread.thread(url, params);
	}

	/**
	 * True means no page request is waiting. It is set false when one starts, and back to true on
	 * 420 or 421.
	 */
	boolean PointState = true;
	// 当前可视是最后一个的索引
	private int lastVisibleIndex;
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String result;
			switch (msg.what) {
			//设置返回的数据到界面中	
			case 400:
				result=msg.getData().getString("result");
				try {
					if(JsonDealTool.getOnedata(result,"errorCode").equals("0")){
						setDate(result);
					}else{
						String message=JsonDealTool.getOnedata(result,"eMsg");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A new adapter is built even after an error reply, so the list then shows
				// whatever list holds, which is empty after onResume's clear. The handler is
				// passed into each new adapter.
				tjgoodsinfo = new TJGoodsInfoAdapter(list, TJGoodsActivity.this, handler,type);
				lv.setAdapter(tjgoodsinfo);
				break;
			//设置下拉框刷新获取的数据到主界面上			
			case 410:
				// Cleared before parsing because a refresh replaces the rows instead of appending
				// to them.
				list.clear();
			    result=msg.getData().getString("result");
				try {
					if(JsonDealTool.getOnedata(result,"errorCode").equals("0")){
						setDate(result);
					}else{
						String message=JsonDealTool.getOnedata(result,"eMsg");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				tjgoodsinfo = new TJGoodsInfoAdapter(list, TJGoodsActivity.this, handler,type);
				lv.setAdapter(tjgoodsinfo);
				// Ends the pull-down refresh state on both success and server error; 411 does the
				// same on a failed request.
				lv.onRefreshComplete();
				break;
			//如果出错停止下拉框刷新
			case 411:
				lv.onRefreshComplete();
				break;
			//拉到下面刷新加载下一页的数据	
			case 420:
				result=msg.getData().getString("result");
				try {
					if(JsonDealTool.getOnedata(result,"errorCode").equals("0")){
						setDate(result);
					}else{
						String message=JsonDealTool.getOnedata(result,"eMsg");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// setDate has already appended the page, so only the existing adapter needs
				// notifying. tjgoodsinfo is not null here, because the bottom listener checks it
				// before requesting.
				tjgoodsinfo.notifyDataSetChanged();
				if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
				}
				PointState=true;
				break;	
			//如果出错停止加载
			case 421:
				if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
					moreView.setVisibility(View.GONE);
				}
				PointState=true;
				break;
		    /**商品是否删除成功*/
			case ResultCode.DELTJ_OK:
				String result1=msg.getData().getString("result");
				try {
					if(JsonDealTool.getOnedata(result1,"errorCode").equals("0")){
						String message1="删除推荐成功";
						Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_SHORT).show();
						
					}else{
						String message1=JsonDealTool.getOnedata(result1,"eMsg");
						Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		}
	};
	
	/**
	 * Appends one goodsitem for each entry JsonDealTool.getArray returns for the info value, then
	 * reads paging data from info.fpage and the user id from info.where. The footer stays visible
	 * only after a full page: with listrows 20, 20 items show moreView and 12 items hide it. A
	 * JSONException thrown partway leaves any rows already added in the list.
	 */
	public void setDate(String result) throws JSONException {
		String info = JsonDealTool.getOnedata(result, "info");
		String[] infoArray = JsonDealTool.getArray(info);
		for (int j = 0; j < infoArray.length; j++) {
			String infoStr = infoArray[j];
			goodsitem  ItemInfo = JsonDealTool.json2Bean(infoStr,
					goodsitem.class);
			list.add(ItemInfo);
		}
		//获取信息
		JSONObject jsonObject = new JSONObject(result).getJSONObject("info");
		JSONObject jsonpage = jsonObject.getJSONObject("fpage");
		String total=jsonpage.getString("total");
		String listrows=jsonpage.getString("listrows");//每页条数
		String pageStr=jsonpage.getString("page");//当前第几页
        JSONObject jsonwhere = jsonObject.getJSONObject("where");
		uid=jsonwhere.getString("userid");//当前用户ID号
		/**判断是否已加载数据完毕*/
		if(infoArray.length < Integer.parseInt(listrows)){
			moreView.setVisibility(View.GONE);
		}else{
			moreView.setVisibility(View.VISIBLE);	
		}
	}
		
	/**
	 * 列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	/**
	 * 滑动到底部载入更多数据
	 *
	 */
	 public class OnBottomDateListener implements MyTopListView.OnAddBottomListener {
			@Override
			public void onaBottomRefresh(int firstItemIndex, int scrollState,
					int visibleItemCount) {
				// Example: first index 0 and 22 visible rows give 20, which matches an adapter
				// holding 20 goods and counts as reaching the end.
				lastVisibleIndex = firstItemIndex + visibleItemCount - 2;
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && tjgoodsinfo != null
						&& lastVisibleIndex == tjgoodsinfo.getCount()) {
					if (PointState) {
						// 计算滚动底部指定到的页数
						if (lastVisibleIndex % 20 != 0) {
							Toast.makeText(getApplicationContext(), "无新数据",
									Toast.LENGTH_SHORT).show();
							moreView.setVisibility(View.GONE);
							return;
						} else {
							moreView.setVisibility(View.VISIBLE);	
						}
						// Pages are assumed to hold 20 goods: 20 loaded goods give page 20/20+1 =
						// 2, and 40 give page 3.
						String page = String.valueOf(list.size() / 20 + 1);
						initRequestBottom(page);
					}
					// 设置状态
					PointState = false;
				}

			}
     }
	 
		/**
		 * 手势刷新获取新数据
		 */
		public class ReFishTop implements MyTopListView.OnRefreshListener {
			@Override
			public void onRefresh() {
				// Uses the thread without a loading dialog. The reply, 410 or 411, calls
				// onRefreshComplete to end the refresh state.
				initRequestFreah();
			}
		}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_tjback:
			finish();
			break;
		// SelectGoodsActivity is started without finishing this screen, so coming back runs
		// onResume and a full reload.
		case R.id.imbut_addtj:
			Intent intent= new Intent();
			intent.setClass(TJGoodsActivity.this, SelectGoodsActivity.class);
			startActivity(intent);
			
			break;
		}
	}

}
