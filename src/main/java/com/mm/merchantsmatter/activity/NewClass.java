/*
 * Screen for adding a goods category or, when started with a non-empty "tag" extra, editing an
 * existing one. onCreate wires the views, reads the intent extras and sends a category query for
 * the stored user id. The save button then posts either an add request or a modify request that
 * carries the intent's "id". Each request runs on a thread class that is given the shared handler
 * and a pair of message codes, and the handler reads the server reply from the message's "result"
 * bundle entry. When the reply's errorCode is "0", the add and modify cases show a toast and open
 * HomePageActivity; other codes show the server's eMsg.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.beans.goodsflitem;
import com.mm.merchantsmatter.constants.ResultCode;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.threads.getDateThread;
import com.mm.merchantsmatter.threads.getDateThreadNodialog;
import com.mm.merchantsmatter.tools.JsonDealTool;
import com.mm.merchantsmatter.tools.LoadDialogDao;
import com.mm.merchantsmatter.tools.Preference;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加商品分类
 */

public class NewClass extends Activity implements View.OnClickListener {
	Button back, bt_newfl;
	EditText newfl;
	TextView tv_title;
	/**
	 * tag selects the mode (null or empty means add), id2 is the category id sent on modify, and
	 * catname seeds the text field; the field userid is only assigned in the edit branch of
	 * onClick.
	 */
	String tag = null, userid, id, catname, id2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newclassfl);
		init();
		getinfoid();

	}

	private void init() {
		back = (Button) findViewById(R.id.ib_back);
		bt_newfl = (Button) findViewById(R.id.bt_newfl);
		newfl = (EditText) findViewById(R.id.newfl);
		tv_title = (TextView) findViewById(R.id.tv_title);
		back.setOnClickListener(this);
		bt_newfl.setOnClickListener(this);

		Intent intent = getIntent();
		tag = intent.getStringExtra("tag");
		id2 = intent.getStringExtra("id");
		catname = intent.getStringExtra("catname");
		// Add mode keeps the layout's default title, and any other tag value switches the title to
		// the edit wording.
		if (tag == null || tag.equals("")) {
		} else {
			tv_title.setText("编辑分类");
		}
		// Prefills the input with the category name passed in, so an edit starts from the current
		// name.
		newfl.setText(catname);
	}

	private void getinfoid() {

		String userid = Preference.GetPreference(
				getApplicationContext(), "userid");
		String url = UrlConstants.IP + UrlConstants.catselect;
		
		AjaxParams params = new AjaxParams();
		params.put("userid", userid);
		// Codes 410 and 411 are what the handler switches on; only 410 has a case, so a 411
		// message falls to default and nothing is shown.
		getDateThreadNodialog baseThread = new getDateThreadNodialog(
				NewClass.this, handler, 410, 411);
		baseThread.thread(url, params);
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result;
			switch (msg.what) {
			case ResultCode.NEWFL_OK:
				
				result = msg.getData().getString("result");
				try {
					String errorCode = JsonDealTool
							.getOnedata(result, "errorCode");
					if (errorCode.equals("0")) {
						Toast.makeText(NewClass.this.getApplicationContext(),
								"添加分类成功", Toast.LENGTH_SHORT).show();
						
						Intent app = new Intent();
						app.setClass(NewClass.this, HomePageActivity.class);
						startActivity(app);
					} else {
						String emsg = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(NewClass.this.getApplicationContext(),
								emsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			
			case ResultCode.NEWFL_FAIL:
				Toast.makeText(NewClass.this.getApplicationContext(), "添加分类失败！！！",
						Toast.LENGTH_SHORT).show();
				break;

			case ResultCode.XGFL_OK:
				
				result = msg.getData().getString("result");
				try {
					String errorCode = JsonDealTool
							.getOnedata(result, "errorCode");
					if (errorCode.equals("0")) {
						Toast.makeText(NewClass.this.getApplicationContext(),
								"修改分类成功", Toast.LENGTH_SHORT).show();
						
						Intent app = new Intent();
						app.setClass(NewClass.this, HomePageActivity.class);
						startActivity(app);
					} else {
						String emsg = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(NewClass.this.getApplicationContext(),
								emsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			
			case ResultCode.XGFL_FAIL:
				Toast.makeText(NewClass.this.getApplicationContext(), "修改分类失败！！！",
						Toast.LENGTH_SHORT).show();
				break;

			// Reply to the category query: each element of the info array is mapped to a
			// goodsflitem, then info is read again as a JSON object for its id; any JSONException
			// along the way is only printed.
			case 410:
				
				result = msg.getData().getString("result");
				try {
					String errorCode = JsonDealTool
							.getOnedata(result, "errorCode");
					if (errorCode.equals("0")) {
						String info = JsonDealTool.getOnedata(result,
								"info");
						String[] tiArray = JsonDealTool.getArray(info);
						for (int i = 0; i < tiArray.length; i++) {
							String item = tiArray[i];
							goodsflitem bill = JsonDealTool.json2Bean(item,
									goodsflitem.class);
						}
						JSONObject obj = new JSONObject(result);
						JSONObject messageObject = obj.getJSONObject("info");
						messageObject.getString("id");
					} else {
						String emsg = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(NewClass.this.getApplicationContext(),
								emsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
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
		case R.id.bt_newfl:

			// Same test as in init: a missing or empty tag means add, sent through the thread that
			// shows a loading dialog, and otherwise the modify request runs without a dialog.
			if(tag == null || tag.equals("")){
			String userid = Preference.GetPreference(
					getApplicationContext(), "userid");
			
			String catname = newfl.getText().toString().trim();
			AjaxParams params = new AjaxParams();
			params.put("userid", userid);
			params.put("catname", catname);

			String path = UrlConstants.IP + UrlConstants.add;
			LoadDialogDao dialg = new LoadDialogDao(NewClass.this, "加载中...");
			getDateThread baseThread = new getDateThread(NewClass.this,
					handler, dialg, ResultCode.NEWFL_OK, ResultCode.NEWFL_FAIL);
			baseThread.thread(path, params);
			}else{
				// Stored in the field rather than a local, and the params.put below reads that
				// same field because this branch declares no local userid.
				this.userid = Preference.GetPreference(
						getApplicationContext(), "userid");
				
				String catname = newfl.getText().toString().trim();
				AjaxParams params = new AjaxParams();
				params.put("userid", userid);
				params.put("catname", catname);
				// The id taken from the intent tells the server which category to rename.
				params.put("id", id2);

				String path = UrlConstants.IP + UrlConstants.mod;
				getDateThreadNodialog baseThread = new getDateThreadNodialog(NewClass.this,
						handler, ResultCode.XGFL_OK, ResultCode.XGFL_FAIL);
				baseThread.thread(path, params);
			}

			break;

		default:
			break;
		}
	}

}
