/*
 * Tests the single-image viewer and the gallery screen. The helpers write the shared PNG bytes to
 * a file, build a picker's result intent, send a fast upward swipe and wait for the viewer's
 * bitmap. The first test decodes the referral QR code from the viewer's bitmap and shows a picked
 * licence image. It then removes one of two car images by swiping up in the gallery and hands the
 * removal back to the account screen. The second test shows that a gallery built from
 * getImagesBundle keeps its images after the same swipe.
 */
package com.jalrator.hyt.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.carrier.AccountCarrierActivity;
import com.jalrator.hyt.activity.carrier.ReferActivity;
import com.jalrator.hyt.dto.DtoRefer;
import com.jalrator.hyt.view.ViewHScrollImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.newUser;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

	/**
	 * Writes to the activity's files directory under name, replacing any file there, and returns
	 * the path that the pickers and viewers are given.
	 */
	static String png(Activity act, String name) throws Exception {
		File f = new File(act.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(SysNoticeActivityTest.PNG);
		out.close();
		return f.getPath();
	}

	/**
	 * The result intent that an image picker returns: the chosen paths as a list extra under
	 * select_result.
	 */
	static Intent picked(String... paths) {
		return new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths)));
	}

	/**
	 * Down at y 500 and up at y 100 only 20 ms later: a 400 px upward move, at x 100 throughout.
	 */
	static void flingUp(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/**
	 * Waits for the viewer to set a drawable, since it loads asynchronously, and returns that
	 * drawable's bitmap; a drawable that is not a BitmapDrawable fails the cast.
	 */
	static Bitmap shown(final SingleTouchImageViewActivity act) {
		final ImageView img = (ImageView) act.findViewById(R.id.touchImg_img);
		await(() -> img.getDrawable() != null);
		return ((BitmapDrawable) img.getDrawable()).getBitmap();
	}

	@Test
	public void qrCodeImageAndGalleryFullScreen() throws Exception {
		server();
		Activity my = login(false, newUser(false), "123456");

		tap(my, R.id.myinfo_imgReferCode);
		ReferActivity refer = next(my, ReferActivity.class);
		final ListView lv = (ListView) refer.findViewById(R.id.refer_listview);
		// The refer list loads from the server, so the test waits for an adapter with at least one
		// row before clicking the first row.
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		SingleTouchImageViewActivity viewer = next(refer, SingleTouchImageViewActivity.class);
		Bitmap qr = shown(viewer);
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// what the eye sees: transparent pixels show the viewer's background
		int bg = ((ColorDrawable) viewer.findViewById(R.id.touchImg_img).getBackground()).getColor();
		// Alpha is the top byte of each ARGB int. A pixel with alpha 0, such as 0x00FFFFFF,
		// becomes bg, while 0xFF000000 is kept, so the reader sees the contrast that shows on
		// screen.
		for (int i = 0; i < px.length; i++)
			px[i] = px[i] >>> 24 == 0 ? bg : px[i];
		// The decoded text must equal the referee code of the first list row.
		assertEquals(((DtoRefer) lv.getAdapter().getItem(0)).getRefereeCode(), new QRCodeReader().decode(
				new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());

		tap(my, R.id.myinfo_imgAccount);
		AccountCarrierActivity acc = next(my, AccountCarrierActivity.class);
		tap(acc, R.id.account_imgDriveLicenseBg);
		// Tapping the licence background starts a picker, whose request is answered with RESULT_OK
		// and one written file; tapping the licence image then opens the viewer on a bitmap of
		// non-zero width.
		shadowOf(acc).receiveResult(shadowOf(acc).getNextStartedActivity(), Activity.RESULT_OK, picked(png(acc, "drive.png")));
		tap(acc, R.id.account_imgDriveLicense);
		assertTrue(shown(next(acc, SingleTouchImageViewActivity.class)).getWidth() > 0);

		String a = png(acc, "car1.png"), b = png(acc, "car2.png");
		ViewHScrollImage strip = (ViewHScrollImage) acc.findViewById(R.id.account_vsclCarImgs);
		tap(acc, R.id.hscol_imgAdd);
		// Both car images go into the strip, each in a FrameLayout tagged with its path; clicking
		// child 0 of a's frame opens the gallery.
		shadowOf(acc).receiveResult(shadowOf(acc).getNextStartedActivity(), Activity.RESULT_OK, picked(a, b));
		((FrameLayout) strip.findViewWithTag(a)).getChildAt(0).performClick();
		// peek leaves the intent queued for next() and keeps it, so the gallery's result can later
		// be delivered against the same request.
		Intent open = shadowOf(acc).peekNextStartedActivity();
		GalleryFileActivity gallery = next(acc, GalleryFileActivity.class);
		// In this gallery, swiping up on the first page removes it, leaving one page once the
		// looper has run for a second.
		flingUp(gallery.mViewPager.getChildAt(0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, gallery.mViewPager.getAdapter().getCount());
		gallery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back returns ResultCode with the removed paths, here just a; delivering that result to
		// the account screen drops a's frame from the strip and leaves only b.
		assertEquals(GalleryFileActivity.ResultCode, shadowOf(gallery).getResultCode());
		assertEquals(Arrays.asList(a), shadowOf(gallery).getResultIntent().getStringArrayListExtra(GalleryFileActivity.ImgRemovePaths));
		shadowOf(acc).receiveResult(open, GalleryFileActivity.ResultCode, shadowOf(gallery).getResultIntent());
		assertEquals(null, strip.findViewWithTag(a));
		assertEquals(Arrays.asList(b), strip.getImgPaths());
	}

	@Test
	public void readOnlyGalleryKeepsItsImagesOnFlingUp() throws Exception {
		server();
		Activity my = login(false, "chezhu", "123456");
		ArrayList<String> paths = new ArrayList<>(Arrays.asList(png(my, "a.png"), png(my, "b.png")));
		// A gallery started from getImagesBundle(paths, 0), rather than from the account strip,
		// keeps both pages after the same swipe.
		GalleryFileActivity gallery = Robolectric.buildActivity(GalleryFileActivity.class,
				new Intent().putExtras(GalleryFileActivity.getImagesBundle(paths, 0))).setup().get();
		flingUp(gallery.mViewPager.getChildAt(0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(2, gallery.mViewPager.getAdapter().getCount());
	}
}
