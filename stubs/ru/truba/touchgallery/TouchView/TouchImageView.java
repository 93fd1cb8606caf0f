// Stand-in for TouchGallery's zoomable image: pinch or double tap zooms, drag pans when zoomed, an upward fling is reported.
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
	public interface OnFlingUpListener {
		void OnFlingUp(View view, int position);
	}

	private final Matrix matrix = new Matrix();
	private float scale = 1;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private OnFlingUpListener onFlingUpListener;
	private int position;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale > 1) {
					matrix.postTranslate(-dx, -dy);
					fit();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoom(scale > 1 ? 1 / scale : 2, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (scale <= 1 && vy < 0 && Math.abs(vy) > Math.abs(vx) && onFlingUpListener != null)
					onFlingUpListener.OnFlingUp(TouchImageView.this, position);
				return true;
			}
		});
	}

	/** Sets the listener of upward flings, which are reported with this page's position. */
	public void setOnFlingUpListener(OnFlingUpListener listener, int position) {
		onFlingUpListener = listener;
		this.position = position;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		reset();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (scale > 1 && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

	private void reset() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0)
			return;
		float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(s, s);
		scale = 1;
		fit();
	}

	private void zoom(float factor, float x, float y) {
		float target = Math.max(1, Math.min(4, scale * factor));
		matrix.postScale(target / scale, target / scale, x, y);
		scale = target;
		fit();
	}

	/** Centres the image where it is smaller than the view, else keeps its edges outside the view. */
	private void fit() {
		Drawable d = getDrawable();
		if (d == null)
			return;
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float shift(float from, float to, int size) {
		if (to - from <= size)
			return (size - (to - from)) / 2 - from;
		return from > 0 ? -from : to < size ? size - to : 0;
	}
}
