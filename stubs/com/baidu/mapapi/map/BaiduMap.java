// Stand-in for the Baidu Map SDK's map controller: keeps overlays, map status and listeners; no tiles are rendered.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnPolylineClickListener {
		boolean onPolylineClick(Polyline polyline);
	}

	final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapView view;
	private LatLng target = new LatLng(39.915, 116.404);
	private float zoom = 12;
	private final List<OnMarkerClickListener> markerListeners = new ArrayList<OnMarkerClickListener>();
	private OnMapClickListener mapClickListener;
	private OnMapTouchListener mapTouchListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/**
	 * Empty here, whereas the Baidu SDK turns on its my-location layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.status.target != null)
			target = update.status.target;
		if (!Float.isNaN(update.status.zoom))
			zoom = Math.max(3, Math.min(21, update.status.zoom));
		view.invalidate();
	}

	/**
	 * Jumps at once through setMapStatus, with none of the Baidu SDK's animation.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlay.map = this;
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	void remove(Overlay overlay) {
		overlays.remove(overlay);
		overlay.map = null;
		view.invalidate();
	}

	public void clear() {
		for (Overlay overlay : overlays)
			overlay.map = null;
		overlays.clear();
		view.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		if (listener != null && !markerListeners.contains(listener))
			markerListeners.add(listener);
	}

	public void removeMarkerClickListener(OnMarkerClickListener listener) {
		markerListeners.remove(listener);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	/** Longitude degrees per pixel at the current zoom (256-pixel world at zoom 0). */
	private double degreesPerPixel() {
		return 360 / (256 * Math.pow(2, zoom));
	}

	PointF toScreen(LatLng p) {
		double d = degreesPerPixel();
		return new PointF((float) (view.getWidth() / 2f + (p.longitude - target.longitude) / d),
				(float) (view.getHeight() / 2f - (p.latitude - target.latitude) / (d * Math.cos(Math.toRadians(target.latitude)))));
	}

	LatLng fromScreen(float x, float y) {
		double d = degreesPerPixel();
		return new LatLng(target.latitude - (y - view.getHeight() / 2f) * d * Math.cos(Math.toRadians(target.latitude)),
				target.longitude + (x - view.getWidth() / 2f) * d);
	}

	void touched(MotionEvent event) {
		if (mapTouchListener != null)
			mapTouchListener.onTouch(event);
	}

	void pan(float dx, float dy) {
		target = fromScreen(view.getWidth() / 2f - dx, view.getHeight() / 2f - dy);
		view.invalidate();
	}

	void tap(float x, float y) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (!(overlays.get(i) instanceof Marker))
				continue;
			Marker marker = (Marker) overlays.get(i);
			Bitmap icon = marker.icon.getBitmap(view.getContext());
			PointF p = toScreen(marker.position);
			if (icon != null && Math.abs(x - p.x) <= icon.getWidth() / 2f && y <= p.y && y >= p.y - icon.getHeight()) {
				for (OnMarkerClickListener listener : new ArrayList<OnMarkerClickListener>(markerListeners))
					if (listener.onMarkerClick(marker))
						break;
				return;
			}
		}
		if (mapClickListener != null)
			mapClickListener.onMapClick(fromScreen(x, y));
	}
}
