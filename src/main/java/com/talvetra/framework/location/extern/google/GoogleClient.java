/*
 * Obtains location fixes from the platform LocationManager, using either the GPS provider or the
 * network provider, and keys each request by a tag the caller supplies. Each start call first
 * cancels whatever is registered for that tag. It then creates a ProviderLocationListener bound to
 * the callback and mode, stores it in the listeners map and registers it for updates;
 * startLocating simply takes the network path. The listener forwards each non-null fix to the
 * callback and reports the result type to the configured event logger. cancel and cancelAll
 * unregister listeners and remove them from the map, which is the state all these methods share.
 */
package com.talvetra.framework.location.extern.google;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.talvetra.framework.location.LocaterType;
import com.talvetra.framework.location.LocationCallBack;
import com.talvetra.framework.location.LocationClient;
import com.talvetra.framework.location.LocationMode;
import com.talvetra.framework.location.LocationResultCode;
import com.talvetra.framework.location.extern.BaseLocationClient;
import com.talvetra.mmutil.log.Log4Android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 定位器
 */

public class GoogleClient extends BaseLocationClient {

	/**
	 * Holds the active listener for each tag. Because it is a ConcurrentHashMap it rejects null
	 * keys, so a null tag makes the start methods throw from put.
	 */
	private Map<Object, ProviderLocationListener> listeners = new ConcurrentHashMap<>();

	public GoogleClient(Context context)
	{
		super(context);
		// Fills the locationManager field inherited from BaseLocationClient; cancel and cancelAll
		// do nothing while that field is null.
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	/**
	 * Always delegates to network locating, whatever the log text says.
	 */
	@Override
	public void startLocating(Object tag, LocationCallBack locationCallBack) {
		Log4Android.getInstance().debug("[GoogleClient]getLocationByBoth called in "
				+ this.getClass().getSimpleName());

		// 直接使用网络获取位置
		startNetworkLocating(tag, locationCallBack);
	}

	@Override
	public void startGpsLocating(Object tag, LocationCallBack locationCallBack) {
		Log4Android.getInstance().debug("[GoogleClient]getLocationByGPS called in "
				+ this.getClass().getSimpleName());

		// Cancelling the tag's previous listener first keeps at most one registration per tag.
		cancel(tag);
		ProviderLocationListener listener = new ProviderLocationListener(
				locationCallBack, LocationMode.GPS);
		listeners.put(tag, listener);
		// A minTime of 0 and a minDistance of 0 ask for every update the provider sends, until the
		// tag is cancelled.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
				listener);
	}

	@Override
	public void startNetworkLocating(Object tag,
			LocationCallBack locationCallBack) {
		Log4Android.getInstance().debug("[GoogleClient]getLocationByNetwork called in "
				+ this.getClass().getSimpleName());

		cancel(tag);
		ProviderLocationListener listener = new ProviderLocationListener(
				locationCallBack, LocationMode.NETWORK);
		listeners.put(tag, listener);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,
				0, listener);
	}
	
	@Override
	public void cancel(Object tag) 
	{
		if(tag == null)
			return ;
		
		if (locationManager != null) {
			ProviderLocationListener listener = listeners.get(tag);
			if (listener != null) 
			{
				try {
					// Any failure here is caught and logged, so the map entry below is still
					// removed.
					locationManager.removeUpdates(listener);
				} catch (Throwable e) {
					Log4Android.getInstance().error(e);
				}
				listeners.remove(tag);
			}
		}
	}

	@Override
	public void cancelAll() {
		if (locationManager != null) {

			for (Map.Entry<Object,ProviderLocationListener> entry : listeners.entrySet()) {
				if(entry != null)
				{
					LocationListener listener = entry.getValue();
					if (listener != null) {
						try {
							locationManager.removeUpdates(listener);
						} catch (Throwable e) {
							Log4Android.getInstance().error(e);
						}
					}
				}
			}
			// The map is cleared only after the loop has tried to unregister each listener.
			listeners.clear();
		}
	}
	
	@Override
	public LocaterType getLocaterType() {
		return LocaterType.GOOGLE;
	}

	/**
	 * Binds one callback to the mode it was started with; the mode matters only for the
	 * event-logger result type.
	 */
	static class ProviderLocationListener implements LocationListener {

		private LocationCallBack callback;
		private LocationMode mode;

		public ProviderLocationListener(LocationCallBack callback, LocationMode mode) {
			this.callback = callback;
			this.mode = mode;
		}

		@Override
		public void onLocationChanged(Location loc) {
			// Null fixes are dropped. Errors from the callback or the logger are caught and
			// logged, so they never escape into the LocationManager's delivery.
			if (loc == null) {
				return;
			} else {
				try {

					Log4Android.getInstance().debug(
							"[GoogleClient]google receive a location: "
									+ loc.getLatitude() + "," + loc.getLongitude()
									+ "," + loc.getAccuracy() + "provider: " + loc.getProvider());
					callback.onResult(loc, false, LocationResultCode.RESULT_CODE_OK,
							LocaterType.GOOGLE);

					// A GPS listener logs 1 and a network listener logs 0.
					LocationClient.getConfiguration().getEventLogger().logLocationResultType(
							LocaterType.GOOGLE.getCode(),
							LocationMode.NETWORK != mode ? 1 : 0);

				} catch (Throwable e) {
					Log4Android.getInstance().error(e);
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}

}
