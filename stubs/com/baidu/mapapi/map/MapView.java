// Stand-in for the Baidu Map SDK's map view: a plain background with the markers drawn on it; drag pans, tap clicks.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapView extends ViewGroup {
	private final BaiduMap map = new BaiduMap(this);
	private final int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		addView(new View(context));
		TextView logo = new TextView(context);
		logo.setText("Baidu");
		addView(logo);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * This and the zoom control and lifecycle calls below do nothing here, whereas the Baidu
	 * MapView shows its controls and pauses and resumes map rendering.
	 */
	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * Only drops the overlays here, while the Baidu MapView also frees its map engine.
	 */
	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (i == 0)
				child.layout(0, 0, r - l, b - t);
			else
				child.layout(0, b - t - child.getMeasuredHeight(), child.getMeasuredWidth(), b - t);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		for (Overlay overlay : map.overlays) {
			if (!(overlay instanceof Marker))
				continue;
			Marker marker = (Marker) overlay;
			Bitmap icon = marker.icon.getBitmap(getContext());
			PointF p = map.toScreen(marker.position);
			if (icon != null)
				canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.touched(event);
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = x;
				downY = lastY = y;
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				dragging |= Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop;
				if (dragging)
					map.pan(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
				if (!dragging)
					map.tap(x, y);
				break;
		}
		return true;
	}
}
