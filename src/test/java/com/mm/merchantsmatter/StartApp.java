package com.mm.merchantsmatter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mm.merchantsmatter.activity.SplashyDemo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as the README runs it (not a test: its name keeps it out of the test run).
 * Robolectric creates DemoApplication from the manifest; this launches SplashyDemo as the launcher
 * would, runs the main looper past the splash, and saves the screen then showing as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("backend replacement at " + BackendTestCase.backend().base());
		Robolectric.buildActivity(SplashyDemo.class, new Intent(Intent.ACTION_MAIN)).setup();
		Intent next = null;
		// This polls for up to 10 s, idling the main looper every 50 ms, because the splash may
		// post its next screen for later.
		for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next == null) {
			throw new AssertionError("the splash opened no screen");
		}
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		// The screen is built with the splash's intent so that its extras reach it.
		Activity activity = Robolectric.buildActivity(screen, next).setup().get();
		// This lets posted work run before the view is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		// createBitmap throws if the decor has zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory.
		File png = new File("target/screen.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + screen.getName());
		System.out.println("png: " + png);
	}
}
