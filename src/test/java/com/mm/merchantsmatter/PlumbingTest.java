/*
 * Checks that a login attempt while the backend is stopped ends in the failure toast, and restarts
 * the server in finally for later tests.
 */
package com.mm.merchantsmatter;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.mm.merchantsmatter.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PlumbingTest extends BackendTestCase {

	@Test
	public void loginWithTheBackendDownShowsTheFailureToast() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_tell)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		// Stopped only after the fields are filled, so only the click's request meets the stopped
		// server.
		server.stop();
		try {
			login.findViewById(R.id.bt_login).performClick();
			until(() -> "登录失败！！！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.start();
		}
	}
}
