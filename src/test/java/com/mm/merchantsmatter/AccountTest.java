package com.mm.merchantsmatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.merchantsmatter.activity.AgreementActivity;
import com.mm.merchantsmatter.activity.ForgetPwdActivity;
import com.mm.merchantsmatter.activity.GuideActivity;
import com.mm.merchantsmatter.activity.HomePageActivity;
import com.mm.merchantsmatter.activity.InformationActivity;
import com.mm.merchantsmatter.activity.LoginActivity;
import com.mm.merchantsmatter.activity.MerchantsinfoActivity;
import com.mm.merchantsmatter.activity.RigisterActivity;
import com.mm.merchantsmatter.activity.ShezhiActivity;
import com.mm.merchantsmatter.activity.SplashyDemo;
import com.mm.merchantsmatter.tools.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends BackendTestCase {

	private Intent next;

	/** Waits for the next started activity (the splash starts it from its own timer thread). */
	private void assertStarts(Class<?> screen) throws InterruptedException {
		next = null;
		// Each started activity is taken off Robolectric's queue once, so later calls see only
		// newer ones.
		until(() -> (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}

	private void assertNothingStarted() {
		// Fails if any start is still queued, including one not checked earlier.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private void toast(String text) throws InterruptedException {
		// Waits because these toasts follow a background request.
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void afterFirstStart() {
		// A count of 1 marks a later start; the splash then goes to login instead of the guide.
		context().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static <T extends Activity> T open(Class<T> screen) {
		// setup runs create, start and resume.
		return Robolectric.buildActivity(screen).setup().get();
	}

	private LoginActivity login(String tel, String pwd, boolean remember) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_tell, tel);
		type(login, R.id.et_pwd, pwd);
		((CheckBox) login.findViewById(R.id.rdbtn_em_accept)).setChecked(remember);
		login.findViewById(R.id.bt_login).performClick();
		return login;
	}

	@Test
	public void firstStartShowsTheGuideWhoseLastPageOpensLogin() throws Exception {
		SplashyDemo splash = open(SplashyDemo.class);
		assertStarts(GuideActivity.class);
		// The first start finishes the splash and raises the launch count to 1.
		assertTrue(splash.isFinishing());
		assertEquals(1, context().getSharedPreferences("count", 0).getInt("count", 0));

		GuideActivity guide = open(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// The guide has four pages; iv_go is clicked on the last one.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		// Runs queued main-thread work so the page change takes effect before the click.
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.iv_go).performClick();
		assertStarts(LoginActivity.class);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterStartsOpenLoginOrLogInWithTheRememberedAccount() throws Exception {
		afterFirstStart();
		open(SplashyDemo.class);
		assertStarts(LoginActivity.class);

		// With "checked" set to "1" and a stored account, the splash logs in without showing login
		// and stores the userid from the reply.
		Preference.SetPreference(context(), "checked", "1");
		Preference.SetPreference(context(), "USER_NAME", "13800000001");
		Preference.SetPreference(context(), "PASSWORD", "123456");
		open(SplashyDemo.class);
		assertStarts(HomePageActivity.class);
		assertEquals("1", Preference.GetPreference(context(), "userid"));

		// A stored wrong password shows the refusal and falls back to login.
		Preference.SetPreference(context(), "PASSWORD", "654321");
		open(SplashyDemo.class);
		toast("密码错误");
		assertStarts(LoginActivity.class);
	}

	@Test
	public void loginShowsTheRefusalOrStoresTheUserAndRoutesByCertification() throws Exception {
		// the launch count still 0, and a certification left by an earlier login
		Preference.SetPreference(context(), "usercertified", "1");
		login("13800000001", "000000", false);
		toast("密码错误");
		// A refused login starts nothing.
		assertNothingStarted();

		afterFirstStart();
		login("13800000001", "123456", false);
		assertStarts(HomePageActivity.class);
		assertEquals("1", Preference.GetPreference(context(), "userid"));
		assertEquals("1", Preference.GetPreference(context(), "usercertified"));
		// "checked" is "1" after this login even though the remember box was off.
		assertEquals("1", Preference.GetPreference(context(), "checked"));
	}

	@Test
	public void rememberedPasswordIsShownOnTheNextLoginScreen() throws Exception {
		afterFirstStart();
		login("13800000001", "123456", true);
		assertStarts(HomePageActivity.class);

		LoginActivity again = open(LoginActivity.class);
		// The remember box, phone and password are all restored on the next login screen.
		assertTrue(((CheckBox) again.findViewById(R.id.rdbtn_em_accept)).isChecked());
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.et_tell)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.et_pwd)).getText().toString());
	}

	@Test
	public void registerChecksItsFieldsThenCreatesAnUncertifiedMerchant() throws Exception {
		open(LoginActivity.class).findViewById(R.id.tv_reg).performClick();
		assertStarts(RigisterActivity.class);
		RigisterActivity reg = open(RigisterActivity.class);
		type(reg, R.id.js_tel, "13900000002");
		Button code = (Button) reg.findViewById(R.id.bt_code);
		code.performClick();
		toast("验证码发送成功");
		// The code button shows a wait text during the countdown.
		assertTrue(code.getText().toString().startsWith("请等待"));
		String sms = server.smsCode("13900000002");
		assertNotNull(sms);

		type(reg, R.id.et_code, sms);
		type(reg, R.id.et_pwdd, "abc123");
		reg.findViewById(R.id.bt_reg).performClick();
		// These three checks finish with no request, so the toast is read at once. They run in
		// this order: agreement, a 10-digit phone, then empty fields.
		assertEquals("请遵守服务协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.rdbtn_em_accept)).setChecked(true);
		type(reg, R.id.js_tel, "1390000000");
		reg.findViewById(R.id.bt_reg).performClick();
		assertEquals("请正确填写电话", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.js_tel, "13900000002");
		type(reg, R.id.et_pwdd, "");
		reg.findViewById(R.id.bt_reg).performClick();
		assertEquals("请将内容填写完整", ShadowToast.getTextOfLatestToast());
		// None of the rejected attempts creates a merchant.
		assertNull(server.merchantByAccount("13900000002"));

		type(reg, R.id.et_pwdd, "abc123");
		type(reg, R.id.et_code, "000000");
		reg.findViewById(R.id.bt_reg).performClick();
		toast("验证码错误");
		// A wrong code keeps the register screen open.
		assertFalse(reg.isFinishing());

		type(reg, R.id.et_code, sms);
		reg.findViewById(R.id.bt_reg).performClick();
		toast("注册成功");
		assertTrue(reg.isFinishing());
		// New merchants start uncertified ("0").
		assertEquals("0", server.merchantByAccount("13900000002").get("usercertified"));

		afterFirstStart();
		login("13900000002", "abc123", false);
		// An uncertified merchant is routed to InformationActivity, not the home page.
		assertStarts(InformationActivity.class);
	}

	@Test
	public void agreementIsReadFromTheRegisterScreen() throws Exception {
		open(RigisterActivity.class).findViewById(R.id.tv_agreement).performClick();
		assertStarts(AgreementActivity.class);
		AgreementActivity agreement = open(AgreementActivity.class);
		assertTrue(((TextView) agreement.findViewById(R.id.text)).getText().toString().contains("商家服务协议"));
		agreement.findViewById(R.id.ib_back).performClick();
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void forgottenPasswordIsReplacedAfterTheChecks() throws Exception {
		open(LoginActivity.class).findViewById(R.id.tv_forgetpwd).performClick();
		assertStarts(ForgetPwdActivity.class);
		ForgetPwdActivity forget = open(ForgetPwdActivity.class);
		type(forget, R.id.et_tel6, "13800000001");
		forget.findViewById(R.id.bt_code6).performClick();
		toast("验证码发送成功");
		String sms = server.smsCode("13800000001");

		type(forget, R.id.et_pwd6, "newpwd");
		forget.findViewById(R.id.bt_change6).performClick();
		// The empty code is caught first, then unequal passwords, then the wrong code.
		assertEquals("请将内容填写完整", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.et_code6, sms);
		type(forget, R.id.et_repwd6, "newpwx");
		forget.findViewById(R.id.bt_change6).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.et_code6, "000000");
		type(forget, R.id.et_repwd6, "newpwd");
		forget.findViewById(R.id.bt_change6).performClick();
		toast("验证码错误");

		type(forget, R.id.et_code6, sms);
		forget.findViewById(R.id.bt_change6).performClick();
		toast("密码修改成功");
		assertTrue(forget.isFinishing());

		afterFirstStart();
		// The old password is replaced; the new one logs in.
		login("13800000001", "newpwd", false);
		assertStarts(HomePageActivity.class);
	}

	/** The Mine tab's name and phone. */
	private void assertMine(String name, String phone) {
		onHomePage(true, home -> {
			assertEquals(name, ((TextView) home.findViewById(R.id.tv_name4)).getText().toString());
			assertEquals(phone, ((TextView) home.findViewById(R.id.tv_tel4)).getText().toString());
		});
	}

	/** Logs out from the settings screen, which opens login. */
	private void logout() throws InterruptedException {
		ShezhiActivity settings = open(ShezhiActivity.class);
		settings.findViewById(R.id.rel_tcdl).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the dialog's queued work before waiting for the login screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertStarts(LoginActivity.class);
	}

	@Test
	public void theMineTabShowsTheNameOfWhoeverLoggedIn() throws Exception {
		afterFirstStart();
		Preference.SetPreference(context(), "checked", "1");
		Preference.SetPreference(context(), "USER_NAME", "13800000001");
		Preference.SetPreference(context(), "PASSWORD", "123456");
		open(SplashyDemo.class);
		assertStarts(HomePageActivity.class);
		assertMine("张明", "13800000001");

		MerchantsinfoActivity info = open(MerchantsinfoActivity.class);
		// Waits until the shop name has loaded before submitting, so submit sends the loaded data.
		until(() -> "张记小馆".equals(((EditText) info.findViewById(R.id.et_dpname)).getText().toString()));
		info.findViewById(R.id.bt_submit).performClick();
		until(info::isFinishing);
		logout();
		login("13800000002", "123456", false);
		assertStarts(HomePageActivity.class);
		// After a logout and a new login, the Mine tab shows the second account, not the first.
		assertMine("李华", "13800000002");
	}

	@Test
	public void logoutOpensLoginAndTheNextStartNoLongerLogsIn() throws Exception {
		afterFirstStart();
		loggedIn();
		Preference.SetPreference(context(), "USER_NAME", "13800000001");
		Preference.SetPreference(context(), "PASSWORD", "123456");
		logout();
		// Logout empties "checked", so the next splash shows login.
		assertEquals("", Preference.GetPreference(context(), "checked"));

		open(SplashyDemo.class);
		assertStarts(LoginActivity.class);
	}
}
