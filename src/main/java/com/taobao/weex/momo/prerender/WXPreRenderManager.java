/*
 * Process-wide manager that starts prerenders and keeps them in two stores. An insertion-ordered
 * cache holds at most five PreRenderData objects keyed by caller keys or their aliases. preRender
 * reuses a live, error-free entry or replaces it with a new one from the factory, and take hands
 * an entry out of the cache without destroying it. A separate map, filled by put and keyed by each
 * data's getInstanceUrl value, serves getPreRenderData and discard. Entries that are evicted,
 * replaced, discarded or cleared are destroyed.
 */
package com.taobao.weex.momo.prerender;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Weex预渲染管理类
 */
public class WXPreRenderManager {
    /**
     * 最大缓存大小
     */
    private static final int MAX_CACHE_SIZE = 5;

    private static volatile WXPreRenderManager sInstance;

    private final Cache mCache = new Cache(MAX_CACHE_SIZE);

    /**
     * Not bounded by MAX_CACHE_SIZE; entries leave it only through discard.
     */
    private final HashMap<String, PreRenderData> mDataMap = new HashMap<>();

    private final IPreRenderDataFactory mFactory = DefaultPreRenderDataFactory.getInstance();

    public static WXPreRenderManager getInstance() {
        if (sInstance == null) {
            synchronized (WXPreRenderManager.class) {
                if (sInstance == null) {
                    sInstance = new WXPreRenderManager();
                }
            }
        }
        return sInstance;
    }

    private WXPreRenderManager() {
    }

    /**
     * 预渲染
     *
     * @param key 需要预渲染URL可以将URL转化成一个key。这样当打开WeexActivity时容易匹配。
     * @param uri 页面URI
     * @param fallbackUri 页面uri对应的rax JS文件的uri
     * @param context 上下文
     * @param strategy 预渲染策略
     * @param alias 需要预渲染的URL集合。这些URL通配key，即任何URL匹配需要预渲染URL集合中的任何元素，该
     * URL可以命中之前的缓存。
     * @return true预渲染已发起或缓存命中，不意味着预渲染成功。false预渲染未能发起。
     */
    public boolean preRender(String key, String uri, String fallbackUri, Context context,
            PreRenderStrategy strategy, PreRenderAlias alias
    ) {
        return preRender(key, uri, fallbackUri, null, context, strategy, alias);
    }

    /**
     * 预渲染
     *
     * @param key 需要预渲染URL可以将URL转化成一个key。这样当打开WeexActivity时容易匹配。
     * @param uri 页面URI
     * @param fallbackUri 页面uri对应的rax JS文件的uri
     * @param context 上下文
     * @param strategy 预渲染策略
     * @param alias 需要预渲染的URL集合。这些URL通配key，即任何URL匹配需要预渲染URL集合中的任何元素，该
     * URL可以命中之前的缓存。
     * @return true预渲染已发起或缓存命中，不意味着预渲染成功。false预渲染未能发起。
     */
    public boolean preRender(String key, String uri, String fallbackUri,
                             HashMap<String, Object> options, Context context,
                             PreRenderStrategy strategy, PreRenderAlias alias
    ) {
        // NO_PRERENDER is treated as a caller error, not as a no-op.
        if (strategy == PreRenderStrategy.NO_PRERENDER) {
            throw new IllegalArgumentException("illegal strategy");
        }

        // The exact key wins; otherwise aliases are tried in order and the first cached one is
        // used.
        PreRenderData data = mCache.get(key);
        if (data == null && alias != null) {
            String[] aliases = alias.getAliases(key);
            if (aliases != null) {
                for (String aliasUrl : aliases) {
                    data = mCache.get(aliasUrl);
                    if (data != null) {
                        break;
                    }
                }
            }
        }

        if (data != null) {
            // A live entry without an error counts as a hit even while still rendering; a
            // destroyed or failed one is removed by value and destroyed so that a fresh prerender
            // replaces it.
            if (!data.isDestroyed() && data.getError() == null) {
                return true;
            } else {
                mCache.values().remove(data);
                data.destroy();
            }
        }

        // The key becomes the page URI and the uri argument becomes the bundle URL; a null result
        // (no adapter, empty key) means nothing was started.
        data = mFactory.createPreRenderData(key, uri, fallbackUri, options);
        if (data == null) {
            return false;
        }

        data.start(context, strategy);

        // Stored under the original key even when a stale entry was found under an alias.
        cachePut(key, data);

        return true;
    }

    /**
     * 取走一个缓存中的预渲染对象
     *
     * @param url 缓存的url
     * @return 预渲染缓存
     */
    public PreRenderData take(String url) {
        // The cast selects the alias overload.
        return take(url, (PreRenderAlias) null);
    }

    /**
     * 取走一个缓存中的预渲染对象
     *
     * @param url 缓存的url
     * @param alias 接受url的一些变种(仅id不相同)
     * @return 预渲染缓存
     */
    public PreRenderData take(String url, PreRenderAlias alias) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Removal hands ownership to the caller; nothing here destroys a taken entry.
        PreRenderData data = mCache.remove(url);
        if (data == null && alias != null) {
            String[] aliases = alias.getAliases(url);
            if (aliases != null) {
                for (String aliasUrl : aliases) {
                    data = mCache.remove(aliasUrl);
                    if (data != null) {
                        break;
                    }
                }
            }
        }

        return data;
    }

    /**
     * 存入一个预渲染实例
     *
     * @param data 预渲染实例
     */
    public void put(PreRenderData data) {
        // Keyed by the instance URL, which is null before start; a second data with the same URL
        // replaces the first without destroying it.
        mDataMap.put(data.getInstanceUrl(), data);
    }

    /**
     * 检测一个预渲染实例是否可用，如果不可用，则销毁
     *
     * @param data 预渲染实例
     * @return 一个预渲染实例是否可用
     */
    public static boolean isAvailable(PreRenderData data) {
        if (data == null) {
            return false;
        }

        // Already destroyed data is only rejected; failed data is destroyed here as a side effect.
        if (data.isDestroyed()) {
            return false;
        } else if (data.getError() != null) {
            data.destroy();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 通过url获取一个prerender实例
     *
     * @param url url
     * @return 预渲染实例，未命中返回null
     */
    public PreRenderData getPreRenderData(String url) {
        return mDataMap.get(url);
    }

    /**
     * 废弃一个预渲染实例并销毁
     *
     * @param url url
     */
    public void discard(String url) {
        PreRenderData data = mDataMap.remove(url);
        if (data != null) {
            data.destroy();
        }
    }

    /**
     * 从缓存中移除多个URL对应预渲染实例
     * @param urls 待移除的urls
     */
    public void removeAll(String... urls) {
        if (urls != null) {
            for (String key : urls) {
                evict(key);
            }
        }
    }

    /**
     * 从缓存中移除多个URL对应预渲染实例
     * @param urls 待移除的urls
     */
    public void removeAll(Collection<String> urls) {
        if (urls == null) {
            return;
        }

        // Converted to an array so both overloads share the varargs loop and evict.
        String[] cacheArray = new String[urls.size()];
        removeAll(urls.toArray(cacheArray));
    }

    public void remove(String url) {
        evict(url);
    }

    /**
     * 销毁缓存中所有预渲染实例
     */
    public void clearCache() {
        mCache.releaseAll();
    }

    /**
     * 获取当前缓存数量
     * @return 缓存数量
     */
    public int cacheSize() {
        return mCache.size();
    }

    /**
     * 检测当前URL的缓存是否存在
     * @param url 检查的URL
     * @return 此URL的缓存是否存在
     */
    public boolean isCached(String url) {
        return mCache.containsKey(url);
    }

    /**
     * 从缓存中驱逐某个缓存
     * @param url url
     */
    private void evict(String url) {
        PreRenderData data = mCache.remove(url);
        if (data != null) {
            data.destroy();
        }
    }

    private void cachePut(String key, PreRenderData data) {
        // Reusing a key keeps its position in the cache and destroys the replaced data; a new key
        // may push the size past five, which evicts the eldest.
        PreRenderData old = mCache.put(key, data);
        if (old != null) {
            old.destroy();
        }
    }

    public int getMaxCacheSize() {
        return MAX_CACHE_SIZE;
    }

    /**
     * Keeps insertion order. Holds at most MAX_CACHE_SIZE entries; the eldest is destroyed when exceeded.
     */
    private class Cache extends LinkedHashMap<String, PreRenderData> {
        /**
         * The argument is only the initial capacity; the size limit comes from removeEldestEntry.
         */
        public Cache(int initialCapacity) {
            super(initialCapacity);
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, PreRenderData> eldest) {
            // Runs after each insertion: with five entries, adding a sixth destroys and drops the
            // first-inserted one, e.g. keys A to F leave B to F.
            if (size() > MAX_CACHE_SIZE) {
                releaseEntry(eldest.getKey(), eldest.getValue());
                return true;
            }
            return false;
        }

        public void releaseAll() {
            // get does not reorder a map kept in insertion order, so calling it while iterating is
            // allowed; every entry is destroyed before the map is cleared.
            for (String k : keySet()) {
                releaseEntry(k, get(k));
            }
            clear();
        }

        protected void releaseEntry(String key, PreRenderData data) {
            if (data != null) {
                data.destroy();
            }
        }
    }
}
