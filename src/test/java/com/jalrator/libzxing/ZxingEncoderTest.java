/*
 * Encodes text with ZxingEncoder and reads it back with ZXing's QRCodeReader, checking both the
 * bitmap size and that the text survives the round trip, Chinese characters included.
 */
package com.jalrator.libzxing;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ZxingEncoderTest {

	private static String decode(Bitmap bm) throws Exception {
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		// getPixels fills px row by row as ARGB ints, with a stride equal to the width, which is
		// the layout RGBLuminanceSource reads.
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText();
	}

	@Test
	public void codeDecodesBackAtTheAskedSize() throws Exception {
		ZxingEncoder encoder = new ZxingEncoder.Builder().setBackgroundColor(0xFFFFFFFF).setCodeColor(0xFF000000)
				.setOutputBitmapPadding(2).setOutputBitmapWidth(200).setOutputBitmapHeight(200).build();
		Bitmap bm = encoder.encode("推荐码HYT2024");
		assertEquals(200, bm.getWidth());
		assertEquals("推荐码HYT2024", decode(bm));
		// The width and height passed here override the builder's 200 x 200 for this call only.
		Bitmap big = encoder.encode("HYT", 500, 400);
		assertEquals(500, big.getWidth());
		assertEquals(400, big.getHeight());
		assertEquals("HYT", decode(big));
	}
}
