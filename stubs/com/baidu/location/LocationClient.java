// Stand-in for the Baidu Location SDK's client: the device's position and address come from the system properties
// hyt.location.lat/lng/province/city/district/street/streetNumber/address; one fix per start(), on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation();
			// The position comes from system properties with fixed defaults, never from GPS or
			// network positioning as in the Baidu SDK.
			location.latitude = Double.parseDouble(System.getProperty("hyt.location.lat", "39.9149"));
			location.longitude = Double.parseDouble(System.getProperty("hyt.location.lng", "116.4175"));
			if (option.isNeedAddress) {
				location.province = System.getProperty("hyt.location.province", "北京市");
				location.city = System.getProperty("hyt.location.city", "北京市");
				location.district = System.getProperty("hyt.location.district", "东城区");
				location.street = System.getProperty("hyt.location.street", "东长安街");
				location.streetNumber = System.getProperty("hyt.location.streetNumber", "1号");
				location.addrStr = System.getProperty("hyt.location.address",
						location.province + (location.city.equals(location.province) ? "" : location.city)
								+ location.district + location.street + location.streetNumber);
			}
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
				listener.onReceiveLocation(location);
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.post(fix);
	}

	public void stop() {
		handler.removeCallbacks(fix);
	}
}
