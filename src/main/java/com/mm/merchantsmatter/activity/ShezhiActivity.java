/*
 * Settings screen that sends each row to its own screen and handles logout. init gives the back
 * button and five rows one shared click listener, the activity itself. onClick switches on the
 * view id to close the screen, to start MerchantsinfoActivity, TJGoodsActivity, DPNoticeActivity
 * or AboutActivity, or to handle logout. The logout row asks for confirmation first, then clears
 * the stored login preferences and opens LoginActivity. The handler reacts only to DPINFO_OK, and
 * shows the server's eMsg when errorCode is not "0".
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.beans.UserInfo;
import com.mm.merchantsmatter.constants.ResultCode;
import com.mm.merchantsmatter.tools.JsonDealTool;
import com.mm.merchantsmatter.tools.Preference;

import org.json.JSONException;

/**
 * 设置界面
 */
public class ShezhiActivity extends Activity implements View.OnClickListener{
	public static UserInfo user = null;	
	Button ib_back;
	RelativeLayout rel_sjinfo;
	RelativeLayout rel_tjgoods;
	RelativeLayout rel_dpgg;
	RelativeLayout rel_gywm;
	RelativeLayout rel_tcdl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi);
		init();
	}
	
	/**
	 * Must run after setContentView, because findViewById searches the inflated activity_shezhi
	 * layout. Every view here uses this activity as its click listener, so a new row also needs
	 * its own case in onClick.
	 */
	public void init(){
		ib_back=(Button)findViewById(R.id.ib_back);
		rel_sjinfo=(RelativeLayout)findViewById(R.id.rel_sjinfo);
		rel_tjgoods=(RelativeLayout)findViewById(R.id.rel_tjgoods);
		rel_dpgg=(RelativeLayout)findViewById(R.id.rel_dpgg);
		rel_gywm=(RelativeLayout)findViewById(R.id.rel_gywm);
		rel_tcdl=(RelativeLayout)findViewById(R.id.rel_tcdl);
		ib_back.setOnClickListener(this);
		rel_sjinfo.setOnClickListener(this);
		rel_tjgoods.setOnClickListener(this);
		rel_dpgg.setOnClickListener(this);
		rel_gywm.setOnClickListener(this);
		rel_tcdl.setOnClickListener(this);
	}
	
	//处理请求返回的结果
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ResultCode.DPINFO_OK:
					String result1=msg.getData().getString("result");
					try {
						// An errorCode of "0" means success and needs no action here. Only other
						// codes read eMsg for the toast, and a reply that cannot be parsed is only
						// printed, with no toast.
						if(JsonDealTool.getOnedata(result1,"errorCode").equals("0")){
							
						}else{
							String message1=JsonDealTool.getOnedata(result1,"eMsg");
							Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_LONG).show();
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
		case R.id.rel_sjinfo:
			Intent intent= new Intent();
			intent.setClass(ShezhiActivity.this, MerchantsinfoActivity.class);
			startActivity(intent);
			break;
		case R.id.rel_tjgoods:
			Intent intent1= new Intent();
			intent1.setClass(ShezhiActivity.this, TJGoodsActivity.class);
			startActivity(intent1);
			break;		
		case R.id.rel_dpgg:
			Intent intent2= new Intent();
			intent2.setClass(ShezhiActivity.this, DPNoticeActivity.class);
			startActivity(intent2);
			break;
		case R.id.rel_gywm:
			Intent intent3= new Intent();
			intent3.setClass(ShezhiActivity.this, AboutActivity.class);
			startActivity(intent3);
			break;
		case R.id.rel_tcdl:
			// The dialog only asks for confirmation; nothing is cleared until the positive button
			// is pressed.
			Dialog alertDialog=new AlertDialog.Builder(this). 
            setTitle("提示"). 
            setMessage("确定注销登录信息吗？").
            setPositiveButton("确定", new DialogInterface.OnClickListener() {
     
            @Override
        	public void onClick(DialogInterface dialog, int whitch) {
            // Removing "checked" stops SplashyDemo from logging in automatically on the next
            // launch, because it auto-logs in only when that value equals "1".
            Preference.RemovePreference(getApplicationContext(), "checked");
            Preference.RemovePreference(getApplicationContext(), "tel");
			Preference.RemovePreference(getApplicationContext(), "pwd");
            Intent intent7 = new Intent();
          	intent7.setClass(ShezhiActivity.this, LoginActivity.class);
			startActivity(intent7);
			// Finishing after starting LoginActivity removes this settings screen, so Back from
			// the login screen does not return to it.
			finish();
        	}
        }).
            setNegativeButton("取消", null).
            create();
            // A null negative listener still dismisses the dialog and leaves all preferences
            // untouched.
            alertDialog.show();//显示对话框
			break;
		}
		
	}
}
