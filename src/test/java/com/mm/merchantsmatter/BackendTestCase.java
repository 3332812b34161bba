package com.mm.merchantsmatter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.RadioButton;

import com.mm.merchantsmatter.activity.HomePageActivity;

import com.mm.merchantsmatter.tools.Preference;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import merchantsbackend.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the screen tests: the backend replacement runs on loopback, the host setting points at it,
 * and its state is reloaded from the data file before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

	/**
	 * One server for the whole test JVM, shared by all test classes.
	 */
	private static BackendServer running;

	protected BackendServer server;

	/**
	 * Starts the server and sets the host property only on the first call. Later calls reuse both.
	 */
	static synchronized BackendServer backend() throws Exception {
		if (running == null) {
			running = new BackendServer(new File("stubs/backend-data.json"));
			running.start();
			System.setProperty("merchants.host", running.base());
		}
		return running;
	}

	@Before
	public void startBackend() throws Exception {
		this.server = backend();
		// Reloads the data file, so what an earlier test posted never leaks into the next.
		this.server.reset();
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores what a login leaves behind for the seeded merchant (userid "1"). */
	protected void loggedIn() {
		Preference.SetPreference(context(), "userid", "1");
		Preference.SetPreference(context(), "usermobi", "13800000001");
		Preference.SetPreference(context(), "checked", "1");
		Preference.SetPreference(context(), "usercertified", "1");
	}

	/** Runs the home page, on its first or its Mine tab. */
	protected void onHomePage(boolean mineTab, Consumer<HomePageActivity> check) {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		if (mineTab) {
			((RadioButton) home.findViewById(R.id.user_rbtn)).setChecked(true);
			// Runs the tab switch's pending main-looper work before check sees the page.
			shadowOf(Looper.getMainLooper()).idle();
		}
		check.accept(home);
	}

	/** Runs the main looper until the condition holds, letting request threads answer. */
	protected void until(BooleanSupplier condition) throws InterruptedException {
		// A 10-second deadline. Past it the test fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles before each check, so an already-true condition returns after one round.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Lets the request threads progress between rounds.
			Thread.sleep(20);
		}
	}
}
