/*
 * Shows a text fetched from the server. onCreate binds the views, then starts a request whose
 * reply comes back to the handler as message 400 with a "result" JSON string. An errorCode of "0"
 * puts info.content into tv_about, and any other code shows eMsg in a toast. The back button just
 * finishes the activity.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.threads.getDateThread;
import com.mm.merchantsmatter.tools.JsonDealTool;
import com.mm.merchantsmatter.tools.LoadDialogDao;
import com.mm.merchantsmatter.tools.Preference;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends Activity implements View.OnClickListener {
	TextView tv_about;
	Button ib_back;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 400:
			 // A JSONException from either lookup or from setDate is only printed, and the text
			 // view keeps its current content.
			 String  result=msg.getData().getString("result");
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
			default:
				break;
			}
		};
	};
	/**
	 * Throws JSONException when the reply has no "info" object or no "content" string; the handler
	 * catches it.
	 */
	public void setDate(String result) throws JSONException{
		JSONObject json_obj=new JSONObject(result);
		JSONObject json_obj1=json_obj.getJSONObject("info");
		String textname=json_obj1.getString("content");
		tv_about.setText(textname);
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	    // init must run before the request so that tv_about is bound when the reply reaches
	    // setDate.
	    init();
	    initRequest();
	}

	public void init() {
		tv_about=(TextView) findViewById(R.id.tv_about);
		ib_back=(Button) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
	}
	/**
	 * 动态获取数据
	 */
	public void initRequest(){
	  // The stored userid preference is passed as the "uid" parameter.
	  String uid=  Preference.GetPreference(getApplicationContext(), "userid");
	  String url =UrlConstants.IP+UrlConstants.getaboutus;
	  AjaxParams params = new AjaxParams();
	  params.put("uid", uid);
		LoadDialogDao dialg = new LoadDialogDao(this, "加载中...");
		getDateThread baseThread = new getDateThread(this, handler, dialg, 400, 401);
		baseThread.thread(url, params);
	
	}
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
