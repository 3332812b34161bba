/*
 * Lets the user view and edit a notice text. onCreate binds the views and loads the current
 * notice, whose reply arrives as LOOKGONGGAO_OK and fills et_dpgg through setDate. The add button
 * sends the trimmed text. On GONGGAO_OK with errorCode "0", the text is saved in the "ncontent"
 * preference and the activity finishes. Both requests send the stored userid as "mid".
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
import com.mm.merchantsmatter.threads.getDateThreadNodialog;
import com.mm.merchantsmatter.tools.JsonDealTool;
import com.mm.merchantsmatter.tools.LoadDialogDao;
import com.mm.merchantsmatter.tools.Preference;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DPNoticeActivity extends Activity implements View.OnClickListener{
  Button back,bt_add;
  EditText et_dpgg;
  /**
   * Set only when the add button is pressed, so the success handler stores exactly the text that
   * was sent.
   */
  String ncontent;
	  Handler handler=new Handler(){
		  public void handleMessage(Message msg) {
			  switch (msg.what) {
			case ResultCode.GONGGAO_OK:
				String  result=msg.getData().getString("result");
				  try {
						  if (JsonDealTool.getOnedata(result, "errorCode").equals("0")) {
								Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
								// Saving happens only after the server reports success, so a
								// failed request leaves the stored preference as it was.
								Preference.SetPreference(getApplicationContext(), "ncontent",ncontent);
								finish();
							}else{
								String errorMessage=JsonDealTool.getOnedata(result, "eMsg");
						        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
							}
							} catch (JSONException e) {
								
								e.printStackTrace();
							}
				break;
			case ResultCode.GONGGAO_FAIL:
				// The screen stays open on failure so the text can be sent again.
				Toast.makeText(getApplicationContext(), "添加失败！！！", Toast.LENGTH_SHORT).show();
				break;
			case ResultCode.LOOKGONGGAO_OK:
				String  result1=msg.getData().getString("result");
				try {
					if (JsonDealTool.getOnedata(result1, "errorCode").equals("0")) {
						setDate(result1);
						
						
					}else{
						String errorMessage=JsonDealTool.getOnedata(result1, "eMsg");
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
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dpnotice);
		init();
		// Called after init so that et_dpgg is bound when the loaded reply reaches setDate.
		getinfoNotice();
	
	}
	public void init(){
		et_dpgg=(EditText) findViewById(R.id.et_dpgg);
        back=(Button) findViewById(R.id.ib_back);
        bt_add=(Button) findViewById(R.id.bt_add);
        back.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        // ncontent is still unset at this point; the box is filled by setDate once the notice
        // loads.
        et_dpgg.setText(ncontent);
	}
	/**
	 * 设置加载得到的数据
	 * @param result
	 * @throws JSONException
	 */
	public void setDate(String result) throws JSONException{
		JSONObject json_obj=new JSONObject(result);
		JSONObject json_obj1=json_obj.getJSONObject("info");
		// This local shadows the field, so loading a notice does not change what the success
		// handler would store.
		String ncontent=json_obj1.getString("ncontent");
		et_dpgg.setText(ncontent);
		
	}
	/**
	 * 加载网络数据
	 */
	private void getinfoNotice() {
		String mid=Preference.GetPreference(getApplicationContext(), "userid");  //用户id
		  String url =UrlConstants.IP+UrlConstants.noticeselect;
		  AjaxParams params = new AjaxParams();
		  params.put("mid", mid);
		  
		LoadDialogDao dialg = new LoadDialogDao(this, "加载中...");
		// Loading passes a LoadDialogDao to getDateThread, while the add request uses
		// getDateThreadNodialog without one.
		getDateThread baseThread = new getDateThread(this, handler, dialg, ResultCode.LOOKGONGGAO_OK, ResultCode.LOOKGONGGAO_FAIL);
		baseThread.thread(url, params);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.bt_add:
			   String mid=Preference.GetPreference(getApplicationContext(), "userid");  //用户id
		       // Stored in the field before sending, because the success branch of the handler
		       // reads it later to save the preference.
		       ncontent=et_dpgg.getText().toString().trim();
				  String url =UrlConstants.IP+UrlConstants.noticemod;
				  AjaxParams params = new AjaxParams();
				  params.put("mid", mid);
				  params.put("ncontent", ncontent);
				getDateThreadNodialog baseThread = new getDateThreadNodialog(this, handler, ResultCode.GONGGAO_OK, ResultCode.GONGGAO_FAIL);
				baseThread.thread(url, params);
			break;
		default:
			break;
		}
		
	}
}
