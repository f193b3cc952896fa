/*
 * Holds the settings used by location requests: two timing values, four user-facing texts and six
 * pluggable collaborators for tracing, GPS correction, event logging, error handling, options and
 * result caching. A caller fills a Builder through chained setters and calls build(), which first
 * replaces any unset collaborator with a default and then copies every builder field into a new
 * configuration. Its fields are package-private, so classes in this package can read them directly
 * as well as through the getters; LocationUtil, for one, reads unknownName and hiddenName straight
 * off the configuration held by LocationClient.
 */
package com.talvetra.framework.location;

import android.content.Context;
import android.location.Location;

import com.talvetra.framework.location.extern.DefaultMemoryCache;
import com.talvetra.mmutil.log.Log4Android;

/**
 * 定位的初始配置信息 <br>
 * <br>
 */
public class LocationConfiguration
{

    public Context getContext()
    {
        // Null unless the builder's setContext was called; when set that way it holds the
        // application context of the argument.
        return context;
    }

    public long getTimeoutMillis()
    {
        // Defaults to 60000 ms; BaseLocationClient reads it through
        // LocationClient.getConfiguration() as the upper bound of its wait for a first location
        // before reporting failure.
        return timeoutMillis;
    }

    public long getIntervalMillis()
    {
        return intervalMillis;
    }

    public String getNetworkErrorMessage()
    {
        return networkErrorMessage;
    }

    public String getUnknownName()
    {
        return unknownName;
    }

    public String getHiddenName()
    {
        return hiddenName;
    }

    public String getMockLocationMessage()
    {
        return mockLocationMessage;
    }

    public IChainRecorder getChainRecorder()
    {
        return chainRecorder;
    }

    public IGpsLocationConverter getGpsConverter()
    {
        return gpsConverter;
    }

    public ILocationEventLogger getEventLogger()
    {
        return eventLogger;
    }

    public ICommonLocationErrorProcessor getErrorProcessor()
    {
        return errorProcessor;
    }

    public LocationOption getOption()
    {
        return option;
    }

    public ILocationMemoryCache getMemoryCache()
    {
        return memoryCache;
    }

    long timeoutMillis;// gps请求定位时长

    /**
     * Defaults to 15000 ms in the builder; this class does nothing with it beyond returning it
     * from the getter.
     */
    long intervalMillis;

    String unknownName; // 无法获取到位置信息的文案

    String hiddenName; // 隐身

    String networkErrorMessage; // 网络不可用的提示语

    String mockLocationMessage; // 当设备开启允许模拟位置时的提示语

    LocationOption option; // 定位选项

    IChainRecorder chainRecorder;

    IGpsLocationConverter gpsConverter;

    ILocationEventLogger eventLogger;

    ICommonLocationErrorProcessor errorProcessor;

    ILocationMemoryCache memoryCache; // 缓存

    Context context;

    /**
     * Package-private, so instances come from Builder.build(); values and references are copied as
     * they are, so collaborator objects are shared with the builder, while later setter calls on
     * the builder do not change this instance.
     */
    LocationConfiguration(Builder builder)
    {
        timeoutMillis = builder.timeoutMillis;
        intervalMillis = builder.intervalMillis;
        networkErrorMessage = builder.networkErrorMessage;
        unknownName = builder.unknownName;
        hiddenName = builder.hiddenName;
        mockLocationMessage = builder.mockLocationMessage;
        chainRecorder = builder.chainRecorder;
        gpsConverter = builder.gpsConverter;
        eventLogger = builder.eventLogger;
        errorProcessor = builder.errorProcessor;
        option = builder.option;
        memoryCache = builder.memoryCache;
        context = builder.context;
    }


    /**
     * Every setter returns this builder so calls can be chained; the text and timing fields start
     * with the defaults below, while the collaborator fields start null and are filled in at
     * build().
     */
    public static class Builder
    {

        // 默认参数
        long timeoutMillis = 1 * 60 * 1000; // 1分钟

        long intervalMillis = 15 * 1000; // 15s

        String networkErrorMessage = "当前网络不可用，请检查";// 网络异常描述

        String unknownName = "未知"; // 未知描述

        String hiddenName = "隐身"; // 隐身描述

        String mockLocationMessage = "检测到设备开启[允许模拟位置]。必须关闭才能继续使用示例应用，现在去设置吗？"; // 假位置提示

        LocationOption option;  // 位置信息选项

        IChainRecorder chainRecorder;  // 打点

        IGpsLocationConverter gpsConverter;  // gps偏差纠正

        ILocationEventLogger eventLogger;  // 埋点

        ICommonLocationErrorProcessor errorProcessor;  // 定位错误统一提示

        ILocationMemoryCache memoryCache; // 缓存管理

        Context context;

        /**
         * build() may be called more than once: the first call stores the defaults in this
         * builder, so later builds reuse those same default objects rather than creating new ones.
         */
        public LocationConfiguration build()
        {
            // 默认
            applyDefaults();
            return new LocationConfiguration(this);
        }

        /**
         * Fills only the six collaborator fields that are still null; the four text fields and two
         * timing fields are not touched here, so an explicit setUnknownName(null) stays null in
         * the result.
         */
        private void applyDefaults()
        {
            if (chainRecorder == null)
            {
                // The default recorder only writes debug log lines at the start and end of a
                // request.
                chainRecorder = new IChainRecorder()
                {
                    @Override
                    public void startRequestLocation()
                    {
                        Log4Android.getInstance().debug("Default IChainRecorder startRequestLocation");
                    }

                    @Override
                    public void endRequestLocation()
                    {
                        Log4Android.getInstance().debug("Default IChainRecorder endRequestLocation");
                    }

                };
            }

            if (gpsConverter == null)
            {
                // The default converter ignores all its arguments, leaves gcGPSLocation unchanged
                // and returns 1; how callers treat that 1 is decided outside this class.
                gpsConverter = new IGpsLocationConverter()
                {
                    @Override
                    public int convertGPSLocation(Location gcGPSLocation, double lat, double lng, float adr, int timeout)
                        throws Exception
                    {
                        Log4Android.getInstance().debug("Default IGpsLocationConverter convertGPSLocation");
                        return 1;
                    }
                };
            }

            if (eventLogger == null)
            {
                // The default logger turns each event's arguments into a debug log line and
                // records nothing else.
                eventLogger = new ILocationEventLogger()
                {
                    @Override
                    public void logRequestLocation(int photoSiteType, boolean gpsEnabled)
                    {
                        Log4Android.getInstance().debug("Default ILocationEventLogger logRequestLocation " + " type=" + photoSiteType + " openGps=" + gpsEnabled);
                    }

                    @Override
                    public void logLocationResult(int photoSiteType, int resultCode, boolean canRequestPhotoSite, boolean allowMockLocation)
                    {
                        Log4Android.getInstance().debug("Defaultl ILocationEventLogger logLocationResult " + "type=" + photoSiteType + " resultCode=" + resultCode + " isAvailableLocation=" + canRequestPhotoSite + " isFromMock=" + allowMockLocation);
                    }

                    @Override
                    public void logLocationResultType(int requestType, int locatedType)
                    {
                        Log4Android.getInstance().debug("Defaultl logLocationResultType type=" + requestType + " resultCode=" + locatedType);
                    }

                };
            }

            if (errorProcessor == null)
            {
                // The default processor only logs the result code; it ignores the context and
                // shows nothing to the user.
                errorProcessor = new ICommonLocationErrorProcessor()
                {
                    @Override
                    public void processError(Context context, int result)
                    {
                        Log4Android.getInstance().debug("Default ICommonLocationErrorProcessor resultcode=" + result);
                    }
                };
            }

            if (option == null)
            {
                option = new LocationOption();
            }

            if (memoryCache == null)
            {
                // DefaultMemoryCache keeps a single result and serves it back for one minute, and
                // only for request type 100.
                memoryCache = new DefaultMemoryCache();
            }
        }

        /**
         * 设置Context
         */
        public Builder setContext(Context context)
        {
            // Stores the application context rather than the given one, so the configuration does
            // not keep a short-lived component alive; a null argument throws NullPointerException
            // here.
            this.context = context.getApplicationContext();
            return this;
        }

        /**
         * 设置定位超时时长
         */
        public Builder setTimeoutMillis(long millis)
        {
            // There is no range check. In BaseLocationClient this value is passed to Object.wait,
            // where 0 means waiting with no time limit and a negative value throws
            // IllegalArgumentException.
            this.timeoutMillis = millis;
            return this;
        }

        public Builder setIntervalMillis(long millis)
        {
            this.intervalMillis = millis;
            return this;
        }

        public Builder setNetworkErrorMessage(String message)
        {
            this.networkErrorMessage = message;
            return this;
        }

        public Builder setUnknownName(String unknownName)
        {
            this.unknownName = unknownName;
            return this;
        }

        public Builder setHiddenName(String hiddenName)
        {
            this.hiddenName = hiddenName;
            return this;
        }

        public Builder setMockLocationMessage(String message)
        {
            this.mockLocationMessage = message;
            return this;
        }

        /**
         * Passing null here, or to any of the collaborator setters below, has the same effect as
         * not calling it: build() installs the logging default.
         */
        public Builder setChainRecorder(IChainRecorder recorder)
        {
            this.chainRecorder = recorder;
            return this;
        }

        public Builder setGpsConverter(IGpsLocationConverter gpsConverter)
        {
            this.gpsConverter = gpsConverter;
            return this;
        }

        public Builder setEventLogger(ILocationEventLogger eventLogger)
        {
            this.eventLogger = eventLogger;
            return this;
        }

        public Builder setErrorProcessor(ICommonLocationErrorProcessor errorProcessor)
        {
            this.errorProcessor = errorProcessor;
            return this;
        }

        public Builder setOption(LocationOption option)
        {
            this.option = option;
            return this;
        }

        public Builder setMemoryCache(ILocationMemoryCache memoryCache)
        {
            this.memoryCache = memoryCache;
            return this;
        }

    }// end Builder

}// end LocationConfiguration
