// Stand-in for the Baidu Map SDK's marker options (animation, z-index and dragging are not rendered).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	public enum MarkerAnimateType {
		grow
	}

	private LatLng position;
	private BitmapDescriptor icon;
	private Bundle extraInfo;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	/**
	 * zIndex, draggable and animateType are ignored here, while the Baidu SDK applies them to the
	 * marker.
	 */
	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions animateType(MarkerAnimateType type) {
		return this;
	}

	@Override
	Overlay create() {
		if (position == null || icon == null)
			throw new IllegalArgumentException("marker's position and icon can not be null");
		return new Marker(position, icon, extraInfo);
	}
}
