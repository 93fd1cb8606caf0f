package com.jalrator.libfhcdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest {
	final Activity activity = Robolectric.setupActivity(Activity.class);
	final List<String> calls = new ArrayList<String>();
	final AlertDialogIF listener = new AlertDialogIF() {
		@Override
		public void onClickOk() {
			calls.add("ok");
		}

		@Override
		public void onClickCancel() {
			calls.add("cancel");
		}
	};

	@Test
	public void confirmDialogShowsTheTextAndClosesBeforeCallingBack() {
		AlertConfirmDialog dialog = AlertConfirmDialog.createDialog(activity, "发现新版本", listener);
		dialog.setButtonText("立即升级", "以后再说");
		dialog.show();
		assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.alertDialog_txt)).getText().toString());
		assertEquals("以后再说", ((TextView) dialog.findViewById(R.id.alertDialog_btnCancel)).getText().toString());
		dialog.findViewById(R.id.alertDialog_btnCancel).performClick();
		assertFalse(dialog.isShowing());
		AlertInfoDialog info = AlertInfoDialog.createDialog(activity, "不能连接,请稍后再试", listener, true);
		info.show();
		info.findViewById(R.id.alertDialog_btnOK).performClick();
		assertFalse(info.isShowing());
		assertEquals("[cancel, ok]", calls.toString());
	}
}
