/*
 * Runs the app's launcher activity under Robolectric against the StubServer, follows it to
 * LoginActivity, prints that screen's visible texts and writes a PNG of its decor view. server()
 * comes first so the app's base URL points at the StubServer; native graphics mode and the fixed
 * screen qualifier give the drawing real pixels and a known size.
 */
package com.jalrator.hyt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrator.hyt.activity.common.AppStartActivity;
import com.jalrator.hyt.activity.common.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command of the README (not a test, kept out of the default test run): it starts the
 * replacement server on loopback and the app's launcher activity under Robolectric, lets it run
 * to the login screen, prints what that screen shows and saves a picture of it to
 * target/login-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRunner {

	@Test
	public void start() throws Exception {
		System.out.println("server: " + AppTestSupport.server().getBaseUrl());
		AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		// next waits up to 15 seconds for the launcher to start the login screen and fails if it
		// starts any other one.
		LoginActivity login = AppTestSupport.next(start, LoginActivity.class);
		System.out.println("screen: " + login.getClass().getSimpleName());
		print(login.getWindow().getDecorView());
		View root = login.getWindow().getDecorView();
		// Sized to the decor view as setup laid it out; a zero width or height would make
		// createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File out = new File("target/login-screen.png");
		out.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(out);
		// PNG is lossless, so the quality of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		System.out.println("picture: " + out.getAbsolutePath());
	}

	/**
	 * Depth-first walk that stops at any view that is not VISIBLE, skipping its whole subtree; it
	 * prints TextViews that have text and adds an EditText's hint in parentheses.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			String hint = v instanceof EditText && tv.getHint() != null ? " (" + tv.getHint() + ")" : "";
			if (tv.getText().length() > 0 || hint.length() > 0) {
				System.out.println("  " + v.getClass().getSimpleName() + ": " + tv.getText() + hint);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
