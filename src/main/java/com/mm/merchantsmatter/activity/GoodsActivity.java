/*
 * Lists the products of one category. On create it requests that category's products for the
 * stored user id. The handler then parses the response into goodsitem objects and sets a new Goods
 * adapter on the list view.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.adapter.Goods;
import com.mm.merchantsmatter.beans.goodsitem;
import com.mm.merchantsmatter.constants.ResultCode;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.threads.getDateThread;
import com.mm.merchantsmatter.tools.JsonDealTool;
import com.mm.merchantsmatter.tools.LoadDialogDao;
import com.mm.merchantsmatter.tools.Preference;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 分类下的商品
 */
public class GoodsActivity extends Activity implements View.OnClickListener {
	Button back;
	ListView lv;
	Goods goods;
	/**
	 * setDate fills this list; items are only appended, never removed.
	 */
	private List<goodsitem> list = new ArrayList<goodsitem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		init();
		initRequest();
	}

	public void init() {
		back = (Button) findViewById(R.id.ib_back);
		back.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.list_goods);
	}

	public void initRequest() {
		String userid = Preference.GetPreference(getApplicationContext(), "userid");
		// The category id is read from the intent extra "id", so the activity that starts this one
		// must put it there.
		String catid = getIntent().getStringExtra("id");
		String url = UrlConstants.IP + UrlConstants.catproduct;
		AjaxParams params = new AjaxParams();
		params.put("uid", userid);
		params.put("catid", catid);
		LoadDialogDao dialg = new LoadDialogDao(GoodsActivity.this, "加载中...");
		getDateThread baseThread = new getDateThread(GoodsActivity.this, handler, dialg, ResultCode.GETPROINFO_OK, ResultCode.GETPROINFO_FAIL);
		baseThread.thread(url, params);
	}

	/**
	 * Reads the "info" field, splits it with JsonDealTool.getArray into one JSON string per
	 * product, and maps each string to a goodsitem. A JSONException on any entry stops the loop,
	 * but items already added stay in the list.
	 */
	public void setDate(String result) throws JSONException {
		String info = JsonDealTool.getOnedata(result, "info");
		String[] infoArray = JsonDealTool.getArray(info);
		for (int i = 0; i < infoArray.length; i++) {
			goodsitem item = JsonDealTool.json2Bean(infoArray[i], goodsitem.class);
			list.add(item);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ResultCode.GETPROINFO_OK:
				String result = msg.getData().getString("result");
				try {
					String errorCode = JsonDealTool.getOnedata(result, "errorCode");
					if (errorCode.equals("0")) {
						setDate(result);
						// The adapter is built only after setDate has filled the list; a non-zero
						// errorCode leaves the list view with no adapter.
						goods = new Goods(list, GoodsActivity.this);
						lv.setAdapter(goods);
					} else {
						String eMsg = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getApplicationContext(), eMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ResultCode.GETPROINFO_FAIL:
				Toast.makeText(getApplicationContext(), "加载失败！！！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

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
