/*
 * Signs a user in by phone number and password, then routes them to a screen chosen by their
 * certification status. The login button sends the credentials in a background request whose reply
 * arrives in handler. On success, setData stores the user's details through Preference and starts
 * the next activity. A remember-password checkbox keeps its state in the userInfo
 * SharedPreferences. When it is on, the saved credentials are filled back into the fields at
 * startup, and the typed ones are saved after each successful login.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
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

public class LoginActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	EditText et_tell;
	EditText et_pwd;
	Button bt_login;
	TextView tv_reg;
	TextView tv_forgetpwd;
	private SharedPreferences sp;
	String tel;
	String pwd;
	SharedPreferences preferences;
	CheckBox rdbtn_em_accept;
	// 记住密码
		Boolean check = false;

	/**
	 * Runs on the main thread, so it can show toasts and start activities directly. The "result"
	 * string in each message's data is the raw JSON reply.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ResultCode.LOGIN_OK:
				String result = msg.getData().getString("result");
				try {
					preferences = getSharedPreferences("count", MODE_PRIVATE);
					// Read from the SharedPreferences file named "count"; it is 0 when the key is
					// absent.
					int count = preferences.getInt("count", 0);
					String usercertified = Preference.GetPreference(getApplicationContext(), "usercertified");
					// When count is 0 and the reply succeeded, routing uses the usercertified
					// value already stored by an earlier login, not the one in this reply, and
					// setData is not called, so nothing new is saved. Example: a stored "2" opens
					// ShenHeActivity.
					if(count == 0 && JsonDealTool.getOnedata(result, "errorCode").equals("0")){
						// A missing stored value is routed the same way as "0".
						if(usercertified==null||usercertified.equals("0")){
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), InformationActivity.class);
							startActivity(intent);
						}else if(usercertified.equals("1")){
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), HomePageActivity.class);
							startActivity(intent);
						}else if(usercertified.equals("2")){
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), ShenHeActivity.class);
							startActivity(intent);
						}else if(usercertified.equals("3")){
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), ShenHeSBActivity.class);
							startActivity(intent);
						}						
					}else{
					// Reached when count is nonzero or the reply did not report success. Only
					// errorCode "0" goes on to setData; any other code shows the server's eMsg as
					// a toast.
					String errorCode = JsonDealTool.getOnedata(result, "errorCode");
					if (errorCode.equals("0")) {  // 返回码为0表示成功
						setData(result);
					}
					else{
						String eMsg = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getApplicationContext(), eMsg,
										Toast.LENGTH_SHORT).show();
					}
				} 
				}catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case ResultCode.LOGIN_FAIL:
				Toast.makeText(getApplicationContext(), "登录失败！！！",
						Toast.LENGTH_SHORT).show();
				break;
			// Code 310 takes the same setData path as LOGIN_OK when errorCode is "0".
			case 310:
					String data = msg.getData().getString("result");
				    String eMsg ;
					try {
						String errorCode = JsonDealTool.getOnedata(data, "errorCode");
						if(errorCode.equals("0")){                               //正常的状态是0
							setData(data);
						}else{
							eMsg = JsonDealTool.getOnedata(data, "eMsg");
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
	 * sp is opened first because rememberPwd and the checkbox listener both use it. init must run
	 * before rememberPwd, which writes into the views that init looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		init();
		rememberPwd();
	}

	public void init() {
		et_tell = (EditText) findViewById(R.id.et_tell);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		bt_login = (Button) findViewById(R.id.bt_login);
		tv_reg = (TextView) findViewById(R.id.tv_reg);
		tv_forgetpwd= (TextView) findViewById(R.id.tv_forgetpwd);
		bt_login.setOnClickListener(this);
		tv_reg.setOnClickListener(this);
		tv_forgetpwd.setOnClickListener(this);
		rdbtn_em_accept = (CheckBox) findViewById(R.id.rdbtn_em_accept);
		// The listener is registered before rememberPwd runs, so its setChecked(true) call also
		// runs onCheckedChanged, which writes ISCHECK true again.
		rdbtn_em_accept.setOnCheckedChangeListener(this);
	}
	public void rememberPwd(){
		/**
		 * 记住密码部分
		 */
		
		if (sp.getBoolean("ISCHECK", false)) 
		{
			// 设置默认是记录密码状态
			rdbtn_em_accept.setChecked(true);
			et_tell.setText(Preference.GetPreference(getApplicationContext(), "USER_NAME"));
			et_pwd.setText(Preference.GetPreference(getApplicationContext(), "PASSWORD"));	
		} 
	}
	
	/**
	 * Reads userid, usermobi, username and usercertified from the reply's "info" object. getString
	 * throws JSONException if any of them is missing, before anything is stored. It then stores
	 * these values plus checked "1", saves the typed credentials if the checkbox is on, and
	 * routes: "0" or "null" to InformationActivity, "1" to HomePageActivity, "2" to
	 * ShenHeActivity, "3" to ShenHeSBActivity. Any other value starts nothing.
	 */
	public void setData(String data) throws JSONException{
 		//userid,usermobi,username
		JSONObject jc;
		String returnUserid;
		String usermobi;
		String username;
		String usercertified;
		jc = new JSONObject(data).getJSONObject("info");
		returnUserid = jc.getString("userid");
		usermobi = jc.getString("usermobi");
		username = jc.getString("username");
		usercertified = jc.getString("usercertified");
		Preference.SetPreference(getApplicationContext(), "userid", returnUserid);
		Preference.SetPreference(getApplicationContext(), "usermobi", usermobi);
		Preference.SetPreference(getApplicationContext(), "username", username);
		Preference.SetPreference(getApplicationContext(), "checked", "1");
		Preference.SetPreference(getApplicationContext(), "usercertified", usercertified);			
		if (rdbtn_em_accept.isChecked()) {
			Preference.SetPreference(getApplicationContext(), "USER_NAME", et_tell.getText().toString().trim());
			Preference.SetPreference(getApplicationContext(), "PASSWORD", et_pwd.getText().toString().trim());
			}
		// org.json's getString returns the text "null" for a JSON null, which is why "null" is
		// matched as a string here.
		if(usercertified.equals("0")||usercertified.equals("null")){
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), InformationActivity.class);
			startActivity(intent);
		}else if(usercertified.equals("1")){
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), HomePageActivity.class);
			startActivity(intent);
			// Only this route finishes the login activity, so pressing back from the other screens
			// returns to the login form.
			finish();
		}else if(usercertified.equals("2")){
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ShenHeActivity.class);
			startActivity(intent);
		}else if(usercertified.equals("3")){
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ShenHeSBActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			tel = et_tell.getText().toString().trim();
			pwd = et_pwd.getText().toString().trim();
			AjaxParams params = new AjaxParams();
			params.put("uname", tel);
			params.put("pwd", pwd);
			String path = UrlConstants.IP +UrlConstants.login; 
			LoadDialogDao dialg = new LoadDialogDao(this, "加载中...");
		    // LOGIN_OK and LOGIN_FAIL given here are the message codes that handler switches on
		    // for this request.
		    getDateThread baseThread = new getDateThread(this, handler, dialg, ResultCode.LOGIN_OK, ResultCode.LOGIN_FAIL);
		    baseThread.thread(path, params);
			break;

		case R.id.tv_reg:
			Intent intent2 = new Intent();
			intent2.setClass(this, RigisterActivity.class);
			startActivity(intent2);
			break;
		case R.id.tv_forgetpwd:
			Intent intent3 = new Intent();
			intent3.setClass(getApplicationContext(), ForgetPwdActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Saves the checkbox state at once with commit, so it persists even if the login never
		// succeeds.
		if(rdbtn_em_accept.isChecked()){
			System.out.println("记住密码已选中");
			sp.edit().putBoolean("ISCHECK", true).commit();
		}else{
			System.out.println("记住密码没有选中");
			sp.edit().putBoolean("ISCHECK", false).commit();
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
