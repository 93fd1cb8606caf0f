/*
 * A zoomable image view. Both constructors set the MATRIX scale type. fitView fits the whole image
 * into the view and resets the zoom to 1. Pinch gestures scale the shared matrix about the pinch
 * point, between 1x and 4x, and drags translate it. After every change fitInside moves the image
 * back so it is centred or covers the view edges. Touch events go to both detectors.
 */
package com.jalrator.libfhcimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen image: fitted to the view, pinch zooms (1x to 4x), drags while zoomed. Taps go to the
 * OnDoubleTapListener set by the caller.
 */
public class TouchImageView extends ImageView {
	static final float MAX_SCALE = 4f;
	final Matrix matrix = new Matrix();
	final RectF rect = new RectF();
	/**
	 * Zoom relative to the fitted size; it always stays between 1 and MAX_SCALE.
	 */
	float scale = 1f;
	GestureDetector gestures;
	ScaleGestureDetector scaler;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The new zoom is clamped, and the matrix is scaled by the ratio to the old zoom.
				// Example: at 3.5 with factor 1.5 the target 5.25 becomes 4, so the matrix scales
				// by 4/3.5.
				float s = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				matrix.postScale(s / scale, s / scale, detector.getFocusX(), detector.getFocusY());
				scale = s;
				fitInside();
				return true;
			}
		});
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The detector gives how far the finger moved since the last event, so the image
				// moves the opposite way by that distance.
				matrix.postTranslate(-distanceX, -distanceY);
				fitInside();
				return true;
			}
		});
	}

	public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
		gestures.setOnDoubleTapListener(listener);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A new bitmap resets the zoom and fit.
		fitView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitView();
	}

	void fitView() {
		Drawable d = getDrawable();
		// Nothing can be fitted before there is a drawable and the view has a size; onSizeChanged
		// calls this again once it does.
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		scale = 1f;
		setImageMatrix(matrix);
	}

	/** Centres an image smaller than the view and keeps a larger one's edges at the view's. */
	void fitInside() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// Maps the image bounds through the matrix to get where the image now lies on screen.
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	static float shift(float start, float end, int size) {
		// A side that fits is centred. Example: size 1000, start 100, end 700 gives 100, which
		// moves the image to 200 to 800. A larger side is moved so no gap shows: start 50 gives
		// -50, and start -600 with end 900 gives 100.
		if (end - start <= size) {
			return (size - end - start) / 2;
		}
		return start > 0 ? -start : end < size ? size - end : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaler.onTouchEvent(event);
		gestures.onTouchEvent(event);
		// Returning true keeps all later events of the gesture coming to this view.
		return true;
	}
}
