/*
 * Runs one location request against network and GPS providers supplied by subclasses and merges
 * them into a single answer for the caller's callback. requestLocation refuses to start without a
 * network, starts the providers chosen by the option's mode, and gives each provider a callback
 * that stores its location, cancels both requests and wakes a timeout task through a shared lock.
 * That task, submitted to a thread pool, waits up to the configured timeout and reports the last
 * stored GPS location if there is one, otherwise the last network location, otherwise failure; it
 * then cancels both requests and calls release(). getLastKnownLocation answers from the system's
 * cached fixes without starting anything.
 */
package com.talvetra.framework.location.extern;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.talvetra.framework.location.ILocationClient;
import com.talvetra.framework.location.LocaterType;
import com.talvetra.framework.location.LocationCallBack;
import com.talvetra.framework.location.LocationClient;
import com.talvetra.framework.location.LocationMode;
import com.talvetra.framework.location.LocationOption;
import com.talvetra.framework.location.LocationResultCode;
import com.talvetra.framework.location.exception.LocationNetworkException;
import com.talvetra.mmutil.NetUtils;
import com.talvetra.mmutil.log.Log4Android;
import com.talvetra.mmutil.task.ThreadUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 自定义LocationClient, 实现组合定位模式 Network, GPS
 * <br>
 */
public abstract class BaseLocationClient implements ILocationClient
{

    /**
     * Created lazily by getLastKnownLocation from the context given to the constructor.
     */
    protected LocationManager locationManager;

    protected Context context;

    public BaseLocationClient(Context context)
    {
        this.context = context;
    }

    @Override
    public void requestLocation(Object requestId, final LocationOption option, final LocationCallBack callBack) throws Exception
    {
        // The check runs before any provider starts, so a missing network aborts the whole request
        // with the configured message and this request's callback is never called.
        if (!NetUtils.isNetworkAvailable())
        {
            throw new LocationNetworkException(LocationClient.getConfiguration().getNetworkErrorMessage());
        }
        // 结果集合
        final List<Location> networkResult = new CopyOnWriteArrayList<Location>();
        // CopyOnWriteArrayList lets provider callbacks add entries while the timeout task reads
        // sizes and elements without extra locking.
        final List<Location> gpsResult = new CopyOnWriteArrayList<Location>();

        // 定位请求标识
        final String reuestGpsKey = requestId.toString() + LocationMode.GPS;
        // Mode names are appended to the request id, e.g. request id "r1" gives "r1GPS" and
        // "r1NETWORK", so the two provider requests carry separate keys.
        final String reuestNetworkKey = requestId.toString() + LocationMode.NETWORK;

        // 同步
        final Object lock = new Object();

        // BOTH enables both branches; NETWORK or GPS alone skips the other provider entirely.
        if (LocationMode.NETWORK == option.getLocationMode() || LocationMode.BOTH == option.getLocationMode())
        {
            try
            {
                // A failure while starting is only logged, so the GPS branch and the timeout task
                // still run; if no provider starts, the task ends with RESULT_CODE_FAILED once the
                // timeout passes.
                startNetworkLocating(reuestNetworkKey, new LocationCallBack()
                {

                    @Override
                    public void onResult(Location location, boolean canRequestPhotoSite, LocationResultCode resultCode, LocaterType locaterType)
                    {
                        if (location != null)
                        {
                            networkResult.add(location);
                        }
                        // Any stored location ends the search early: both provider requests are
                        // cancelled and the waiting task is woken instead of running to the full
                        // timeout.
                        if (networkResult.size() > 0)
                        {
                            // 取消定位请求 gps 及 网络
                            try
                            {
                                cancelRequest(reuestNetworkKey);
                                cancelRequest(reuestGpsKey);
                            } catch (Throwable e)
                            {
                                Log4Android.getInstance().error(e);
                            }
                            // If this runs before the timeout task reaches wait(), that task
                            // finds the stored result and does not wait.
                            synchronized (lock)
                            {
                                lock.notify();
                            }
                        }
                    }
                });
            } catch (Throwable e)
            {
                Log4Android.getInstance().error(e);
            }

        }

        if (LocationMode.GPS == option.getLocationMode() || LocationMode.BOTH == option.getLocationMode())
        {
            try
            {
                // Works like the network branch but stores into gpsResult, which the timeout task
                // prefers over network results.
                startGpsLocating(reuestGpsKey, new LocationCallBack()
                {

                    @Override
                    public void onResult(Location location, boolean canRequestPhotoSite, LocationResultCode resultCode, LocaterType locaterType)
                    {
                        {
                            if (location != null)
                            {
                                gpsResult.add(location);
                            }
                            if (gpsResult.size() > 0)
                            {
                                // 取消定位请求 gps 及 网络
                                try
                                {
                                    cancelRequest(reuestNetworkKey);
                                    cancelRequest(reuestGpsKey);
                                } catch (Exception e)
                                {
                                    Log4Android.getInstance().error(e);
                                }
                                synchronized (lock)
                                {
                                    lock.notify();
                                }
                            }
                        }
                    }
                });

            } catch (Throwable e)
            {
                Log4Android.getInstance().error(e);
            }
        }

        // 超时任务
        ThreadUtils.execute(2, new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (lock)
                {
                	// Photo-site requests are marked unavailable only when the subclass reports
                	// the GOOGLE locater type.
                	boolean canRequestPhotoSite = !(getLocaterType() == LocaterType.GOOGLE);
                    // Set just before each callback, so that if the caller's onResult throws, the
                    // catch block does not report a second, failing result.
                    boolean resultDelivered = false;
                    try
                    {
                        // wait releases the lock, so callbacks can notify. The default bound is
                        // 60000 ms. A result stored before this point needs no wait.
                        if (networkResult.size() == 0 && gpsResult.size() == 0)
                        {
                            lock.wait(LocationClient.getConfiguration().getTimeoutMillis());
                        }
                        if (networkResult.size() > 0 || gpsResult.size() > 0)
                        {
                            // 定位成功
                            Location location = gpsResult.size() > 0 ? gpsResult.get(gpsResult.size() - 1) : networkResult.get(networkResult.size() - 1);
                            resultDelivered = true;
                            callBack.onResult(location, canRequestPhotoSite, LocationResultCode.RESULT_CODE_OK, getLocaterType());
                        }
                        else
                        {
                            // 定位失败,超时返回
                            resultDelivered = true;
                            callBack.onResult(null, canRequestPhotoSite, LocationResultCode.RESULT_CODE_FAILED, getLocaterType());
                        }
                    } catch (Exception e)
                    {
                        Log4Android.getInstance().error(e);
                        if (!resultDelivered)
                        {
                            callBack.onResult(null, canRequestPhotoSite, LocationResultCode.RESULT_CODE_FAILED, getLocaterType());
                        }
                    } finally
                    {
                        // Runs on every outcome, including exceptions, so both provider requests
                        // are cancelled even when nothing was found; release() is called only
                        // after the callback.
                        cancelRequest(reuestNetworkKey);
                        cancelRequest(reuestGpsKey);
                        release();
                    }
                }
            }
        });
    }

    /**
     * 取消子类中的定位请求(gps 及 网络)
     */
    private void cancelRequest(String reuestKey)
    {
        Log4Android.getInstance().debug("Base client cancel " + reuestKey);
        cancel(reuestKey + LocationMode.GPS);
        cancel(reuestKey + LocationMode.NETWORK);
    }


    /**
     * 开始网络定位
     */
    public abstract void startNetworkLocating(Object reuestKey, LocationCallBack callBack);

    /**
     * 开始GPS定位
     */
    public abstract void startGpsLocating(Object reuestKey, LocationCallBack callBack);

    public abstract void startLocating(Object reuestKey, LocationCallBack callBack);
    
    /*----------------------------------------------------------
     | 获取上次定位
     |----------------------------------------------------------
     */
    @Override
    public Location getLastKnownLocation()
    {
    	// Uses this client's context, whereas LocationUtil uses the global application context;
    	// the manager is cached after the first call.
    	if (locationManager == null)
    	{
    		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    	}
    	Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    	Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    	Log4Android.getInstance().debug("getLastKnowLocation gps location is null? : " + (gpsLocation == null));
    	Log4Android.getInstance().debug("getLastKnowLocation network location is null? : " + (networkLocation == null));
    	// Returns null only when neither provider has a cached fix; if one is present it is
    	// returned as it is, and if both are, the newer one is chosen.
    	if (gpsLocation == null && networkLocation == null)
    	{
    		return null;//gps与wifi都没获取
    	}
    	else if (gpsLocation == null && networkLocation != null)
    	{
    		return networkLocation;//gps没有获取到
    	}
    	else if (gpsLocation != null && networkLocation == null)
    	{
    		return gpsLocation;//wifi没有获取到
    	}
    	else if (gpsLocation != null && networkLocation != null)
    	{
    		//选择最新获取的定位信息
    		return pickBetterLocation(gpsLocation, networkLocation);
    	}
        
    	return null;
    }
    
    /**
	 * 选择较新的定位结果
	 */
	private Location pickBetterLocation(Location gpsLocation, Location networkLocation)
	{
		// Compares the fix times from getTime(); e.g. GPS at 1000 and network at 2000 returns the
		// network fix, and equal times favour GPS.
		long gpsTime = gpsLocation.getTime();
    	long networkTime = networkLocation.getTime();
    	if (gpsTime > networkTime)
    	{
    		Log4Android.getInstance().debug("getBetterLocation-> gps is better");
    		return gpsLocation;
    	}
    	else if (gpsTime < networkTime)
    	{
    		Log4Android.getInstance().debug("getBetterLocation-> network is better");
    		return networkLocation;
    	}
    	else 
    	{
    		return gpsLocation;
    	}
	}


}
