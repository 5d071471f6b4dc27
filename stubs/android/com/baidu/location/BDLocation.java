/*
 * Stand-in for Baidu's location SDK, which is not served: a fix from Android's own location
 * service, with its province from Android's geocoder.
 */
package com.baidu.location;

public class BDLocation {

	/**
	 * Holds only the province, unlike Baidu's BDLocation.
	 */
	private final String province;

	public BDLocation(String province) {
		this.province = province;
	}

	public String getProvince() {
		return province;
	}
}
