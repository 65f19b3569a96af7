/*
 * Stand-in for Baidu location's BDLocationListener (the SDK is served by no registry): receives
 * the fixes that the stand-in LocationClient delivers.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
