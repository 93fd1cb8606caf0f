// Stand-in for the Baidu Location SDK's client options (GPS and coordinate type do not change the stand-in's fix).
package com.baidu.location;

public class LocationClientOption {
	boolean isNeedAddress;

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	/**
	 * Ignored here, as is setCoorType, while the Baidu SDK uses them to turn on GPS and to choose
	 * the coordinate type.
	 */
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}
}
