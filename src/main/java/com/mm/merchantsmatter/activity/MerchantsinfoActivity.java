/*
 * Edits the shop settings: the shop name plus the opening and closing times. On create it loads
 * the current values for the stored user id and fills the three fields, and submitting sends the
 * edited values back. Both requests report through the same handler, which tells them apart by
 * result code and closes the screen after a successful save.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.constants.ResultCode;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.threads.getDateThread;
import com.mm.merchantsmatter.tools.JsonDealTool;
import com.mm.merchantsmatter.tools.LoadDialogDao;
import com.mm.merchantsmatter.tools.Preference;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺设置
 */
public class MerchantsinfoActivity extends Activity implements View.OnClickListener{
	Button ib_back;
	EditText et_dpname;
	EditText et_kstime;
	EditText et_jstime;
	Button bt_submit;
	/**
	 * Holds the trimmed name from the most recent submit tap.
	 */
	String shopname;
	/**
	 * Runs on the thread that created the activity, so it can update views. For GETSHOP_OK and
	 * DPINFO_OK, errorCode "0" means success and any other value shows eMsg. GETSHOP_FAIL has no
	 * case of its own and falls into default, so a failed load shows nothing.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			String result;
			switch (msg.what) {
			case ResultCode.GETSHOP_OK:
				result=msg.getData().getString("result");
				try {
					if (JsonDealTool.getOnedata(result, "errorCode").equals("0")) {
						setDate(result);
					}else{
						String errorMessage=JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ResultCode.DPINFO_OK:
				result=msg.getData().getString("result");
				try {
					if (JsonDealTool.getOnedata(result, "errorCode").equals("0")) {
						Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						String errorMessage=JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ResultCode.DPINFO_FAIL:
				Toast.makeText(getApplicationContext(), "修改失败！！！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchantsinfo);
		init();
		initRequest();
	}
	public void init(){
		ib_back=(Button) findViewById(R.id.ib_back);
		et_dpname=(EditText) findViewById(R.id.et_dpname);
		et_kstime=(EditText) findViewById(R.id.et_kstime);
		et_jstime=(EditText) findViewById(R.id.et_jstime);
		bt_submit=(Button) findViewById(R.id.bt_submit);
		ib_back.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
	}
	/**
	 * 设置加载得到的数据
	 */
	public void setDate(String result) throws JSONException{
		// Each getString throws JSONException if its key is missing, and the handler only logs it;
		// fields filled before the missing key keep their new text.
		JSONObject json_obj=new JSONObject(result);
		JSONObject info=json_obj.getJSONObject("info");
		et_dpname.setText(info.getString("shopname"));
		et_kstime.setText(info.getString("shoptimebof"));
		et_jstime.setText(info.getString("shoptimeeof"));
	}
	public void initRequest(){
		String userid=Preference.GetPreference(getApplicationContext(), "userid");
		String url=UrlConstants.IP+UrlConstants.getshopsettinginfo;
		AjaxParams params=new AjaxParams();
		params.put("userid", userid);
		LoadDialogDao dialg=new LoadDialogDao(this, "加载中...");
		getDateThread baseThread=new getDateThread(this, handler, dialg, ResultCode.GETSHOP_OK, ResultCode.GETSHOP_FAIL);
		baseThread.thread(url, params);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.bt_submit:
			shopname=et_dpname.getText().toString().trim();
			// Only the shop name is required; the two time fields are sent as typed, even when
			// they are empty.
			if ("".equals(shopname)) {
				Toast.makeText(getApplicationContext(), "请将内容填写完整", Toast.LENGTH_SHORT).show();
				return;
			}
			String userid=Preference.GetPreference(getApplicationContext(), "userid");
			String url=UrlConstants.IP+UrlConstants.shopsetting;
			AjaxParams params=new AjaxParams();
			params.put("userid", userid);
			params.put("shopname", shopname);
			params.put("shoptimebof", et_kstime.getText().toString().trim());
			params.put("shoptimeeof", et_jstime.getText().toString().trim());
			// The submit request uses its own dialog text, separate from the load request.
			LoadDialogDao dialg=new LoadDialogDao(this, "提交中...");
			getDateThread baseThread=new getDateThread(this, handler, dialg, ResultCode.DPINFO_OK, ResultCode.DPINFO_FAIL);
			baseThread.thread(url, params);
			break;
		default:
			break;
		}
	}
}
