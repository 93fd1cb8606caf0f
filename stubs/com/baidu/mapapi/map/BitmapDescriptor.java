// Stand-in for the Baidu Map SDK's marker icon: a bitmap, or a drawable resource drawn on first use.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
	private Bitmap bitmap;
	private final int resId;

	BitmapDescriptor(Bitmap bitmap, int resId) {
		this.bitmap = bitmap;
		this.resId = resId;
	}

	Bitmap getBitmap(Context context) {
		if (bitmap == null && resId != 0) {
			Drawable d = context.getResources().getDrawable(resId);
			int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48;
			int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			d.setBounds(0, 0, w, h);
			d.draw(new Canvas(bitmap));
		}
		return bitmap;
	}
}
