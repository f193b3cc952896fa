/*
 * Static helpers for checking, measuring and describing coordinates. The validity checks reject
 * out-of-range values and the exact point (0, 0). Distances come from Android's
 * Location.distanceBetween and are turned into kilometre text, using labels from the shared
 * LocationClient configuration. A rough mainland-China test combines several latitude/longitude
 * boxes with a Taiwan box that is checked first and excludes its points.
 */
package com.talvetra.framework.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.talvetra.mmutil.app.AppContext;

import java.text.DecimalFormat;

/**
 * <br>
 */
public class LocationUtil
{
    /**
     * Created lazily on the first isGpsEnabled call from the global application context, then
     * reused for every later call.
     */
    private static LocationManager locationManager;

    public static boolean isValidLocation(Location location)
    {
        if (location == null)
            return false;
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        // The exact point (0, 0) is rejected along with anything outside ±90 latitude or ±180
        // longitude; (0, 12.5) still passes.
        if ((lat == 0 && lng == 0) || lat < -90 || lat > 90 || lng < -180 || lng > 180)
            return false;
        return true;
    }
    
    // 当前gps是否可用
    public static boolean isGpsEnabled()
    {
        if (locationManager == null)
        {
            locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    
    /**
     * 获取两点间的距离(米)
     */
    public static float distanceMeters(double lat1, double lng1, double lat2, double lng2)
    {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }
    
    /**
     * 两点间距离(km)的文案 <br>
     * 距离值 -1 表示无效距离, -2 表示隐身
     */
    public static String formatDistance(double lat1, double lng1, double lat2, double lng2)
    {
        float distance = distanceMeters(lat1, lng1, lat2, lng2);
        if (distance == -1)
        {
        	return LocationClient.configuration.unknownName;
        }
        if (distance == -2)
        {
            return LocationClient.configuration.hiddenName;
        }
        // The metre result is converted to kilometres first; e.g. 2500 m gives "2.50km" and 150000
        // m gives "150km".
        return formatKilometers(distance / 1000) + "km";
    }
    
    private static String formatKilometers(float km)
    {
        DecimalFormat df;
        // At 100 km and above the fraction is dropped, and below it two decimals are kept. The
        // absolute value is formatted, so a negative input shows no sign.
        if (km >= 100)
            df = new DecimalFormat("0");
        else
            df = new DecimalFormat("0.00");
        return df.format(Math.abs(km));
    }
    
    /**
     * Taiwan must be tested first because its box lies inside the eastern box, so a point such as
     * (23.5, 121.0) would otherwise count as inside. All boxes are plain rectangles, so results
     * near their edges are approximate.
     */
    public static boolean isInChina(double latitude, double longitude)
    {
        // 如果在台湾则不是大陆
        if (isInTaiwan(latitude, longitude))
            return false;
        else if (isInEasternChina(latitude, longitude) ||
            isInInnerMongolia(latitude, longitude) ||
            isInNortheastChina(latitude, longitude) ||
            isInWesternChina(latitude, longitude))
            return true;
        else
            return false;
    }
    
    public static boolean isValidCoordinate(double lat, double lng)
    {
        return !((lat == 0 && lng == 0) || lat < -90 || lat > 90 || lng < -180 || lng > 180);
    }
    
    private static boolean isInNortheastChina(double latitude, double longitude)
    {
        // 中国东北
        return latitude >= 38.754083 && latitude <= 53.722717 && longitude >= 115.488281 && longitude <= 135.878906;
    }
    
    private static boolean isInInnerMongolia(double latitude, double longitude)
    {
        // 中国内蒙古
        return latitude >= 38.548165 && latitude <= 43.229195 && longitude >= 96.262207 && longitude <= 115.620117;
    }
    
    private static boolean isInEasternChina(double latitude, double longitude)
    {
        // 中国东部。距离较开，有漏掉的部分
        return latitude >= 18.064924 && latitude <= 39.673370 && longitude >= 96.723633 && longitude <= 123.046875;
    }
    
    private static boolean isInWesternChina(double lat, double lng)
    {
        // 中国西部
        return lat >= 27.527758 && lat <= 49.439557 && lng >= 73.469696 && lng <= 96.899414;
    }
    
    private static boolean isInTaiwan(double lat, double lng)
    {
        // 台湾
        return lat >= 21.749296 && lat <= 25.363882 && lng >= 119.998169 && lng <= 122.288818;
    }
}
