/*
 * Resets a forgotten password in two requests: one sends a verification code to the entered mobile
 * number, and the other submits the account, the code and the new password. Both run on background
 * threads that report back through the shared handler with the result codes passed to them. The
 * handler shows the server's message, or closes the screen once the password is changed. A
 * 60-second countdown locks the code button after each tap.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener {
	Button ib_back, bt_code6, bt_change6;
	EditText et_tel6, et_code6, et_pwd6, et_repwd6;
	/**
	 * Countdown of 60000 ms that ticks every 1000 ms; it is created once in init and restarted on
	 * each code tap.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		init();
	}

	public void init() {
		time = new TimeCount(60000, 1000);
		ib_back = (Button) findViewById(R.id.ib_back);
		et_tel6 = (EditText) findViewById(R.id.et_tel6);
		et_code6 = (EditText) findViewById(R.id.et_code6);
		et_pwd6 = (EditText) findViewById(R.id.et_pwd6);
		et_repwd6 = (EditText) findViewById(R.id.et_repwd6);
		bt_code6 = (Button) findViewById(R.id.bt_code6);
		bt_change6 = (Button) findViewById(R.id.bt_change6);
		ib_back.setOnClickListener(this);
		bt_code6.setOnClickListener(this);
		bt_change6.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.bt_code6:
			// The countdown starts as soon as the button is tapped, whatever the request later
			// returns.
			time.start();
			String mobile = et_tel6.getText().toString().trim();
			AjaxParams params = new AjaxParams();
			params.put("mobile", mobile);
			String path = UrlConstants.IP + UrlConstants.code;
			// The code request shows no loading dialog, unlike the password change below.
			getDateThreadNodialog baseThread = new getDateThreadNodialog(
					ForgetPwdActivity.this, handler, ResultCode.CODE_OK, ResultCode.CODE_FAIL);
			baseThread.thread(path, params);
			break;
		case R.id.bt_change6:
			String tel = et_tel6.getText().toString().trim();
			String code = et_code6.getText().toString().trim();
			String pwd = et_pwd6.getText().toString().trim();
			String repwd = et_repwd6.getText().toString().trim();
			// Fields are compared after trimming, so a field of only spaces counts as empty and
			// spaces around the password are dropped before the match check.
			if (tel.equals("") || code.equals("") || pwd.equals("") || repwd.equals("")) {
				Toast.makeText(getApplicationContext(), "请将内容填写完整", Toast.LENGTH_SHORT).show();
			} else if (!pwd.equals(repwd)) {
				Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				AjaxParams params1 = new AjaxParams();
				params1.put("useraccount", tel);
				params1.put("mcode", code);
				params1.put("pwd", pwd);
				String path1 = UrlConstants.IP + UrlConstants.forgetpwd;
				LoadDialogDao dialg = new LoadDialogDao(ForgetPwdActivity.this, "加载中...");
				getDateThread baseThread1 = new getDateThread(ForgetPwdActivity.this, handler, dialg,
						ResultCode.CHANGEPWD_OK, ResultCode.CHANGEPWD_FAIL);
				baseThread1.thread(path1, params1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created during construction on the main thread, so its messages run where toasts and
	 * finish() may be called. The OK codes carry the server JSON under "result": errorCode "0"
	 * means success, and any other value shows eMsg. A JSONException is only logged and the user
	 * sees no message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result;
			switch (msg.what) {
			case ResultCode.CHANGEPWD_OK:
				result = msg.getData().getString("result");
				try {
					if (JsonDealTool.getOnedata(result, "errorCode").equals("0")) {
						Toast.makeText(getApplicationContext(), "密码修改成功", Toast.LENGTH_SHORT).show();
						// After a successful reset the screen closes and returns to the previous
						// one.
						finish();
					} else {
						String emsg = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getApplicationContext(), emsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ResultCode.CHANGEPWD_FAIL:
				Toast.makeText(getApplicationContext(), "修改失败！！！", Toast.LENGTH_SHORT).show();
				break;
			case ResultCode.CODE_OK:
				result = msg.getData().getString("result");
				try {
					if (JsonDealTool.getOnedata(result, "errorCode").equals("0")) {
						Toast.makeText(getApplicationContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
					} else {
						String emsg = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getApplicationContext(), emsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ResultCode.CODE_FAIL:
				Toast.makeText(getApplicationContext(), "获取验证码失败！！！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Drives the code button: it is locked and grey while ticking, then re-enabled with retry text
	 * when the time runs out.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			bt_code6.setText("重新验证");
			bt_code6.setBackgroundColor(Color.parseColor("#FC8E24"));
			bt_code6.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			bt_code6.setClickable(false);
			bt_code6.setBackgroundColor(Color.parseColor("#666666"));
			// Integer division drops the fraction, so 59400 ms remaining shows 59 seconds.
			bt_code6.setText("请等待" + millisUntilFinished / 1000 + "秒");
		}
	}
}
