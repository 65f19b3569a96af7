/*
 * Stand-in for Baidu location's BDLocation (the SDK is served by no registry): one result of the
 * stand-in LocationClient. A network fix has type TypeNetWorkLocation (161); "no fix" has type
 * TypeCriteriaException (62), null city and province and the SDK's unknown coordinate 4.9E-324.
 */
package com.baidu.location;

public class BDLocation {

	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String province;

	BDLocation(int locType, double latitude, double longitude, String city, String province) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.province = province;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}
}
