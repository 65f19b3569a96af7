/*
 * Stand-in for Baidu location's LocationClient (the SDK is served by no registry). It stands in for
 * the device, which has no GPS here: start() and requestLocation() each deliver, on the main
 * thread, the last known fix to onReceiveLocation of every registered listener. That fix comes
 * from the system properties baidu.location.latitude, baidu.location.longitude,
 * baidu.location.city and baidu.location.province (read at delivery; a fix when any is set, an
 * unset coordinate being the SDK's unknown value 4.9E-324); with none set, the listeners get a
 * "no fix" BDLocation (see BDLocation). There is one delivery per call, not one per scan span;
 * after stop(), requestLocation() delivers nothing, and an unregistered listener gets no later fix.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/** The options change nothing here (see LocationClientOption). */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	/** 0 when a location is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		final BDLocation location = lastKnownFix();
		final List<BDLocationListener> targets = new ArrayList<BDLocationListener>(listeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : targets) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private static BDLocation lastKnownFix() {
		String latitude = System.getProperty("baidu.location.latitude");
		String longitude = System.getProperty("baidu.location.longitude");
		String city = System.getProperty("baidu.location.city");
		String province = System.getProperty("baidu.location.province");
		if (latitude == null && longitude == null && city == null && province == null) {
			return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, null, null);
		}
		return new BDLocation(BDLocation.TypeNetWorkLocation, coordinate(latitude), coordinate(longitude), city,
				province);
	}

	private static double coordinate(String value) {
		return value == null ? Double.MIN_VALUE : Double.parseDouble(value.trim());
	}
}
