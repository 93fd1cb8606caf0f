/*
 * Draws a filled disc centred in the view, with a pie slice over it whose sweep is the progress
 * value in degrees. Each setter stores its value and calls postInvalidate, which can also be
 * called from a background thread.
 */
package com.jalrator.libview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Round upload progress: a disc in the background colour with a pie of `progress` degrees (0..360,
 * clockwise from 12 o'clock) in the foreground colour.
 */
public class PieProgress extends View {
	int bgColor = Color.WHITE;
	int fgColor = Color.GRAY;
	int progress;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final RectF oval = new RectF();

	public PieProgress(Context context) {
		super(context);
	}

	@Override
	public void setBackgroundColor(int color) {
		bgColor = color;
		postInvalidate();
	}

	public void setForegroundColor(int color) {
		fgColor = color;
		postInvalidate();
	}

	public void setProgress(int degrees) {
		progress = degrees;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side so the disc fits; in a 200 by 120 view, r is 60 and
		// the oval spans x 40 to 160.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		paint.setColor(bgColor);
		canvas.drawOval(oval, paint);
		paint.setColor(fgColor);
		// The sweep starts at -90 degrees, the top, and runs clockwise; useCenter closes it
		// through the centre into a wedge. Progress 90 fills the top-right quarter.
		canvas.drawArc(oval, -90, progress, true, paint);
	}
}
