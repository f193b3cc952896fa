/*
 * Image payload that carries either raw bytes or a file path. By default setImageData writes the
 * bytes to a timestamped file on external storage and keeps only the path. checkArgs then requires
 * either data or an existing file, each capped at 10 MB, and the parcel form appends data and path
 * after the base fields.
 */
package com.talvetra.momo.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcel;

import com.talvetra.momo.util.StringUtils2;
import com.talvetra.momo.sdk.utils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片消息，最大支持10MB。
 *
 */
public class MomoImageObject extends MomoBaseObject
{
	/**
	 * Android reads this static CREATOR field to rebuild the object from a parcel.
	 */
	public static final Creator	CREATOR			= new MomoImageObjectCreator();

	/**
	 * While true, setImageData moves bytes into a file and clears imageData; nothing in this class
	 * changes it.
	 */
	protected boolean			saveToFile		= true;

	/** 图片数据 */
	protected byte[]			imageData;

	/** 图片路径 */
	protected String			imagePath;


	/**
	 * 初始化对象。
	 */
	public MomoImageObject()
	{
		imagePath = "";
		imageData = new byte[0];
	}


	/**
	 * 使用图片初始化对象。
	 * 
	 * @param bitImage 图片数据。
	 */
	public MomoImageObject(Bitmap bitImage)
	{
		this();
		byte[] data = null;
		try
		{
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// JPEG at quality 80; if compression yields no bytes, setImageData is skipped and the
			// object keeps the empty defaults from this().
			bitImage.compress(Bitmap.CompressFormat.JPEG, 80, output);
			data = output.toByteArray();
			output.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if(data != null && data.length > 0)
		{
			setImageData(data);
		}
	}


	/**
	 * 使用图片路径初始化对象。
	 * 
	 * @param imgPath 图片路径。
	 */
	public MomoImageObject(String imgPath)
	{
		// This constructor does not call this(), so imageData stays null and only the path is set;
		// checkArgs accepts that as long as the file exists.
		imagePath = imgPath;
	}


	/**
	 * 设置图片的数据内容。
	 * 
	 * @param data 图片数据。大小不能超过10MB。
	 */
	public void setImageData(byte[] data)
	{
		imageData = data;

		if(saveToFile)
		{
			FileOutputStream fos = null;
			try
			{
				String path = Environment.getExternalStorageDirectory() + "/talvetra/openapi/image";
				String fileName = "share_img_temp_" + System.currentTimeMillis();
				File dir = new File(path);
				if(!dir.exists())
				{
					dir.mkdirs();
				}
				File image = new File(dir, fileName);
				fos = new FileOutputStream(image);
				fos.write(imageData);
				fos.flush();

				// The path switches to the new file and the bytes are dropped only after a full
				// write; if writing throws, imageData keeps the bytes and imagePath keeps its
				// previous value.
				imagePath = path + "/" + fileName;
				imageData = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(fos != null)
				{
					try
					{
						fos.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}


	/**
	 * 设置图片的缩略图字节流。
	 *
	 * @param data 图片数据。
	 */
	public void setThumbData(byte[] data)
	{
		thumbData = data;
	}


	@Override
	protected final boolean checkArgs()
	{
		// Fails only when both sources are missing, meaning null or empty bytes together with an
		// empty path.
		if ((imageData == null || imageData.length == 0) && (StringUtils2.isEmpty(imagePath)))
		{
			MLog.f("ImageObject-checkArgs fail, all arguments are null");
			return false;
		}

		// 10 * 1024 * 1024 is 10485760 bytes, so an array of 10485761 bytes fails.
		if (imageData != null && imageData.length > 10 * 1024 * 1024)
		{
			MLog.f("ImageObject-checkArgs fail, content is too large");
			return false;
		}

		if (imagePath != null && imagePath.length() > 10240)
		{
			MLog.f("ImageObject0checkArgs fail, path is invalid");
			return false;
		}

		// A non-empty path must name an existing file of at most 10 MB, even when bytes are also
		// present.
		if(!StringUtils2.isEmpty(imagePath))
		{
			File image = new File(imagePath);
			if (!image.exists() || image.length() > 10 * 1024 * 1024)
			{
				MLog.f("ImageObject-checkArgs fail, image content is too large");
				return false;
			}
		}

		return true;
	}


	@Override
	public int getType()
	{
		return TYPE_IMAGE;
	}

	/**
	 * 获取图片的缩略图字节流。
	 * 
	 * @return 图片缩略图。
	 */
	public byte[] getThumbData()
	{
		return thumbData;
	}


	/**
	 * 获取图片的数据内容。数据内容大小不能大于10MB。
	 * 
	 * @return 图片数据。
	 */
	public byte[] getImageData()
	{
		return imageData;
	}

	/**
	 * 获取图片地址
	 */
	public String getImagePath()
	{
		return imagePath;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// Written after the base fields; the Parcel constructor reads them back in the same order.
		dest.writeByteArray(imageData);
		dest.writeString(imagePath);
	}

	public MomoImageObject(Parcel parcel)
	{
		super(parcel);
		imageData = parcel.createByteArray();
		imagePath = parcel.readString();
	}
}
