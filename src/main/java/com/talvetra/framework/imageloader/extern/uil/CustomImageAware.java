package com.talvetra.framework.imageloader.extern.uil;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * ImageViewAware whose two reported dimensions can be fixed by the caller.
 */
public class CustomImageAware extends ImageViewAware
{
	private int customWidth;
	private int customHeight;

	public CustomImageAware(ImageView imageView, boolean checkActualViewSize, int customWidth, int customHeight)
	{
		super(imageView, checkActualViewSize);
		this.customWidth = customWidth;
		this.customHeight = customHeight;
	}

	@Override
	public int getWidth()
	{
		// A custom value of 0 or less falls back to the superclass result; the same rule applies
		// in getHeight().
		if (customWidth > 0)
			return customWidth;
		else
			return super.getWidth();
	}

	@Override
	public int getHeight()
	{
		if (customHeight > 0)
			return customHeight;
		else
			return super.getHeight();
	}
}
