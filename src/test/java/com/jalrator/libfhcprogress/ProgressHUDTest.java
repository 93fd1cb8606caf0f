/*
 * Shows a ProgressHUD over a started activity and checks that its R.id.message view shows the
 * given text and then whatever is passed to setText.
 */
package com.jalrator.libfhcprogress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressHUDTest {

	@Test
	public void hudShowsItsMessageAndTakesNewText() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ProgressHUD hud = ProgressHUD.show(activity, "正在加载…", true, false, null);
		TextView message = (TextView) hud.findViewById(R.id.message);
		assertTrue(hud.isShowing());
		assertEquals("正在加载…", message.getText().toString());
		hud.setText("35%");
		// setText changes the same TextView in place, so the reference taken earlier sees the new
		// text.
		assertEquals("35%", message.getText().toString());
	}
}
