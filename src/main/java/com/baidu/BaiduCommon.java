/*
 * Singleton whose first creation starts a Baidu location client; its listener keeps overwriting
 * the latest fix and, when a fix carries a city, a copy of its address parts, and the getters hand
 * out whatever the last callback stored. Push is started separately through initBaiduPush, and the
 * listener kept here is set by BaseApp before it starts push, so the listener is in place when
 * push reports its start.
 */
package com.baidu;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalrator.hyt.BaseApp;

/**
 * App-wide Baidu helper: keeps the latest location fix with its address, starts Baidu push and
 * holds the listener that BaiduPushMessageReceiver hands the push events to.
 */
public class BaiduCommon {
	/**
	 * Callbacks for push events; BaseApp's implementation only records the user and channel ids
	 * from onPushStarted and leaves the other three empty.
	 */
	public interface PushMessageReceiverListener {
		void onPushStarted(String userId, String channelId);

		void onMessage(String message, String customContentString);

		void onNotificationClicked(String customContentString);

		void onNotificationArrived(String customContentString);
	}

	private static final String PUSH_API_KEY = "YOUR_BAIDU_PUSH_KEY";
	private static BaiduCommon instance;
	/**
	 * Starts as an empty BDLocation rather than null, so getBDLocation never returns null; each
	 * non-null fix replaces it whole.
	 */
	private BDLocation bdLocation = new BDLocation();
	/**
	 * Only updated by fixes that have a city, so it can lag behind bdLocation when a later fix
	 * comes without an address.
	 */
	private ReverseGeoCodeResult.AddressComponent addressComponent;
	private PushMessageReceiverListener pushMessageReceiverListener;

	private BaiduCommon() {
		// Uses the application from BaseApp.instance, so the singleton must not be created before
		// BaseApp.onCreate has set it.
		LocationClient client = new LocationClient(BaseApp.instance);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null)
					return;
				bdLocation = location;
				// A fix without a city keeps the previous addressComponent instead of clearing it.
				if (location.getCity() != null) {
					ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
					address.province = location.getProvince();
					address.city = location.getCity();
					address.district = location.getDistrict();
					address.street = location.getStreet();
					address.streetNumber = location.getStreetNumber();
					addressComponent = address;
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		// Asks for address data with each fix, which the city check in the listener depends on.
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		// Coordinates are reported in the bd09ll system used by Baidu maps.
		option.setCoorType("bd09ll");
		client.setLocOption(option);
		client.start();
	}

	/** The first call starts locating the device, so the application calls it at start-up. */
	public static synchronized BaiduCommon getInstance() {
		if (instance == null)
			instance = new BaiduCommon();
		return instance;
	}

	public static void initBaiduPush(BaseApp app) {
		// Registers with push by API key; the user and channel ids arrive later through the
		// listener's onPushStarted.
		PushManager.startWork(app, PushConstants.LOGIN_TYPE_API_KEY, PUSH_API_KEY);
	}

	/** The latest fix; before the first one arrives, a location at 0,0 without address. */
	public BDLocation getBDLocation() {
		return bdLocation;
	}

	/** The address parts of the latest fix, or null until a fix with an address arrived. */
	public ReverseGeoCodeResult.AddressComponent getAddressComponent() {
		return addressComponent;
	}

	public PushMessageReceiverListener getPushMessageReceiverListener() {
		return pushMessageReceiverListener;
	}

	public void setPushMessageReceiverListener(PushMessageReceiverListener listener) {
		pushMessageReceiverListener = listener;
	}
}
