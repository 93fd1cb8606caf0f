// Stand-in for the Baidu Search SDK's driving route: length in metres and time in seconds.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {
	private final int distance, duration;

	DrivingRouteLine(int distance, int duration) {
		this.distance = distance;
		this.duration = duration;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}
}
