/*
 * Launch screen that decides where the app goes first. setdata reads a launch counter: the first
 * launch opens GuideActivity and stores count 1. Later launches either try an automatic login with
 * the stored user name and password, when "checked" is "1" and a user name exists, or start
 * splashTimer, which waits about two seconds and then opens LoginActivity. The login reply reaches
 * handler, which calls setData to store the user and route by certification state, or else falls
 * back to splashTimer. onPause, onResume and onKeyDown share the m_bPaused and m_bSplashActive
 * flags with the timer thread.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.beans.UserInfo;
import com.mm.merchantsmatter.constants.ResultCode;
import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.threads.getDateThreadNodialog;
import com.mm.merchantsmatter.tools.JsonDealTool;
import com.mm.merchantsmatter.tools.Preference;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashyDemo extends Activity
{
	/**
	 * Splash wait in milliseconds. The timer adds 100 per unpaused tick, so 2000 means 20 ticks of
	 * visible time.
	 */
	private long m_dwSplashTime = 2000;
	private boolean m_bPaused = false;
	private boolean m_bSplashActive = true;
	String checkedFlag;
	// Preferences holding the launch count
	SharedPreferences preferences;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		checkedFlag = Preference.GetPreference(getApplicationContext(), "checked");
		setdata();
	}

	public void setdata() {
		preferences = getSharedPreferences("count", MODE_WORLD_READABLE);
		int count = preferences.getInt("count", 0);
		// A missing counter reads as 0, so this branch runs only until the incremented value is
		// committed. finish() does not return from the method, so the counter is still written
		// after the guide is started.
		if (count == 0) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), GuideActivity.class);
			startActivity(intent);
			finish();
			SharedPreferences.Editor editor = preferences.edit();
			// 存入数据
			editor.putInt("count", ++count);
			// 提交修改
			editor.commit();
		} else {
			if ("1".equals(checkedFlag)) {
				AjaxParams params = new AjaxParams();
				String tel = Preference.GetPreference(getApplicationContext(), "USER_NAME");
				String pwd = Preference.GetPreference(getApplicationContext(), "PASSWORD");
				// An empty stored user name skips the request and shows the ordinary timed splash
				// instead.
				if (!"".equals(tel)) {
					params.put("uname", tel);
					params.put("pwd", pwd);
					String url = UrlConstants.IP + UrlConstants.login;
					// 开启线程
					getDateThreadNodialog baseThread = new getDateThreadNodialog(SplashyDemo.this, handler, ResultCode.LOGIN_OK, ResultCode.LOGIN_FAIL);
					baseThread.thread(url, params);
				}else{
					splashTimer.start();
				}

			}else{
				splashTimer.start();
			}
		}
	}

	/* 新线程 用来计时 并且跳转页面 */
	Thread splashTimer = new Thread() {
		public void run() {
			try {
				// While paused the loop keeps sleeping but ms does not grow, so time in the
				// background does not count toward the wait. Clearing m_bSplashActive from
				// onKeyDown ends the loop early.
				long ms = 0;
				// 循环 直到时间到了
				while (m_bSplashActive && ms < m_dwSplashTime) {
					// sleep 100ms
					sleep(100);
					// 暂停了 就不计算时间了
					// 运行了就累加
					if (!m_bPaused) {
						ms += 100;
					}
				}
				// 跳转到登录页面
				Intent intent = new Intent(SplashyDemo.this, LoginActivity.class);
				startActivity(intent);
			} catch (Exception e) {
				// 日志
				Log.e("Splash", e.getMessage());
			} finally {
				// 关闭此页面
				SplashyDemo.this.finish();
			}
		};
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String result;
			switch (msg.what) {
			case ResultCode.LOGIN_OK:
				result = msg.getData().getString("result");
				try {
					// Success goes on to setData. A server error and a reply that cannot be parsed
					// both fall back to the timed jump to LoginActivity.
					if (JsonDealTool.getOnedata(result, "errorCode").equals("0")) {
						setData(result);
					} else {
						splashTimer.start();
						String message = JsonDealTool.getOnedata(result, "eMsg");
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					splashTimer.start();
				}
				break;
			// The request thread reports a failed request with this code, and it also falls back
			// to the timed splash.
			case ResultCode.LOGIN_FAIL:
				splashTimer.start();
				String error = "登录失败！！！";
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// 窗口销毁时
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	// 窗口暂停时
	@Override
	protected void onPause()
	{
		super.onPause();
		// 设置标识
		m_bPaused = true;
	}

	// 窗口再次显示时
	@Override
	protected void onResume()
	{
		super.onResume();
		// 取消标识
		m_bPaused = false;
	}

	// 处理手机 按键操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		// Returning true consumes every key, not only Menu and Back. Back ends the whole process
		// rather than just this activity.
		super.onKeyDown(keyCode, msg);
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_MENU:
				// 切换到登录画面
				m_bSplashActive = false;
				break;
			case KeyEvent.KEYCODE_BACK:
				// 把现在的进程ID 干掉
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
		}
		return true;
	}

	public void setData(String result) throws JSONException {
		// The "info" object is read twice: once as a JSONObject for single fields, and once as a
		// string mapped into DemoApplication.user.
		JSONObject jc = new JSONObject(result).getJSONObject("info");
		DemoApplication.user = JsonDealTool.json2Bean(new JSONObject(result).getString("info"),
				UserInfo.class);
		String userid = jc.getString("userid");
		String usermobi = jc.getString("usermobi");
		String username = jc.getString("username");
		String usercertified = jc.getString("usercertified");
		Preference.SetPreference(getApplicationContext(), "userid", userid);
		Preference.SetPreference(getApplicationContext(), "usermobi", usermobi);
		Preference.SetPreference(getApplicationContext(), "username", username);
		// Setting "checked" to "1" keeps automatic login on for the next launch.
		Preference.SetPreference(getApplicationContext(), "checked", "1");
		Preference.SetPreference(getApplicationContext(), "usercertified", usercertified);
		// usercertified picks the next screen: "0" opens InformationActivity, "1"
		// HomePageActivity, "2" ShenHeActivity and "3" ShenHeSBActivity. Any other value starts
		// nothing, and the splash stays open with no timer running.
		if (usercertified.equals("0")) {
			Intent intent6 = new Intent();
			intent6.setClass(SplashyDemo.this, InformationActivity.class);
			startActivity(intent6);
			finish();

		} else if (usercertified.equals("1")) {
			Intent intent6 = new Intent();
			intent6.setClass(SplashyDemo.this, HomePageActivity.class);
			startActivity(intent6);
			finish();

		} else if (usercertified.equals("2")) {
			Intent intent6 = new Intent();
			intent6.setClass(SplashyDemo.this, ShenHeActivity.class);
			startActivity(intent6);
			finish();
		}else if (usercertified.equals("3")) {
			Intent intent6 = new Intent();
			intent6.setClass(SplashyDemo.this, ShenHeSBActivity.class);
			startActivity(intent6);
			finish();
		}
	}
}
