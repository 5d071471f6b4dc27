/*
 * Stand-in for Baidu's location SDK, which is not served. Only the update interval is used;
 * Android's location service gives no choice of coordinate system or accuracy mode here.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int millis) {
		scanSpan = millis;
	}

	/**
	 * Ignored here; the province is always looked up, unlike Baidu's option.
	 */
	public void setIsNeedAddress(boolean need) {
	}
}
