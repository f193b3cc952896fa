/*
 * Mutable holder for one location result: coordinates, accuracy, a corrected flag, two type codes
 * and an optional fallback GeoLocation. Unset numbers start at -1, and
 * LocationClient.locateSyncCore treats a latitude or longitude of -1 as "no result yet".
 */
package com.talvetra.framework.location;

public class GeoLocation {

	/**
	 * -1 serves as the not-set marker, so a real coordinate of exactly -1 looks unset to code
	 * checking for it.
	 */
	private double latitude = -1;
	private double longitude = -1;
	private boolean corrected = false;
	private float accuracy = -1;

	private int locType = -1;
	private int locaterType = -1;
	/**
	 * locateSyncCore stores the uncorrected provider fix here after converting a location.
	 */
	private GeoLocation fallback = null;

	public GeoLocation() {
	}

	/**
	 * Leaves corrected false and both type codes at -1.
	 */
	public GeoLocation(double latitude, double longitude, float accuracy) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
	}

	public GeoLocation(double latitude, double longitude, float accuracy, boolean fixed) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.corrected = fixed;
	}

	public int getLocaterType() {
		return locaterType;
	}

	public void setLocaterType(int locaterType) {
		this.locaterType = locaterType;
	}

	public GeoLocation getFallback() {
		return fallback;
	}

	public void setFallback(GeoLocation fallback) {
		this.fallback = fallback;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public  void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 返回精度
	 *
	 * @return
	 */
	public float getAccuracy() {
		return accuracy;
	}

	public  void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	/**
	 * 是否纠偏
	 *
	 * @return
	 */
	public boolean isCorrected() {
		return corrected;
	}

	public void setCorrected(boolean corrected) {
		this.corrected = corrected;
	}

	@Override
	public String toString() {
		// Omits locaterType and fallback.
		return "GeoLocation [latitude=" + latitude + ", longitude="
				+ longitude + ", corrected=" + corrected + ", accuracy=" + accuracy + ", locType=" + locType  +"]";
	}
}
