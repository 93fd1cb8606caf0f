/*
 * Renders text as a QR code bitmap with ZXing's QRCodeWriter, using UTF-8 and the builder's
 * margin. Each module of the resulting bit matrix is copied into an ARGB pixel array in one of two
 * colours. Builder holds defaults and copies them into the encoder at build time. encode can
 * override the width and height for each call.
 */
package com.jalrator.libzxing;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a text as a QR code bitmap in the colours, quiet zone (padding, in modules) and size that
 * the Builder gives.
 */
public class ZxingEncoder {
	/**
	 * Fixed at build time; later Builder changes do not affect an encoder already built.
	 */
	private int backgroundColor, codeColor, padding, width, height;

	private ZxingEncoder(Builder b) {
		backgroundColor = b.backgroundColor;
		codeColor = b.codeColor;
		padding = b.padding;
		width = b.width;
		height = b.height;
	}

	public Bitmap encode(String content) {
		return encode(content, width, height);
	}

	/**
	 * @return the QR code of content, or null when it cannot be encoded
	 */
	public Bitmap encode(String content, int width, int height) {
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// MARGIN is the quiet zone in modules, not pixels.
		hints.put(EncodeHintType.MARGIN, padding);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (WriterException e) {
			// A WriterException gives null; other exceptions propagate.
			return null;
		}
		// The writer may return a matrix larger than requested when the code needs more modules
		// than the size allows, so the bitmap size is read from the matrix.
		int w = matrix.getWidth(), h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major order: pixel (x, y) goes to y * w + x, as createBitmap expects with a
				// stride of w.
				pixels[y * w + x] = matrix.get(x, y) ? codeColor : backgroundColor;
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	public static class Builder {
		/**
		 * These defaults apply to every setter left uncalled.
		 */
		private int backgroundColor = 0xFFFFFFFF, codeColor = 0xFF000000, padding = 4, width = 200, height = 200;

		public Builder setBackgroundColor(int color) {
			backgroundColor = color;
			return this;
		}

		public Builder setCodeColor(int color) {
			codeColor = color;
			return this;
		}

		public Builder setOutputBitmapPadding(int padding) {
			this.padding = padding;
			return this;
		}

		public Builder setOutputBitmapWidth(int width) {
			this.width = width;
			return this;
		}

		public Builder setOutputBitmapHeight(int height) {
			this.height = height;
			return this;
		}

		public ZxingEncoder build() {
			return new ZxingEncoder(this);
		}
	}
}
