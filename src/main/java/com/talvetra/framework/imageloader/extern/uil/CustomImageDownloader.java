/*
 * Resolves Universal Image Loader stream requests by URI scheme; HTTP and HTTPS go to the
 * IHttpClient from the global ImageLoaderUtil configuration, while the other schemes use the base
 * downloader's handlers.
 */
package com.talvetra.framework.imageloader.extern.uil;

import android.content.Context;

import com.talvetra.framework.imageloader.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 自定义一个Downloader，网络图片走配置的HttpClient
 */
public class CustomImageDownloader extends BaseImageDownloader
{
	public CustomImageDownloader(Context context)
	{
		super(context);
	}

	@Override
	public InputStream getStream(String imageUri, Object extra) throws IOException
	{
		switch (ImageDownloader.Scheme.ofUri(imageUri))
		{
			case HTTP:
			case HTTPS:
				return getStreamFromNetwork(imageUri, extra);
			case FILE:
				return getStreamFromFile(imageUri, extra);
			case CONTENT:
				return getStreamFromContent(imageUri, extra);
			case ASSETS:
				return getStreamFromAssets(imageUri, extra);
			case DRAWABLE:
				return getStreamFromDrawable(imageUri, extra);
			default:
				return getStreamFromOtherSource(imageUri, extra);
		}
	}

	/**
	 * Final, so subclasses cannot reroute network loading; the extra argument is ignored and null
	 * header and cookie maps are passed.
	 */
	@Override
	protected final InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException
	{
		return ImageLoaderUtil.getConfiguration().getHttpClient().openStream(imageUri, null,null);

	}
}
