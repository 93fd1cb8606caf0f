/*
 * Checks that a referral code scanned by the camera screen ends up in My Info's referral field.
 * frame() builds camera preview frames that show either a rendered QR code or nothing. The test
 * hands these frames straight to the QRCodeReaderView's preview callback. A blank frame must leave
 * the scanner open, while a coded frame must finish it with Result_QRCodeScan and the text, which
 * is then delivered back to the requesting screen.
 */
package com.jalrator.hyt.activity.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalrator.hyt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.jalrator.hyt.AppTestSupport.click;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.newUser;
import static com.jalrator.hyt.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QRCodeScanActivityTest {

	/** A preview frame (NV21) of the camera that sees the QR code of text, or a blank page. */
	static byte[] frame(Camera.Size size, String text) throws Exception {
		// The code is drawn as an n by n square in the top-left corner, n being the shorter side:
		// for a 640x480 preview, n is 480.
		int n = Math.min(size.width, size.height);
		BitMatrix m = text == null ? new BitMatrix(n) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, n, n);
		// NV21 is a full-size luma plane followed by chroma taking width*height/2 bytes: for
		// 640x480 that is 307200 + 153600 = 460800 bytes.
		byte[] f = new byte[size.width * size.height * 3 / 2];
		// 128 leaves the chroma neutral, and the loop below writes only the luma plane.
		Arrays.fill(f, (byte) 128);
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				f[y * size.width + x] = x < n && y < n && m.get(x, y) ? 0 : (byte) 255;
		return f;
	}

	@Test
	public void scannedCodeComesBackToMyInfo() throws Exception {
		server();
		Activity my = login(false, newUser(false), "123456");
		click(my, R.id.myinfo_imgReferScan);
		// peek keeps the scan request so that its result can be delivered back to the same screen
		// below.
		Intent open = shadowOf(my).peekNextStartedActivity();
		QRCodeScanActivity scan = next(my, QRCodeScanActivity.class);
		QRCodeReaderView view = (QRCodeReaderView) scan.findViewById(R.id.qrdecoderview);
		// The camera delivers a preview frame that shows the code to the view's preview callback.
		Camera camera = Camera.open();
		// Frames are built at the camera's own preview size, the same camera that is passed with
		// each frame.
		Camera.Size size = camera.getParameters().getPreviewSize();
		view.onPreviewFrame(frame(size, null), camera);
		assertFalse(scan.isFinishing());
		view.onPreviewFrame(frame(size, "HYTREF88"), camera);
		assertTrue(scan.isFinishing());
		assertEquals(QRCodeScanActivity.Result_QRCodeScan, shadowOf(scan).getResultCode());
		shadowOf(my).receiveResult(open, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals("HYTREF88", ((EditText) my.findViewById(R.id.myinfo_edtRefer)).getText().toString());
	}
}
