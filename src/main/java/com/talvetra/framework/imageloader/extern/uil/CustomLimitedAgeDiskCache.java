/*
 * Age-limited disk cache that writes only HTTP and HTTPS images; other schemes return false
 * without saving anything. Cache file paths come from the configured id translater.
 */
package com.talvetra.framework.imageloader.extern.uil;

import com.talvetra.framework.imageloader.ImageLoaderUtil;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CustomLimitedAgeDiskCache extends LimitedAgeDiskCache
{
	public CustomLimitedAgeDiskCache(File cacheDir, long maxAge)
	{
		super(cacheDir, maxAge);
	}

	@Override
	public boolean save(String imageUri, InputStream imageStream, final IoUtils.CopyListener listener) throws IOException
	{
		// A null URI skips the scheme check and goes straight to the base save.
		if (imageUri == null)
			return super.save(imageUri, imageStream, listener);

		ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(imageUri);
		boolean isNetworkScheme = true;
		// One-element array so the anonymous listener can record the latest copied byte count.
		final int[] lastProgress = {0};
		switch (scheme)
		{
			case HTTP:
			case HTTPS:
				isNetworkScheme = true;
				break;
			case FILE:
			case CONTENT:
			case ASSETS:
			case DRAWABLE:
			default:
				isNetworkScheme = false;
				break;

		}
		try
		{
			if (isNetworkScheme)
			{
				return super.save(imageUri, imageStream, new IoUtils.CopyListener()
				{
					@Override
					public boolean onBytesCopied(int current, int total)
					{
						lastProgress[0] = current;
						if (listener != null)
						{
							// The caller's answer decides whether copying continues; without a
							// listener, copying always continues.
							return listener.onBytesCopied(current, total);
						}
						return true;
					}
				});
			}

			// 只缓存网络图片
			return false;

		} catch (IOException e)
		{
			throw e;
		}
	}

	@Override
	protected File getFile(String imageUri)
	{
		// The translated id is used as the whole path, so it must be a complete file path.
		String pathname = ImageLoaderUtil.getConfiguration().getIdTranslater().translateId(imageUri);
		return new File(pathname);
	}
}
