/*
 * Keeps the most recent location result in memory together with the time it was stored, and serves
 * it back only for request type 100 within one minute.
 */
package com.talvetra.framework.location.extern;

import com.talvetra.framework.location.ILocationMemoryCache;

/**
 * 默认内存缓存
 *
 */

public class DefaultMemoryCache implements ILocationMemoryCache
{

    public LocationResultInfo cachedResult;
    
    public long cachedTime = 0;

    @Override
    public ILocationMemoryCache.LocationResultInfo getCachedResult(int requestType)
    {
        if (cachedResult == null)
        {
            return null;
        }
        // 缓存有效时长 1分钟
        if (100 == requestType)
        {
            // Math.abs makes a clock moved backward count the same as elapsed time; e.g. a result
            // stored 59 s ago is returned and one stored 61 s ago is not.
            if (Math.abs(System.currentTimeMillis() - cachedTime) <= 60000L)
            {
                return cachedResult;
            }
        }
        return null;
    }

    @Override
    public void setCachedResult(LocationResultInfo resultInfo)
    {
        this.cachedResult = resultInfo;
        this.cachedTime = System.currentTimeMillis();
    }

}
