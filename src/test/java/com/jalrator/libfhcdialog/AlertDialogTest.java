/*
 * Checks the confirm, info and hint dialogs. The shared listener records ok and cancel in calls,
 * so the order of callbacks can be compared as one string. Confirm and info dialogs must already
 * be closed when their callback runs, even when a later dialog of the same kind has been created
 * and shown. The hint dialog must close on its own after a delay.
 */
package com.jalrator.libfhcdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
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
		// The dialog must already be hidden when the next assertion runs, and cancel becomes the
		// first entry in calls.
		dialog.findViewById(R.id.alertDialog_btnCancel).performClick();
		assertFalse(dialog.isShowing());
		AlertInfoDialog info = AlertInfoDialog.createDialog(activity, "不能连接,请稍后再试", listener, true);
		info.show();
		info.findViewById(R.id.alertDialog_btnOK).performClick();
		assertFalse(info.isShowing());
		assertEquals("[cancel, ok]", calls.toString());
	}

	@Test
	public void eachDialogClosesItselfWhenAnotherWasCreatedAfterIt() {
		AlertConfirmDialog first = AlertConfirmDialog.createDialog(activity, "删除该货源?", listener);
		first.show();
		AlertConfirmDialog second = AlertConfirmDialog.createDialog(activity, "发现新版本", listener);
		second.show();
		first.findViewById(R.id.alertDialog_btnCancel).performClick();
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		AlertInfoDialog info = AlertInfoDialog.createDialog(activity, "已保存", listener, true);
		info.show();
		// This second info dialog is never kept, so only the earlier one is checked after its OK
		// click.
		AlertInfoDialog.createDialog(activity, "已提交", listener, true).show();
		info.findViewById(R.id.alertDialog_btnOK).performClick();
		assertFalse(info.isShowing());

		SimpleHintDialog hint = SimpleHintDialog.createDialog(activity, "已保存", android.R.drawable.ic_dialog_info);
		hint.show();
		// One second passes before the second hint is shown. The 3.5 seconds in all since the
		// first hint appeared must be enough for it to have closed on its own, despite the newer
		// hint.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		SimpleHintDialog.createDialog(activity, "已提交", android.R.drawable.ic_dialog_info).show();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertFalse(hint.isShowing());
	}
}
