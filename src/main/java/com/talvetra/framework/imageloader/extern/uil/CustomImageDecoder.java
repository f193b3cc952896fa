/*
 * Decodes an image for Universal Image Loader in two passes over one stream: first it reads the
 * size and EXIF rotation, then it resets the stream and decodes with options prepared from that
 * size. Network images that fail to decode are reported to RefereeService; decoded ones get exact
 * scaling and orientation applied.
 */
package com.talvetra.framework.imageloader.extern.uil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvetra.referee.RefereeService;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.L;

import java.io.IOException;
import java.io.InputStream;

public class CustomImageDecoder extends BaseImageDecoder
{
	public CustomImageDecoder(boolean loggingEnabled)
	{
		super(loggingEnabled);
	}

	@Override
	public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException
	{
		InputStream imageStream = getImageStream(imageDecodingInfo);
		// A missing stream returns null without any failure report.
		if (imageStream == null)
		{
			L.d("No stream for image [%s]", imageDecodingInfo.getImageKey());
			return null;
		}
		Bitmap decodedBitmap;
		ImageFileInfo imageInfo;
		try
		{
			imageInfo = defineImageSizeAndRotation(imageStream, imageDecodingInfo);
			// The size pass has consumed part of the stream, so it must be reset or reopened
			// before the real decode.
			imageStream = resetStream(imageStream, imageDecodingInfo);
			decodedBitmap = BitmapFactory.decodeStream(imageStream, null, prepareDecodingOptions(imageInfo.imageSize, imageDecodingInfo));
		} finally
		{
			IoUtils.closeSilently(imageStream);
		}

		// Only HTTP and HTTPS URIs are reported; file, content and other sources just log.
		if (decodedBitmap == null)
		{
			ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(imageDecodingInfo.getImageUri());
			if(scheme==ImageDownloader.Scheme.HTTP || scheme==ImageDownloader.Scheme.HTTPS)
				RefereeService.getInstance().reportFailure(imageDecodingInfo.getImageUri());
			L.d("Image can't be decoded [%s]", imageDecodingInfo.getImageKey());
		} else
		{
			decodedBitmap = considerExactScaleAndOrientatiton(decodedBitmap, imageDecodingInfo, imageInfo.exif.rotation, imageInfo.exif.flipHorizontal);
		}
		return decodedBitmap;
	}
}
