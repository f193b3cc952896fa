/*
 * Static entry point for one-shot location requests on Android. A request first checks a
 * fixed-location override, then a memory cache, then a queue: only a caller that finds
 * pendingCallbacks empty starts a real lookup, later callers just wait in the queue, and
 * notifyResult answers all of them with that one result. dispatchLocation checks for mock location
 * and network, then asks one provider client or, for ALL, starts every provider in weight order
 * under a timeout. Outcomes adjust LocaterType weights and the preferred type stored in the shared
 * configuration option, and locateSyncCore turns the async path into a blocking call.
 * setConfiguration must run before nearly everything else, since most methods read configuration.
 */
package com.talvetra.framework.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;

import com.talvetra.framework.imjson.client.util.UniqueIDentity;
import com.talvetra.framework.location.exception.LocationNetworkException;
import com.talvetra.framework.location.exception.MoniLocationException;
import com.talvetra.framework.location.extern.amap.AmapClient;
import com.talvetra.framework.location.extern.baidu.BaiduClient;
import com.talvetra.framework.location.extern.google.GoogleClient;
import com.talvetra.framework.utils.DeviceUtils;
import com.talvetra.mmutil.NetUtils;
import com.talvetra.mmutil.log.Log4Android;
import com.talvetra.mmutil.task.ThreadUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class LocationClient {

    /** 客户端的配置 */
    static LocationConfiguration configuration;

    /** 已经生成了的定位客户端缓存，这里可以针对相关的定位的缓存操作，如 发送取消消息 */
    static Map<LocaterType, ILocationClient> clients = new ConcurrentHashMap<LocaterType, ILocationClient>();

    /** 执行的定位回调集合 */
    static LinkedBlockingDeque<LocationCallBack> pendingCallbacks = new LinkedBlockingDeque<LocationCallBack>();

    /** 执行时间的阀值 */
    private static final Long slowThreshold = 2000L;

    /**
     * When both are set, the request paths answer with fixedLocation instead of locating, marked
     * corrected and, in most paths, as AMAP.
     */
    private static boolean hasFixedLocation = false;
    private static Location fixedLocation = null;

    /** 定位key都会放到这里综合管理 */
    static Map<Object, LocationCallBack> callbacksByKey = new ConcurrentHashMap<Object, LocationCallBack>();

    /**
     * Must be called before any request, cancel or locate method, since they dereference
     * configuration.
     */
    public static void setConfiguration(LocationConfiguration configuration) {
        LocationClient.configuration = configuration;
    }

    /**
     * 获取定位配置类
     *
     * @return
     */
    public static LocationConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * 根据定位类型来获取定位客户端
     *
     * @param locaterType
     * @return
     */
    static ILocationClient createClient(LocaterType locaterType) {
        // Returns null for ALL; ALL is handled by locateAll instead of a single client.
        if (LocaterType.GOOGLE == locaterType) {
            return new GoogleClient(configuration.context);
        } else if (LocaterType.BAIDU == locaterType) {
            return new BaiduClient(configuration.context);
        } else if (LocaterType.AMAP == locaterType) {
            return new AmapClient(configuration.context);
        }
        return null;
    }

    /**
     * 根据定位类型获取定位的客户端，并放到map里，方便统一管理定位
     *
     * @param locaterType
     * @return
     */
    private static ILocationClient getClient(LocaterType locaterType) {
        // Creates one client per type lazily and reuses it, so cancel and cancelAll reach every
        // client made so far. ConcurrentHashMap.put throws NullPointerException on a null value,
        // so this must not be called with ALL; the callers here avoid it.
        ILocationClient client = clients.get(locaterType);
        if (client == null) {
            client = createClient(locaterType);
            clients.put(locaterType, client);
        }
        return client;
    }

    /**
     * 获取最后的定位信息
     *
     * @return
     */
    public static Location getLastKnownLocation() {
        return getLastLocation();
    }

    public static synchronized Location getLastLocation() {
        try {
            Location location = getClient(LocaterType.GOOGLE).getLastKnownLocation();
            // JELLY_BEAN_MR2 is API 18, where isFromMockProvider was added; on older devices a
            // mock fix is returned as is.
            if (location != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && location.isFromMockProvider()) {
                return null;
            }
            return location;
        } catch (Exception e) {
            Log4Android.getInstance().error(e);
            return null;
        }
    }

    /**
     * 根据key来取消定位的调用
     *
     * @param key
     */
    public static synchronized void cancel(Object key) {
        // Only clients already created receive the cancel; a type never requested has no entry.
        for (Map.Entry<LocaterType, ILocationClient> client : clients.entrySet()) {
            if (client != null) {
                client.getValue().cancel(key);
            }
        }
    }

    /**
     * 取消全部的定位调用
     */
    public static synchronized void cancelAll() {
        //取消全部定位
        for (Map.Entry<LocaterType, ILocationClient> client : clients.entrySet()) {
            if (client != null) {
                client.getValue().cancelAll();
            }
        }
        //没处理完的定位进行直接广播去告诉完成，并且告诉客户端是取消
        if (pendingCallbacks != null) {
            // Each queued caller gets CANCEL with a null location and the current preferred type,
            // then the queue is emptied so notifyResult cannot answer them again.
            for (LocationCallBack cb : pendingCallbacks) {
                cb.onResult(null, false, LocationResultCode.RESULT_CODE_CANCEL, configuration.getOption().getLocaterType());
            }
            pendingCallbacks.clear();
        }
    }

    /**
     * 用默认配置发送一次性定位请求
     *
     * @param callBack 回调函数
     */
    public static synchronized void requestLocation(LocationCallBack callBack) {
        // The shorter overloads fill in defaults: a fresh key from UniqueIDentity.nextId, a
        // cacheTime of 100 and the configured option.
        requestLocation(UniqueIDentity.nextId(), callBack);
    }

    /**
     * 发送一次性定位请求
     *
     * @param option
     * @param callBack 回调函数
     */
    public static synchronized void requestLocation(LocationOption option, LocationCallBack callBack) {
        requestLocation(UniqueIDentity.nextId(), option, callBack);
    }

    /**
     * 发送一次性定位请求
     *
     * @param cacheTime 使用多长时间内的缓存
     * @param callBack  回调函数
     */
    public static synchronized void requestLocation(int cacheTime, LocationCallBack callBack) {
        requestLocation(UniqueIDentity.nextId(), cacheTime, callBack);
    }

    /**
     * 使用默认的配置发送一次性定位请求
     *
     * @param key 指定的key
     * @param callBack
     */
    public static synchronized void requestLocation(Object key, LocationCallBack callBack) {
        requestLocation(key, 100, configuration.getOption(), callBack);
    }

    /**
     * 发送一次性定位请求
     *
     * @param key 指定的key
     * @param option   参考 {@link LocationOption}
     * @param callBack 回调函数
     */
    public static synchronized void requestLocation(Object key, LocationOption option, LocationCallBack callBack) {
        requestLocation(key, 100, option, callBack);
    }

    /**
     * 发送一次性定位请求
     *
     * @param key 指定的key
     * @param cacheTime   缓存的毫秒数（这个内查询有缓存的数据给到业务层，否则进行定位的请求）
     * @param callBack    回调函数
     */
    public static synchronized void requestLocation(Object key, int cacheTime, LocationCallBack callBack) {
        requestLocation(key, cacheTime, configuration.getOption(), callBack);
    }

    /**
     * 发送一次性定位请求，正在定位时后来的请求进入等待队列
     */
    public static synchronized void requestLocation(final Object key, int cacheTime, final LocationOption option, final LocationCallBack callBack) {

        // The fixed location short-circuits the cache and the queue, and the callback runs
        // synchronously on the calling thread.
        if (hasFixedLocation && fixedLocation != null) {
            LocationOption locationOption = option;
            if (option == null)
                locationOption = configuration.getOption();
            callBack.onResult(fixedLocation, true, LocationResultCode.RESULT_CODE_OK, locationOption.getLocaterType());
            return;
        }

        // Served from cache only if the entry is within cacheTime and its location passes
        // isValidLocation; otherwise a real request follows.
        ILocationMemoryCache.LocationResultInfo info = configuration.getMemoryCache().getCachedResult(cacheTime);
        if (info != null && info.location != null && LocationUtil.isValidLocation(info.location)) {
            //先从本地的缓存里去取出来
            callBack.onResult(info.location, info.corrected, info.resultCode, info.locaterType);
            return;
        }

        // Runs for every request that misses the cache, including ones that only join the queue;
        // endRequestLocation is called in notifyResult only on an OK result.
        configuration.chainRecorder.startRequestLocation();

        // A non-empty queue means a lookup is already running, so this caller only waits. Example:
        // A finds the queue empty, is queued and starts a lookup; B arrives meanwhile and is only
        // queued; notifyResult then answers A and B with the same result.
        if (pendingCallbacks.size() > 0) {
            pendingCallbacks.offer(callBack);
            return;
        }

        // The caller that starts the lookup is queued as well, so notifyResult answers it like
        // every other waiter.
        pendingCallbacks.offer(callBack);

        //开始时间
        final AtomicLong startTime = new AtomicLong(System.currentTimeMillis()); 

        // Wraps the provider result: downgrades an invalid location to FAILED, answers the whole
        // queue, then adjusts provider weights.
        LocationCallBack reportedCallBack = new LocationCallBack() {

            @Override
            public void onResult(Location location, boolean corrected, LocationResultCode result, LocaterType locaterType) {

                AtomicLong duration = new AtomicLong(System.currentTimeMillis() - startTime.get());
                Log4Android.getInstance().debug("[Locationclient]getLocationInQueue callback " + " by " + locaterType
                        + " : resultCode=" + result + ", duration " + duration);
                // Even if a provider reports OK, an invalid location becomes FAILED, so it lowers
                // the weight and is not cached.
                if (!LocationUtil.isValidLocation(location)) {
                    result = LocationResultCode.RESULT_CODE_FAILED;
                }

                notifyResult(location, corrected, result, locaterType);

                // Weight rules: success within 2000 ms adds 1 and makes this type preferred;
                // slower success subtracts 1; failure subtracts 2 and resets the preference to
                // ALL.
                if (result == LocationResultCode.RESULT_CODE_OK && location != null) {
                    // 定位成功则增加权值，耗时过长则降低权值
                    if (System.currentTimeMillis() - startTime.get() > slowThreshold) {
                        decreaseWeightTimeout(locaterType);
                    } else {
                        increaseWeight(locaterType);
                    }
                } else {
                    // 定位失败则降低权值
                    decreaseWeight(locaterType);
                }
            }
        };

        LocationOption locationOption = option;
        // Exceptions from dispatchLocation are answered through notifyResult so queued callers are
        // not left waiting. Example: with no network every waiter gets NET_DISCONNECTED and no
        // weight changes; only unexpected exceptions lower the weight.
        try {
            if (option == null) {
                locationOption = configuration.getOption();
            }
            dispatchLocation(key, locationOption, reportedCallBack);
        } catch (Exception e) {
            LocationResultCode result;
            if (e instanceof LocationNetworkException) {
                result = LocationResultCode.RESULT_CODE_NET_DISCONNECTED;
            } else if (e instanceof MoniLocationException) {
                result = LocationResultCode.RESULT_CODE_MONI_LOCATIONSET;
            } else {
                result = LocationResultCode.RESULT_CODE_FAILED;
                decreaseWeight(locationOption.locaterType);
            }
            notifyResult(null, false, result, locationOption.locaterType);
        }
    }

    /**
     * Making this type preferred sends the next default request straight to it instead of racing
     * all providers.
     */
    private static void increaseWeight(LocaterType locaterType) {
        if (locaterType != null) {
            locaterType.weight++;
            Log4Android.getInstance().debug("[Locationclient]getLocation SUCCESS" + " by " + locaterType + " ,increase weight to " + locaterType.weight);
            setPreferredType(locaterType);
            Log4Android.getInstance().debug("[Locationclient]get Location Success, reset LocaterType to " + locaterType);
        }
    }

    /**
     * Losing 2 per failure against gaining 1 per success means, for example, a type at 10 that
     * fails once and succeeds twice is back to 10.
     */
    private static void decreaseWeight(LocaterType locaterType) {
        if (locaterType != null) {
            locaterType.weight = locaterType.weight - 2;
            Log4Android.getInstance().debug("getLocation FAILED" + " by " + locaterType + " ,decrease weight to " + locaterType.weight);
            setPreferredType(LocaterType.ALL);
            Log4Android.getInstance().debug("[Locationclient]get Location Failed, reset LocaterType to ALL");
        }
    }

    /**
     * The preference changes only if the slow type was the preferred one. Example: AMAP preferred
     * at 12 turns slow and drops to 11, with BAIDU and GOOGLE at 10; AMAP is still the maximum and
     * stays preferred.
     */
    private static void decreaseWeightTimeout(LocaterType locaterType) {
        if (locaterType != null) {
            locaterType.weight--;
            Log4Android.getInstance().debug("getLocation" + " time too long by " + locaterType + ", decrease weight to " + locaterType.weight);
            if (configuration.getOption().locaterType == locaterType) {
                LocaterType maxWeightType = getMaxWeightType();
                setPreferredType(maxWeightType);
                Log4Android.getInstance().debug("[Locationclient]get Location time too long, reset LocaterType to maxWeightType " + maxWeightType);
            }
        }
    }

    /**
     * Exceptions from the logger are caught and logged, so reporting cannot stop the callback that
     * called it.
     */
    private static void reportResult(Location location, int corrected, int resultCode, boolean successful) {
        boolean moni = false;
        try {
            if (location != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                moni = location.isFromMockProvider();
            }
            configuration.eventLogger.logLocationResult(corrected, resultCode, successful, moni);
        } catch (Exception e) {
            Log4Android.getInstance().error(e);
        }
    }

    /**
     * 分发定位的执行方法<BR> 具体的定位逻辑放在了这里，这里主要是通过设置的优先级，来进行相关逻辑的处理
     * <p>
     * 模拟定位不需要统计
     *
     * @param key
     * @param prefered
     * @param reportedCallBack
     */
    private static synchronized void dispatchLocation(final Object key, LocationOption prefered,
                                                      final LocationCallBack reportedCallBack) throws Exception {
        // Mock location is checked before the network, so a device with both conditions gets the
        // mock result code; requestLocation maps each exception type to its code.
        if (DeviceUtils.isMockLocation()) {
            throw new MoniLocationException(configuration.mockLocationMessage);
        }
        if (!NetUtils.isNetworkAvailable()) {
            throw new LocationNetworkException(configuration.networkErrorMessage);
        }
        LocationOption locationOption = prefered;
        if (prefered == null) {
            locationOption = configuration.getOption();
        }

        LocaterType locaterType = locationOption.locaterType;
        LocationMode locationMode = locationOption.getLocationMode();
        // The second argument is true for every mode other than NETWORK.
        configuration.eventLogger.logRequestLocation(locaterType.getCode(), locationMode != LocationMode.NETWORK);
        Log4Android.getInstance().debug("[LocationClient]current locater_type: " + locaterType);

        // Used only on the single-provider path: it reports the result to the event logger and
        // replaces an invalid location with null before passing it on; locateAll reports on its
        // own.
        final LocationCallBack back = new LocationCallBack() {
            @Override
            public void onResult(Location location, boolean corrected, LocationResultCode result, LocaterType locatedType) {
                boolean successful = LocationUtil.isValidLocation(location);
                int correctedFlag = corrected ? 1 : 0;
                int resultCode = result.getCode();
                reportResult(location, correctedFlag, resultCode, successful);
                if (successful) {
                    reportedCallBack.onResult(location, corrected, result, locatedType);
                } else {
                    reportedCallBack.onResult(null, corrected, result, locatedType);
                }
            }
        };
        if (LocaterType.ALL == locaterType) {
            locateAll(key, locationOption, reportedCallBack);
        } else {
            getClient(locaterType).requestLocation(key, locationOption, back);
        }
    }

    /**
     * 使用全部定位器同时定位，取第一个有效结果
     *
     * @param key
     * @param locationOption
     * @param reportedCallBack
     * @throws Exception
     */
    private static void locateAll(final Object key, LocationOption locationOption, final LocationCallBack reportedCallBack) throws Exception {
        Log4Android.getInstance().debug("[LocationClient]AllType locating....");

        if (hasFixedLocation && fixedLocation != null) {
            reportedCallBack.onResult(fixedLocation, true, LocationResultCode.RESULT_CODE_OK, LocaterType.AMAP);
            return;
        }
        // Shared between the provider callbacks and the timeout task: located records that a fix
        // arrived, and lock is used both to serialize successes and to wake the waiting task
        // early.
        final AtomicBoolean located = new AtomicBoolean(false);
        final Object lock = new Object();
        // Providers are started in descending weight order; the comparator returns 0 only for the
        // same constant, so types with equal weights are all kept.
        Set<LocaterType> sortedTypes = getSortedTypes();
        for (LocaterType types : sortedTypes) {
            ILocationClient locaterClient = getClient(types);
            // Resolved on the first pass only; afterwards locationOption is non-null.
            if (locationOption == null) {
                locationOption = configuration.getOption();
            }
            locaterClient.requestLocation(key, locationOption, new LocationCallBack() {
                @Override
                public void onResult(Location location, boolean corrected, LocationResultCode result, LocaterType locatedType) {
                    // Failed provider results are dropped here; if none succeeds, the timeout task
                    // reports the failure.
                    boolean successful = LocationUtil.isValidLocation(location);
                    if (successful) {
                        synchronized (lock) {
                            Log4Android.getInstance().debug("[LocationClient]callback in " + locatedType);
                            reportedCallBack.onResult(location, corrected, LocationResultCode.RESULT_CODE_OK, locatedType);
                            reportResult(location, corrected ? 1 : 0, result.getCode(), successful);
                            located.set(true);
                            // notifyResult, reached through reportedCallBack, has already emptied
                            // pendingCallbacks, so this mainly stops the other providers rather
                            // than sending CANCEL to waiters.
                            cancelAll();
                            lock.notify();
                        }
                    }
                }
            });
        }

        // Copied to a final local because locationOption is reassigned above and cannot be
        // captured by the runnable.
        final LocaterType optionType = locationOption.locaterType;
        //等待最大定位超时时间
        ThreadUtils.execute(2, new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        // The bound is timeoutMillis when GPS is on, otherwise intervalMillis. If
                        // the success notify happened before this wait began, the wait runs its
                        // full length, but located is already true and no failure is reported.
                        lock.wait(LocationUtil.isGpsEnabled() ? configuration.timeoutMillis : configuration.intervalMillis);
                        if (!located.get()) {
                            //执行回调
                            reportedCallBack.onResult(null, false,
                                    LocationResultCode.RESULT_CODE_FAILED, optionType);
                            //上报失败状态
                            reportResult(null, 0, LocationResultCode.RESULT_CODE_FAILED.getCode(), false);
                        }
                    } catch (Exception e) {
                        Log4Android.getInstance().error(e);
                        reportedCallBack.onResult(null, false,
                                LocationResultCode.RESULT_CODE_FAILED, optionType);
                        reportResult(null, 0, LocationResultCode.RESULT_CODE_FAILED.getCode(), false);
                    } finally {
                        // Stops every provider whether the wait ended by success, timeout or
                        // exception.
                        cancelAll();
                    }
                }
            }
        });
    }

    /**
     * 同步定位<BR> 定位阻塞时间必须大于最大的超时时间
     *
     * @return
     */
    public static GeoLocation locateSync() {
        // These overloads fill in a fresh key, the configured option or no correction and delegate
        // to locateSyncCore.
        return locateSyncCore(UniqueIDentity.nextId(), configuration.getOption(), false);
    }

    public static GeoLocation locateSync(boolean corrected) {
        return locateSyncCore(UniqueIDentity.nextId(), configuration.getOption(), corrected);
    }

    public static GeoLocation locateSync(LocationOption option) {
        return locateSyncCore(UniqueIDentity.nextId(), option, false);
    }

    public static GeoLocation locateSync(final Object key) {
        return locateSyncCore(key, configuration.getOption(), false);
    }

    public static GeoLocation locateSync(Object key, boolean corrected) {
        return locateSyncCore(key, configuration.getOption(), corrected);
    }

    /**
     * 根据key进行一次性定位
     *
     * @param key
     * @param option
     * @return
     */
    public static GeoLocation locateSync(Object key, LocationOption option) {
        return locateSyncCore(key, option, false);
    }

    /**
     * 同步定位的核心代码。
     *
     * @param key
     * @param option
     * @return
     */
    public static GeoLocation locateSyncCore(Object key, LocationOption option, final boolean needCorrect) {
        // Blocks the calling thread, so it must not run on the main thread: the request is posted
        // to the main looper, which cannot run it while that thread waits, so the call would wait
        // the full 61 seconds and return null.
        final Context context = configuration.getContext();
        if (key == null) {
            key = UniqueIDentity.nextId();
        }
        final Object lock = new Object();
        // Starts with -1 coordinates, and that marker is how completion is detected below.
        final GeoLocation result = new GeoLocation();

        // The fixed location is returned at once with locType 1, corrected true and the AMAP code.
        if (hasFixedLocation && fixedLocation != null) {
            result.setAccuracy(fixedLocation.getAccuracy());
            result.setLatitude(fixedLocation.getLatitude());
            result.setLongitude(fixedLocation.getLongitude());
            result.setLocType(1);
            result.setCorrected(true);
            result.setLocaterType(LocaterType.AMAP.getCode());
            return result;
        }
        //等待结果
        final LocationCallBack callBack = new LocationCallBack() {
            @Override
            public void onResult(Location location, boolean corrected, LocationResultCode resultCode, LocaterType locaterType) {
                synchronized (lock) {
                    if (LocationUtil.isValidLocation(location)) {
                        // Converts only when the caller asks for correction and the provider did
                        // not supply it; the raw fix is kept as the fallback. If conversion
                        // throws, result keeps -1 and the caller gets null.
                        if (!corrected && needCorrect) {
                            Location fixed = new Location(LocationManager.GPS_PROVIDER);
                            try {
                                int locType = LocationClient.configuration.gpsConverter
                                        .convertGPSLocation(fixed, location.getLatitude(), location.getLongitude(), location.getAccuracy(), corrected ? 1 : 0);
                                result.setAccuracy(fixed.getAccuracy());
                                result.setLatitude(fixed.getLatitude());
                                result.setLongitude(fixed.getLongitude());
                                result.setLocType(locType);
                                result.setCorrected(true);
                                result.setFallback(new GeoLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy()));
                                result.setLocaterType(locaterType.getCode());
                            } catch (Exception e) {
                                Log4Android.getInstance().error(e);
                                reportError(context, LocationResultCode.RESULT_CODE_CONVERT);
                            }
                        } else {
                            result.setAccuracy(location.getAccuracy());
                            result.setLatitude(location.getLatitude());
                            result.setLongitude(location.getLongitude());
                            // locType is 1 for a corrected fix and 0 otherwise.
                            result.setLocType(corrected ? 1 : 0);
                            result.setCorrected(corrected);
                            result.setLocaterType(locaterType.getCode());
                        }
                    } else {
                        // On failure the result stays at -1 and the caller gets null after the
                        // error is reported.
                        reportError(context, resultCode);
                    }

                    // Notifies in every branch, so a failure wakes the waiter too instead of
                    // letting it run to the timeout.
                    lock.notify();
                }
            }
        };

        try {
            // Registered for the duration of this call only; the finally block removes it.
            callbacksByKey.put(key, callBack);
            final LocationOption finalOption = option;
            // 在主线程发起定位请求
            android.os.Handler mainHander = new Handler(context.getMainLooper());
            mainHander.post(new Runnable() {
                @Override
                public void run() {
                    // This resolves to the (Object key, LocationOption, LocationCallBack)
                    // overload, so 100 is boxed and used as the request key, and that overload
                    // supplies a cacheTime of 100.
                    requestLocation(100, finalOption, callBack);
                }
            });

            synchronized (lock) {
                if (result.getLatitude() == -1 || result.getLongitude() == -1) {
                    // Wakes on the callback's notify or after 61 seconds; a real fix at latitude
                    // or longitude -1 would be read as no result.
                    lock.wait(61000L);
                }
            }

            // The result fields are checked rather than the wakeup, so a result written before the
            // wait still counts, and then there is no wait.
            if (result.getLatitude() != -1 && result.getLongitude() != -1) {
                return result;
            }
            // Reached on timeout or failure; the finally block still removes the key.
            return null;
        } catch (Exception e) {
            Log4Android.getInstance().error(e);
            reportError(context, LocationResultCode.RESULT_CODE_FAILED);
            return null;
        } finally {
            callbacksByKey.remove(key);
        }
    }

    private static void reportError(Context context, LocationResultCode result) {
        // The error processor receives the numeric code of the result.
        configuration.errorProcessor.processError(context, result.getCode());
    }

    /**
     * 通知所有等待中的定位回调，成功时更新chainRecorder并缓存结果
     *
     * @param location
     * @param resultCode
     */
    private static void notifyResult(Location location, boolean corrected, LocationResultCode resultCode, LocaterType locaterType) {
        // 保存定位结果到缓存
        if (LocationResultCode.RESULT_CODE_OK == resultCode) {
            // Only OK results end the chain record and update the cache; on the paths shown, an OK
            // here already passed isValidLocation in reportedCallBack.
            configuration.chainRecorder.endRequestLocation();
            ILocationMemoryCache.LocationResultInfo lastInfo = new ILocationMemoryCache.LocationResultInfo();
            lastInfo.location = location;
            lastInfo.corrected = corrected;
            lastInfo.resultCode = resultCode;
            lastInfo.locaterType = locaterType;
            configuration.memoryCache.setCachedResult(lastInfo);
        }

        // Polls until the queue is empty, so each caller queued since the lookup began gets this
        // one result.
        while (pendingCallbacks.size() > 0) {
            LocationCallBack callback = pendingCallbacks.poll();
            if (callback != null) {
                // With a fixed location set, every queued caller is answered with it instead.
                if (hasFixedLocation && fixedLocation != null) {
                    callback.onResult(fixedLocation, true, LocationResultCode.RESULT_CODE_OK, LocaterType.AMAP);
                    continue;
                }
                // The mock check applies only to an OK result with a location on API 18 or later.
                if (location != null && resultCode == LocationResultCode.RESULT_CODE_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    boolean moni = false;
                    try {
                        // If the check throws, it is logged and the fix is treated as not mocked.
                        moni = location.isFromMockProvider();
                    } catch (Throwable e) {
                        Log4Android.getInstance().error(e);
                    }
                    if (moni) {
                        // The mock fix's coordinates are zeroed in place before it is handed on,
                        // and the loop goes on to the next caller.
                        location.setLatitude(0);
                        location.setLongitude(0);
                        callback.onResult(location, false, LocationResultCode.RESULT_CODE_MONI_LOCATIONSET, locaterType);
                        continue;
                    }
                }
                callback.onResult(location, corrected, resultCode, locaterType);
            }
        }
    }

    /**
     * 设置正确的定位器类型
     *
     * @param locaterType
     */
    public static void setPreferredType(LocaterType locaterType) {
        // Writes into the shared option object, so later requests using configuration.getOption()
        // pick up the new type.
        configuration.option.locaterType = locaterType;
    }

    /**
     * 设置定位的模式
     *
     * @param mode
     */
    public static void setLocationMode(LocationMode mode) {
        configuration.option.locationMode = mode;
    }

    /**
     * 需要强制指定  hasFixed = true 和 location = 纠偏后的location ,不纠偏直接传 hasFixed =false
     *
     * @param hasFixed
     * @param location 纠偏后的共享位置
     */
    public static void setFixedLocation(boolean hasFixed, Location location) {
        // Passing false turns the override off whatever location is given.
        hasFixedLocation = hasFixed;
        fixedLocation = location;
    }

    /**
     * Sorts by weight descending. Example: AMAP at 12 and BAIDU at 10 put AMAP first; for equal
     * weights it returns 1 in both directions, so their relative order is not defined.
     */
    private static Comparator<LocaterType> weightComparator = new Comparator<LocaterType>() {
        @Override
        public int compare(LocaterType lhs, LocaterType rhs) {
            if (lhs == null || rhs == null) {
                throw new NullPointerException();
            }
            if (lhs.equals(rhs)) {
                return 0;
            }
            return lhs.weight > rhs.weight ? -1 : 1;
        }
    };

    /**
     * values() returns a new array on each call, so sorting it does not disturb the enum. ALL is
     * skipped, and with three other constants a non-null type is returned.
     */
    private static LocaterType getMaxWeightType() {
        LocaterType[] locaterTypes = LocaterType.values();
        Arrays.sort(locaterTypes, weightComparator);
        for (LocaterType type : locaterTypes) {
            if (type != LocaterType.ALL) {
                return type;
            }
        }
        return null;
    }

    /**
     * 按权值从大到小排序的定位类型（不含ALL）
     *
     * @return
     */
    private static Set<LocaterType> getSortedTypes() {
        // ALL is excluded, so the set holds exactly GOOGLE, BAIDU and AMAP in weight order.
        Set<LocaterType> result = new TreeSet<LocaterType>(weightComparator);
        LocaterType[] values = LocaterType.values();
        for (LocaterType type : values) {
            if (type != LocaterType.ALL) {
                result.add(type);
            }
        }
        return result;
    }
}
