/*
 * Holds bitmaps in an Android LruCache keyed by string and weighed in bytes, so maxSize is a byte
 * budget and least recently used bitmaps are evicted once it is exceeded.
 */
package com.talvetra.framework.imageloader.extern.uil;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

public class BitmapMemoryCache
{
	LruCache<String, Bitmap> cache;
	int maxSize;

	public BitmapMemoryCache()
	{
		// Default budget is one sixteenth of the heap limit, e.g. a 256 MB limit gives 16 MB.
		maxSize = (int) Runtime.getRuntime().maxMemory() / 16;
		initCache();
	}

	public BitmapMemoryCache(int maxSize)
	{
		this.maxSize = maxSize;
		initCache();
	}

	private void initCache()
	{
		cache = new LruCache<String, Bitmap>(maxSize)
		{
			@Override
			protected int sizeOf(String key, Bitmap value)
			{
				return sizeOfEntry(key, value);
			}

			protected int sizeOfEntry(String key, Bitmap value)
			{
				return getBitmapSize(value);
			}
		};
	}

	/**
	 * 添加/替换 缓存
	 *
	 * @return 返回是否添加 或 替换成功
	 */
	public boolean put(String key, Bitmap bitmap)
	{
		if (TextUtils.isEmpty(key))
			return false;

		// A null or recycled bitmap also evicts any entry under the key, so the key no longer maps
		// to an older bitmap.
		if (bitmap == null || bitmap.isRecycled())
		{
			remove(key);
			return false;
		}

		cache.put(key, bitmap);

		return true;
	}

	public Bitmap get(String key)
	{
		if (key == null)
		{
			return null;
		}
		return cache.get(key);
	}

	public Bitmap remove(String key)
	{
		if (key == null)
			return null;

		return cache.remove(key);
	}

	public void clear()
	{
		cache.evictAll();
		System.gc();
	}

	public int getBitmapSize(Bitmap value)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			return value.getAllocationByteCount();
		} else
		{
			// Before KitKat the size is row bytes times height, e.g. 100 x 100 ARGB_8888 gives 400
			// x 100 = 40000 bytes.
			return value.getRowBytes() * value.getHeight();
		}
	}
}
