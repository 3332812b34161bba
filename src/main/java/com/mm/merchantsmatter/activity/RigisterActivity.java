/*
 * Registration screen: the user enters a mobile number, a verification code and a password, and
 * must tick the agreement box before submitting. Tapping the code button starts a 60-second
 * countdown that locks the button and requests a code for the typed number. Tapping register
 * checks the inputs locally and posts them to the regist endpoint. The shared handler turns each
 * server reply into a toast, closes the screen after a successful registration and re-enables the
 * register button after a refused one. onDestroy cancels the countdown.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.mm.merchantsmatter.threads.getDateThreadNodialog;
import com.mm.merchantsmatter.tools.JsonDealTool;
import com.mm.merchantsmatter.tools.LoadDialogDao;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class RigisterActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	Button bt_reg, bt_code;
	EditText js_tel, et_pwdd, js_code;
	TextView tv_agreement;
	CheckBox rdbtn_em_accept;
	/**
	 * Mirrors the agreement checkbox; onCheckedChanged keeps it in step, and the register branch
	 * refuses to submit while it is false.
	 */
	Boolean check = false;
	private TimeCount time;
	int usertype = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rigister);
		init();
	}

	public void init() {
		// 60000 ms in total with a tick every 1000 ms, so the code button counts down from about
		// 59 to 0 seconds before onFinish re-enables it.
		time = new TimeCount(60000, 1000);
		js_tel = (EditText) findViewById(R.id.js_tel);
		et_pwdd = (EditText) findViewById(R.id.et_pwdd);
		js_code = (EditText) findViewById(R.id.et_code);
		bt_reg = (Button) findViewById(R.id.bt_reg);
		bt_code = (Button) findViewById(R.id.bt_code);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		bt_reg.setOnClickListener(this);
		bt_code.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
		rdbtn_em_accept = (CheckBox) findViewById(R.id.rdbtn_em_accept);
		rdbtn_em_accept.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked == true) {
			check = true;
		} else {
			check = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_code:
			// The countdown starts before the number is checked or sent, so the button stays
			// locked for a minute even when the field is empty or the request fails.
			time.start();
			String mobile = js_tel.getText().toString().trim();
			AjaxParams params = new AjaxParams();
			params.put("mobile", mobile);
			String path = UrlConstants.IP + UrlConstants.code;
			getDateThreadNodialog baseThread = new getDateThreadNodialog(
					RigisterActivity.this, handler, ResultCode.CODE_OK, ResultCode.CODE_FAIL);
			baseThread.thread(path, params);
			break;
		case R.id.tv_agreement:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), AgreementActivity.class);
			startActivity(intent);
			break;

		case R.id.bt_reg:
			String mobilephone = js_tel.getText().toString().trim();
			String code = js_code.getText().toString().trim();
			String pwdd = et_pwdd.getText().toString().trim();

			// Accepts exactly 11 digits that begin with 1 followed by 3, 4, 5, 7 or 8, because
			// String.matches needs the whole string to match: 13812345678 passes, while
			// 12812345678 and 1381234567 fail.
			String telRege = "[1][34578]\\d{9}";

			// Checks run in order: agreement, then number format, then non-empty code and
			// password. The first one that fails decides the toast, and nothing is sent.
			if (check) {
				if (mobilephone.matches(telRege)) {
					if (code.equals("") || pwdd.equals("")) {

						Toast.makeText(getApplicationContext(), "请将内容填写完整", Toast.LENGTH_SHORT)
								.show();

					} else {
						AjaxParams params1 = new AjaxParams();
						params1.put("useraccount", mobilephone);
						params1.put("mcode", code);
						params1.put("pwd", pwdd);

						String path1 = UrlConstants.IP + UrlConstants.regist;
						LoadDialogDao dialg = new LoadDialogDao(
								RigisterActivity.this, "加载中...");
						getDateThread baseThread1 = new getDateThread(
								RigisterActivity.this, handler, dialg, ResultCode.REGIST_OK, ResultCode.REGIST_FAIL);
						baseThread1.thread(path1, params1);
						// Cleared here and set focusable again only in the handler's
						// refused-registration branch.
						bt_reg.setFocusable(false);
					}
				} else {
					Toast.makeText(getApplicationContext(), "请正确填写电话", Toast.LENGTH_SHORT)
							.show();
				}

			} else {
				Toast.makeText(getApplicationContext(), "请遵守服务协议", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result;
			switch (msg.what) {
			case ResultCode.REGIST_OK:
				result = msg.getData().getString("result");
				try {
					String errorCode = JsonDealTool
							.getOnedata(result, "errorCode");
					if (errorCode.equals("0")) {
						Intent intent = new Intent();
						intent.putExtra("flag", "1");
						intent.setClass(getApplicationContext(),
								InformationActivity.class);
						// On errorCode 0 the activity finishes, and the success toast is shown
						// through the application context, which stays usable after finish.
						RigisterActivity.this.finish();
						
						Toast.makeText(
								RigisterActivity.this.getApplicationContext(),
								"注册成功", Toast.LENGTH_SHORT).show();
					} else {
						// Restores the register button so the user can correct the fields and try
						// again.
						bt_reg.setFocusable(true);
						String emsg = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(
								RigisterActivity.this.getApplicationContext(),
								emsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case ResultCode.CODE_OK:
				result = msg.getData().getString("result");
				try {
					String errorCode = JsonDealTool
							.getOnedata(result, "errorCode");
					if (errorCode.equals("0")) {

						Toast.makeText(
								RigisterActivity.this.getApplicationContext(),
								"验证码发送成功", Toast.LENGTH_SHORT).show();

					} else {

						String emsg = JsonDealTool.getOnedata(result, "eMsg");

						Toast.makeText(
								RigisterActivity.this.getApplicationContext(),
								emsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// CODE_FAIL only shows a toast; the countdown started in onClick keeps running.
			case ResultCode.CODE_FAIL:
				Toast.makeText(RigisterActivity.this.getApplicationContext(),
						"获取短信！！！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so that no onTick or onFinish touches bt_code after the activity is
		// gone.
		time.cancel();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFunture, long countDownInterval) {
			super(millisInFunture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt_code.setText("重新验证");
			bt_code.setBackgroundColor(Color.parseColor("#FC8E24"));
			bt_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Setting the button unclickable on every tick keeps it locked for the whole
			// countdown; millisUntilFinished / 1000 is integer division, so 59400 ms shows as 59.
			bt_code.setClickable(false);
			bt_code.setBackgroundColor(Color.parseColor("#666666"));
			bt_code.setText("请等待" + millisUntilFinished / 1000 + "秒");
		}
	}
}
